/*
 * Persistent announcement record holding a title, HTML content, a display-place code and a
 * last-update time stored as a long. The enum and Date accessors are transient views that convert
 * to and from the stored int and long columns. The constructor attaches a wrapper that supplies
 * display helpers. Title previews strip HTML first and then truncate.
 */
package pelvevio.announcement;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.core.bizz.basicdata.user.EntityWithUserId;
import luna.util.DateUtil;

import pelvevio.util.Util;

import org.springframework.stereotype.Repository;

/** 
 * PelveVioAnnouncement.java class is a Hibernate entity pojo for table PelveVioAnnouncement.
 */
@Repository
@Entity
@Table(name="PelveVioAnnouncement")
public class PelveVioAnnouncement extends EntityWithUserId {
	
	private static final long serialVersionUID = -8986081588010286196L;
	
	
	private Long _pelveVioAnnouncementId;//announcement id
	private String _title;
	private String _content;
	/**
	 * Holds the enum's int value and defaults to UNDEFINED's value. The bean's checkShows rejects
	 * that value, so a display place has to be set before an edit is saved.
	 */
	private int _shows=PelveVioAnnouncementShows.UNDEFINED.getValue();//0未定义 1网站公告 2社区公告
	
	
	/**
	 * Long form of the last update time; getLastUpdate and setLastUpdate convert it through
	 * DateUtil.
	 */
	private Long _lastUpdateLong;
	
	public PelveVioAnnouncement(){
		setEntityWrapper(new PelveVioAnnouncementWrapper(this));
	}
	
	@Override
	public String toString() {
		// The shows code is printed as its caption, and any code without a matching constant
		// prints UNDEFINED's caption.
		return "PelveVioAnnouncement [_pelveVioAnnouncementId="
				+ _pelveVioAnnouncementId + ", _content="
				+ _content + ", _show="
				+ PelveVioAnnouncementShows.UNDEFINED.getEnum(_shows).getCaption()
				+ ", _title="
				+ _title 
				+", _lastUpdate="
				+DateUtil.getDateFull(getLastUpdate())
				+ "]";
	}
	
	
	@Id @GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "pelveVioAnnouncementId", unique = true, nullable = false) 
	public Long getPelveVioAnnouncementId() {
		return _pelveVioAnnouncementId;
	}

	public void setPelveVioAnnouncementId(Long logId) {
		_pelveVioAnnouncementId = logId;
	}

	@Column(name = "title", nullable = false,length=100	) 
	public String getTitle() {
		return _title;
	}

	public void setTitle(String title) {
		_title = title;
	}

	@Column(name = "content", nullable = false,length=15000	) 
	public String getContent() {
		return _content;
	}

	public void setContent(String context) {
		_content = context;
	}

	@Column(name = "shows", nullable = false) 
	public int getShows() {
		return _shows;
	}

	public void setShows(int shows) {
		_shows = shows;
	}


	@Column(name = "lastUpdateLong", nullable = false) 
	public Long getLastUpdateLong() {
		return _lastUpdateLong;
	}

	public void setLastUpdateLong(Long lastUpdate) {
		_lastUpdateLong = lastUpdate;
	}
	
	/**
	 * Marked transient so that only the long column is mapped, while callers can still work with a
	 * Date.
	 */
	@Transient
	public Date getLastUpdate(){
		return DateUtil.getDate(getLastUpdateLong());
	}
	public void setLastUpdate(Date lastUpdate){
		setLastUpdateLong(DateUtil.getDateLong(lastUpdate));
	}
	
	@Transient
	public PelveVioAnnouncementShows getPelveVioAnnouncementShows(){
		// Any code with no matching constant comes back as UNDEFINED instead of null.
		return PelveVioAnnouncementShows.UNDEFINED.getEnum(getShows());
	}
	public void setPelveVioAnnouncementShows(PelveVioAnnouncementShows logType){
		setShows(logType.getValue());
	}
	
	@Transient
	private String getTitleRawText(){
		return Util.getRawTextFromHtml(getTitle());
	}
	@Transient
	public String getTitleRawTextD24(){
		return Util.truncateIfTooLong(getTitleRawText(), 24);
	}
	@Transient
	public String getTitleRawTextD36(){
		return Util.truncateIfTooLong(getTitleRawText(), 36);
	}
	
}
