/*
 * JPA entity for a request to change a user's bound phone number, mapped to table
 * LunaPhoneSwitchApplication through getter annotations. The audit state is persisted as
 * AuditState's int code and exposed as the enum through the transient getState. Close time is
 * persisted as a long and exposed as a Date through DateUtil. A new instance starts in AUDITING
 * with close time 0 and registers its wrapper on construction.
 */
package luna.core.bizz.basicdata.user.phone;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.core.bizz.auditing.AuditState;
import luna.core.bizz.auditing.IAuditingEntity;
import luna.core.bizz.basicdata.user.EntityWithUserId;
import luna.util.DateUtil;

import org.springframework.stereotype.Repository;

/**
 * 用户更换手机号申请。 
 */
@Repository
@Entity
@Table(name = "LunaPhoneSwitchApplication")
public class LunaPhoneSwitchApplication extends EntityWithUserId implements
		IAuditingEntity {
	private static final long serialVersionUID = -242779948137106745L;
	
	private Long _lunaPhoneSwitchApplicationId;

	/**
	 * 旧手机号。
	 */
	private String _phoneOld;

	/**
	 * 新手机号。
	 */
	private String _phoneNew;

	/**
	 * Defaults to AUDITING, so a freshly built application counts as pending until an audit
	 * changes it.
	 */
	private int _stateInt = AuditState.AUDITING.getValue();

	/**
	 * Starts at 0 rather than null because the column is not nullable; getCloseTime converts it
	 * with DateUtil.getDate.
	 */
	private Long _closeTimeLong = 0L;
	
	public LunaPhoneSwitchApplication() {
		this.setEntityWrapper(new LunaPhoneSwitchApplicationWrapper(this));
	}

	@Override
	public String toString() {
		return "LunaPhoneSwitchApplication [_lunaPhoneSwitchApplicationId=" + this._lunaPhoneSwitchApplicationId + ", _phoneNew=" + this._phoneNew
				+ ", _phoneOld=" + this._phoneOld + ", _stateInt=" + this._stateInt + ", _userId=" + this.getUserId() + "]";
	}

	@Column(name = "closeTimeLong", nullable = false)
	public Long getCloseTimeLong() {
		return this._closeTimeLong;
	}

	public void setCloseTimeLong(Long closeTimeLong) {
		this._closeTimeLong = closeTimeLong;
	}

	/**
	 * Transient, so only closeTimeLong is mapped; setCloseTime writes through to that long.
	 */
	@Transient
	public Date getCloseTime() {
		return DateUtil.getDate(this.getCloseTimeLong());
	}

	public void setCloseTime(Date closeTime) {
		this.setCloseTimeLong(DateUtil.getDateLong(closeTime));
	}

	/**
	 * Annotations sit on getters, so the provider uses property access and reads and writes every
	 * column through these getters and setters.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "lunaPhoneSwitchApplicationId", unique = true, nullable = false)
	public Long getLunaPhoneSwitchApplicationId() {
		return this._lunaPhoneSwitchApplicationId;
	}

	public void setLunaPhoneSwitchApplicationId(Long lunaPhoneSwitchApplicationId) {
		this._lunaPhoneSwitchApplicationId = lunaPhoneSwitchApplicationId;
	}

	@Column(name = "phoneOld", length = 20, nullable = false)
	public String getPhoneOld() {
		return this._phoneOld;
	}

	public void setPhoneOld(String phoneOld) {
		this._phoneOld = phoneOld;
	}

	@Column(name = "phoneNew", length = 20, nullable = false)
	public String getPhoneNew() {
		return this._phoneNew;
	}

	public void setPhoneNew(String phoneNew) {
		this._phoneNew = phoneNew;
	}

	@Column(name = "stateInt", nullable = false)
	public int getStateInt() {
		return this._stateInt;
	}

	@Transient
	public AuditState getState() {
		// Maps the stored int back to its enum through AuditState.getEnum.
		return AuditState.AUDITING.getEnum(this.getStateInt());
	}

	@Override
	@Transient
	public boolean isAuditing() {
		// True only while the state is AUDITING; APPROVED or any other state gives false.
		if (this.getState() == AuditState.AUDITING) {
			return true;
		} else {
			return false;
		}
	}

	public void setStateInt(int state) {
		this._stateInt = state;
	}

	public void setState(AuditState state) {
		this.setStateInt(state.getValue());
	}

}
