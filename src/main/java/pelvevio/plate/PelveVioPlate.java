/*
 * Persistent plate record mapped with JPA to the PelveVioPlate table, with the counters and file
 * id starting at zero and the state kept as an int code. The mapping annotations sit on the
 * getters rather than the fields. The @Transient getters compute values instead of storing them: a
 * Date view of the stored long timestamp, the state as an enum, and the HTML description reduced
 * to raw text and passed to a truncation helper with limits 28, 18 and 15. The constructor
 * attaches a wrapper around the new instance, and the Chinese getter comments name the wrapper
 * property each getter maps to.
 */
package pelvevio.plate;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.data.EntityAbstractHibernate;
import luna.util.Const;
import luna.util.DateUtil;

import pelvevio.util.SnsConst;
import pelvevio.util.Util;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name="PelveVioPlate")
public class PelveVioPlate extends EntityAbstractHibernate {
	private static final long serialVersionUID = -8132369316345115639L;
	private Long _pelveVioPlateId;
	private String _plateName;
	/**
	 * Starts at zero because the column is declared non-null.
	 */
	private Integer _classification=SnsConst.INTEGER_ZERO;
	private String _descriptions;
	/**
	 * Only stored form of the last-update time; getLastUpdate and setLastUpdate convert it to and
	 * from Date through DateUtil.
	 */
	private Long _lastUpdateLong;
	private Long _userId;
	/**
	 * The counters start at zero so a new plate satisfies the non-null columns before any thread
	 * or reply exists.
	 */
	private Long _threadCount=Const.LONG_ZERO;
	/**
	 * The default 0 fails the bean's file-id check, which rejects any value of 0 or below, so a
	 * file must be set before saving.
	 */
	private Long _userFileId=Const.LONG_ZERO;
	/**
	 * Starts as the int code of UNDEFINED, not as 0 directly.
	 */
	private int _plateState=PelveVioPlateSate.UNDEFINED.getValue();
	/**
	 * Has no default and its column allows null, unlike the counters.
	 */
	private Long _latestReplyId;
	private Long _replyCount=Const.LONG_ZERO;

	/**
	 * Each instance gets its own wrapper bound to itself.
	 */
	public PelveVioPlate(){
		setEntityWrapper(new PelveVioPlateWrapper(this));
	}

	/**
	 * The state is shown as the caption of the matching enum, and the last update is shown through
	 * the converted Date, not the raw long.
	 */
	public String toString(){
		return "PelveVioPlate [_pelveVioPlateId="
			+ _pelveVioPlateId
			+ ", _classification="
			+ _classification
			+ ", _descriptions="
			+ _descriptions
			+ ", _latestReplyId="
			+ _latestReplyId
			+ ", _plateName="
			+ _plateName
			+ ", _plateState="
			+ PelveVioPlateSate.UNDEFINED.getEnum(_plateState).getCaption()
			+ ", _replyCount="
			+ _replyCount
			+ ", _threadCount="
			+ _threadCount
			+ ", _userFileId="
			+ _userFileId
			+ ", _userId="
			+ _userId
			+ ", _lastUpdate="
			+ DateUtil.getDateFull(getLastUpdate())
			+ "]";
	}



	/**
	 * Annotations on the getters mean the persistence layer reads and writes through these
	 * accessors, so renaming a getter changes the mapping.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	@Column(name="pelveVioPlateId",unique=true,nullable=false)
	/**
	 * 对应的wrapper属性名: pelveVioPlateId
	 */
	public Long getPelveVioPlateId(){
		return _pelveVioPlateId;
	}

	public void setPelveVioPlateId(Long communityPlateId){
		this._pelveVioPlateId = communityPlateId;
	}

	@Column(name="plateName",nullable=false,length=100)
	/**
	 * 对应的wrapper属性名: plateName
	 */
	public String getPlateName(){
		return _plateName;
	}

	public void setPlateName(String plateName){
		this._plateName = plateName;
	}

	@Column(name="classification",nullable=false)
	/**
	 * 对应的wrapper属性名: classification
	 */
	public Integer getClassification(){
		return _classification;
	}

	public void setClassification(Integer classification){
		this._classification = classification;
	}

	@Column(name="descriptions",length=200)
	/**
	 * 对应的wrapper属性名: descriptions
	 */
	public String getDescriptions(){
		return _descriptions;
	}

	public void setDescriptions(String descriptions){
		this._descriptions = descriptions;
	}

	@Column(name="lastUpdateLong",nullable=false)
	/**
	 * 对应的wrapper属性名: lastUpdateLong
	 */
	public Long getLastUpdateLong(){
		return _lastUpdateLong;
	}

	public void setLastUpdateLong(Long lastUpdateLong){
		this._lastUpdateLong = lastUpdateLong;
	}

	@Column(name="userId",nullable=false)
	/**
	 * 对应的wrapper属性名: userId
	 */
	public Long getUserId(){
		return _userId;
	}

	public void setUserId(Long userId){
		this._userId = userId;
	}

	@Column(name="threadCount",nullable=false)
	/**
	 * 对应的wrapper属性名: threadCount
	 */
	public Long getThreadCount(){
		return _threadCount;
	}

	public void setThreadCount(Long threadCount){
		this._threadCount = threadCount;
	}

	@Column(name="userFileId",nullable=false)
	/**
	 * 对应的wrapper属性名: userFileId
	 */
	public Long getUserFileId(){
		return _userFileId;
	}

	public void setUserFileId(Long userFileId){
		this._userFileId = userFileId;
	}

	@Column(name="plateState",nullable=false)
	/**
	 * 对应的wrapper属性名: plateState
	 */
	public int getPlateState(){
		return _plateState;
	}

	public void setPlateState(int plateState){
		this._plateState = plateState;
	}

	@Column(name="latestReplyId")
	/**
	 * 对应的wrapper属性名: latestReplyId
	 */
	public Long getLatestReplyId(){
		return _latestReplyId;
	}

	public void setLatestReplyId(Long latestReplyId){
		this._latestReplyId = latestReplyId;
	}

	@Column(name="replyCount",nullable=false)
	/**
	 * 对应的wrapper属性名: replyCount
	 */
	public Long getReplyCount(){
		return _replyCount;
	}

	public void setReplyCount(Long replyCount){
		this._replyCount = replyCount;
	}

	@Transient
	/**
	 * 对应的wrapper属性名: lastUpdate
	 */
	public Date getLastUpdate(){
		// Converted on every call; nothing is cached, so it always follows lastUpdateLong.
		return DateUtil.getDate(getLastUpdateLong());
	}

	public void setLastUpdate(Date lastUpdate){
		setLastUpdateLong(DateUtil.getDateLong(lastUpdate));
	}

	@Transient
	/**
	 * 对应的wrapper属性名: pelveVioPlateSate
	 */
	public PelveVioPlateSate getPelveVioPlateSate(){
		// UNDEFINED serves only as the receiver for the code-to-enum lookup on the stored int.
		return PelveVioPlateSate.UNDEFINED.getEnum(getPlateState());
	}

	public void setPelveVioPlateSate(PelveVioPlateSate pelveVioPlateSate){
		// Stores just the enum's int value, so the enum and plateState never disagree.
		setPlateState(pelveVioPlateSate.getValue());
	}

	@Transient
	/**
	 * 对应的wrapper属性名: descriptionsRawText
	 * 原始文本 by html
	 */
	public String getDescriptionsRawText(){
		// Recomputed from the HTML description on each call.
		return Util.getRawTextFromHtml(getDescriptions());
	}

	@Transient
	/**
	 * 对应的wrapper属性名: descriptionsRawTextD28
	 * 原始文本 by html 28长度
	 */
	public String getDescriptionsRawTextD28(){
		// Truncates the raw text rather than the HTML, so markup does not count toward the 28
		// limit; D18 and D15 below work the same way.
		return Util.truncateIfTooLong(getDescriptionsRawText(),28);
	}

	@Transient
	/**
	 * 对应的wrapper属性名: descriptionsRawTextD18
	 * 原始文本 by html 18长度
	 */
	public String getDescriptionsRawTextD18(){
		return Util.truncateIfTooLong(getDescriptionsRawText(),18);
	}

	@Transient
	/**
	 * 对应的wrapper属性名: descriptionsRawTextD15
	 * 原始文本 by html 15长度
	 */
	public String getDescriptionsRawTextD15(){
		return Util.truncateIfTooLong(getDescriptionsRawText(),15);
	}



}
