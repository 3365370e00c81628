/*
 * Persistent SMS record for a user that holds today's and total send counts, the last send time
 * and last code send time as long columns, the pending verification code and a bit-flag state. The
 * JPA annotations sit on the getters, so the record is mapped through its properties. The Date
 * accessors are marked transient and read and write through the long columns via DateUtil.
 * getBoolKeys supplies the flag keys from LunaUserSmsInfoState for the bit state.
 */
package luna.core.bizz.sys.sms.user;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.core.bizz.basicdata.user.EntityWithUserIdUnique;
import luna.util.DateUtil;
import luna.util.bitbool.BitBoolUtil;

import org.springframework.stereotype.Repository;

/**
 * 短信发送记录
 * 
 * 任何因人而异的信息、放这个对象里
 * 
 */
@Repository
@Entity
@Table(name = "LunaUserSmsInfo")
public class LunaUserSmsInfo extends EntityWithUserIdUnique {

	/**
	 * Includes the bit state, id, user id, last send time as a long, today's count and the code;
	 * the total count and last code send time are left out.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("LunaUserSmsInfo [");
		sb.append("_bitState=");
		sb.append(this._bitState);
		sb.append(", _lunaUserSmsInfoId=");
		sb.append(this._lunaUserSmsInfoId);
		sb.append(", userId=");
		sb.append(this.getUserId());
		sb.append(", _lastSentDateLong=");
		sb.append(this._lastSentDateLong);
		sb.append(", _todaySentCount=");
		sb.append(this._todaySentCount);
		sb.append(", _vcode=");
		sb.append(this._vcode);
		sb.append("]");
		return sb.toString();
	}

	private static final long serialVersionUID = 8619549797811893883L;

	/**
	 * Starts at 0 and is set back to 0 for every record at once by the bulk reset in
	 * LunaUserSmsInfoCondition.
	 */
	private int _todaySentCount = 0;

	/**
	 * Running total that is never reset by the daily reset; it starts at 0 because the column is
	 * not nullable.
	 */
	private Long _sentTotalCount = 0L;

	public LunaUserSmsInfo() {
		super();
	}

	/**
	 * 校验码：短信验证码、电话验证码
	 */
	private String _vcode = "";

	/**
	 * 最新一次发送时间
	 */
	private Long _lastSentDateLong = 0L;

	/**
	 * 最新一次发送验证码时间
	 */
	private Long _lastSentVcodeDateLong = 0L;

	/**
	 * Null until the entity is first saved, when the AUTO generation strategy on its getter
	 * assigns it.
	 */
	private Long _lunaUserSmsInfoId;

	// /////////state
	private Long _bitState = 0L;

	/**
	 * Not a column: the mapping uses getter annotations and this field has no mapped getter.
	 */
	private String[] _bitStateKeys;

	@Transient
	@Override
	public String[] getBoolKeys() {
		// Built from LunaUserSmsInfoState on the first call and reused after that.
		if (this._bitStateKeys == null) {
			this._bitStateKeys = BitBoolUtil
					.getSortedEnumKeysByValueASC(LunaUserSmsInfoState.class);
		}
		return this._bitStateKeys;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "lunaUserSmsInfoId", unique = true, nullable = false)
	public Long getLunaUserSmsInfoId() {
		return this._lunaUserSmsInfoId;
	}

	public void setLunaUserSmsInfoId(Long lunaUserSmsInfoId) {
		this._lunaUserSmsInfoId = lunaUserSmsInfoId;
	}

	@Column(name = "todaySentCount", nullable = false)
	public int getTodaySentCount() {
		return this._todaySentCount;
	}

	public void setTodaySentCount(int todaySentCount) {
		this._todaySentCount = todaySentCount;
	}

	@Column(name = "sentTotalCount", nullable = false)
	public Long getSentTotalCount() {
		return this._sentTotalCount;
	}

	public void setSentTotalCount(Long sentTotalCount) {
		this._sentTotalCount = sentTotalCount;
	}

	@Column(name = "lastSentDateLong", nullable = false)
	public Long getLastSentDateLong() {
		return this._lastSentDateLong;
	}

	public void setLastSentDateLong(Long lastSentDateLong) {
		this._lastSentDateLong = lastSentDateLong;
	}

	@Transient
	public Date getLastSentDate() {
		// Derived on each call from the stored long, so only lastSentDateLong is persisted.
		return DateUtil.getDate(getLastSentDateLong());
	}

	/**
	 * Writes through to the long column, so the Date and long views cannot drift apart.
	 */
	public void setLastSentDate(Date lastSentDate) {
		setLastSentDateLong(DateUtil.getDateLong(lastSentDate));
	}

	@Column(name = "lastSentVcodeDateLong", nullable = false)
	public Long getLastSentVcodeDateLong() {
		return _lastSentVcodeDateLong;
	}

	public void setLastSentVcodeDateLong(Long lastSentVcodeDateLong) {
		this._lastSentVcodeDateLong = lastSentVcodeDateLong;
	}

	@Transient
	public Date getLastSentVcodeDate() {
		return DateUtil.getDate(getLastSentVcodeDateLong());
	}

	public void setLastSentVcodeDate(Date lastSentVcodeDate) {
		setLastSentVcodeDateLong(DateUtil.getDateLong(lastSentVcodeDate));
	}

	/**
	 * Holds at most 10 characters. An empty value means no code is pending: checkVcode sets it to
	 * "" after a successful check and rejects blank input, so an empty stored code never matches.
	 */
	@Column(name = "vcode", nullable = false, length = 10)
	public String getVcode() {
		return _vcode;
	}

	public void setVcode(String vcode) {
		this._vcode = vcode;
	}

	/**
	 * Starts at 0, so no flag bit is set on a new record.
	 */
	@Column(name = "bitState", nullable = false)
	public Long getBitState() {
		return _bitState;
	}

	public void setBitState(Long bitState) {
		this._bitState = bitState;
	}

}
