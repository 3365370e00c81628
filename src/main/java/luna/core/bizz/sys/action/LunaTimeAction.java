/*
 * Persistent record of one time-limited action for a user, holding a random code, an action type,
 * a note and an expiry. JPA reads the annotated getters, so columns follow the property names
 * rather than the underscored fields. Expiry and type are stored as a long and an int, and
 * transient getters turn them into a Date and an enum for callers. The constructor attaches a
 * LunaTimeActionWrapper that adds display helpers.
 */
package luna.core.bizz.sys.action;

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

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name = "LunaTimeAction")
public class LunaTimeAction extends EntityWithUserId {

	private static final long serialVersionUID = 9166911920120486394L;

	// private variable START
	private Long _lunaTimeActionId;
	/**
	 * Stored form of the expiry; queries compare against this value, and writing zero forces the
	 * action to expire.
	 */
	private Long _expiredTimeLong;
	private Long _actionCode;
	/**
	 * Defaults to the reset-password type so the non-null column has a value before setActionType
	 * runs.
	 */
	private int _actionTypeInt = LunaTimeActionType.RESET_PASSWORD.getValue();
	/**
	 * Empty rather than null because the note column is not nullable.
	 */
	private String _note = "";

	// private variable END

	public LunaTimeAction() {
		this.setEntityWrapper(new LunaTimeActionWrapper(this));
	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "lunaTimeActionId", unique = true, nullable = false)
	public Long getLunaTimeActionId() {
		return this._lunaTimeActionId;
	}

	public void setLunaTimeActionId(final Long lunaTimeActionId) {
		this._lunaTimeActionId = lunaTimeActionId;
	}

	@Column(name = "expiredTimeLong", nullable = false)
	public Long getExpiredTimeLong() {
		return this._expiredTimeLong;
	}

	public void setExpiredTimeLong(final Long expiredTime) {
		this._expiredTimeLong = expiredTime;
	}

	@Transient
	public Date getExpiredTime() {
		return DateUtil.getDate(this.getExpiredTimeLong());
	}

	public void setExpiredTime(final Date expiredTime) {
		this.setExpiredTimeLong(DateUtil.getDateLong(expiredTime));
	}

	/**
	 * Unique because a request finds its action by this code alone.
	 */
	@Column(name = "actionCode", unique = true, nullable = false)
	public Long getActionCode() {
		return this._actionCode;
	}

	public void setActionCode(final Long actionCode) {
		this._actionCode = actionCode;
	}

	@Column(name = "actionTypeInt", nullable = false)
	public int getActionTypeInt() {
		return this._actionTypeInt;
	}

	@Transient
	public LunaTimeActionType getActionType() {
		// getEnum reads a static map, so any constant can make the call; a stored int with no
		// match comes back as UNDEFINED.
		return LunaTimeActionType.BINDING_MAIL.getEnum(this.getActionTypeInt());
	}

	public void setActionTypeInt(final int actionType) {
		this._actionTypeInt = actionType;
	}

	public void setActionType(final LunaTimeActionType actionType) {
		this.setActionTypeInt(actionType.getValue());
	}

	@Column(name = "note", length = 100, nullable = false)
	public String getNote() {
		return this._note;
	}

	public void setNote(final String note) {
		this._note = note;
	}

}
