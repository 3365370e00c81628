/*
 * Persistent VIP record mapped to the CylaVanVip table, tied to a user through EntityWithUserId.
 * Begin and end dates are stored as Long columns, and state and achieve type as int columns.
 * Matching @Transient accessors convert these through DateUtil and the enums' getEnum, so callers
 * can work with Date and enum values while only the raw columns are persisted. Each instance gets
 * a CylaVanVipWrapper at construction, which other code reads for display strings such as the
 * formatted begin date.
 */
package cylavan.core.user.vip;

import java.math.BigDecimal;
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

/**
 * Vip记录
 *
 */
@Repository
@Entity
@Table(name = "CylaVanVip")
public class CylaVanVip  extends EntityWithUserId {
	private static final long serialVersionUID = -586981301247050604L;
	
	private Long	_cylaVanVipId;
	private Long _beginDateLong;
	private Long _endDateLong;
	/**
	 * The state starts as UNDEFINED's int value rather than 0, so a new record reads back as
	 * UNDEFINED until a real state is set.
	 */
	private int _stateInt = VipState.UNDEFINED.getValue();
	private Long _serviceId;
	private BigDecimal _fee;
	
	/**
	 * The achieve type also defaults to UNDEFINED's value, so getVipAchieveType never has to map
	 * an unset field.
	 */
	private int _vipAchieveTypeInt = VipAchieveType.UNDEFINED.getValue();
	
	
    public CylaVanVip() {
        // Every instance gets a wrapper bound to itself, and callers cast getEntityWrapper() to
        // CylaVanVipWrapper to read derived values.
        setEntityWrapper(new CylaVanVipWrapper(this));
    }
	
	@Override
	public String toString() {
		// Dates go through the Date getters and DateUtil.getDateFull, and the enums are shown by
		// caption, so the string holds readable values instead of raw longs and ints.
		StringBuilder builder = new StringBuilder();
		builder.append("CylaVanVip [beginDate=");
		builder.append(DateUtil.getDateFull(getBeginDate()));
		builder.append(", _cylaVanVipId=");
		builder.append(_cylaVanVipId);
		builder.append(", endDate=");
		builder.append(DateUtil.getDateFull(getEndDate()));
		builder.append(", _fee=");
		builder.append(_fee);
		builder.append(", _serviceId=");
		builder.append(_serviceId);
		builder.append(", vipAchieveType=");
		builder.append(getVipAchieveType().getCaption());
		builder.append(", stateInt=");
		builder.append(getState().getCaption());
		builder.append("]");
		return builder.toString();
	}


	/**
	 * The key comes from the provider's AUTO strategy, so it stays null until the entity is
	 * persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "cylaVanVipId", unique = true, nullable = false)
	public Long getCylaVanVipId() {
		return _cylaVanVipId;
	}
	public void setCylaVanVipId(Long cylaVanVipId) {
		this._cylaVanVipId = cylaVanVipId;
	}
	
	@Column(name = "beginDateLong", nullable = false)
	public Long getBeginDateLong() {
		return _beginDateLong;
	}
	public void setBeginDateLong(Long beginDateLong) {
		_beginDateLong = beginDateLong;
	}
	@Transient
	public Date getBeginDate() {
		return DateUtil.getDate(getBeginDateLong());
	}
	public void setBeginDate(Date date) {
		setBeginDateLong(DateUtil.getDateLong(date));
	}
	
	@Column(name = "endDateLong", nullable = false)
	public Long getEndDateLong() {
		return _endDateLong;
	}
	public void setEndDateLong(Long endDateLong) {
		this._endDateLong = endDateLong;
	}
	@Transient
	public Date getEndDate() {
		return DateUtil.getDate(getEndDateLong());
	}
	public void setEndDate(Date date) {
		setEndDateLong(DateUtil.getDateLong(date));
	}
	
	
	
	@Column(name = "stateInt", nullable = false)
	public int getStateInt() {
		return _stateInt;
	}
	public void setStateInt(int stateInt) {
		_stateInt = stateInt;
	}
	@Transient
	public VipState getState() {
		// getEnum is called on the UNDEFINED constant only as an entry point that turns the stored
		// int back into a VipState.
		return VipState.UNDEFINED.getEnum(getStateInt());
	}
	public void setState(VipState state) {
		this.setStateInt(state.getValue());
	}
	
	@Column(name = "serviceId", nullable = false)
	public Long getServiceId() {
		return _serviceId;
	}
	public void setServiceId(Long serviceId) {
		_serviceId = serviceId;
	}
	
	/**
	 * precision 18 with scale 2 allows up to 16 digits before the decimal point and exactly 2
	 * after it.
	 */
	@Column(name = "fee", nullable = false, precision = 18, scale = 2)
	public BigDecimal getFee() {
		return _fee;
	}
	public void setFee(BigDecimal fee) {
		_fee = fee;
	}
	
	@Column(name = "vipAchieveTypeInt", nullable = false)
	public int getVipAchieveTypeInt() {
		return _vipAchieveTypeInt;
	}
	public void setVipAchieveTypeInt(int vipAchieveTypeInt) {
		_vipAchieveTypeInt = vipAchieveTypeInt;
	}
	@Transient
	public VipAchieveType getVipAchieveType() {
		// Like getState, this resolves the stored int through a constant's getEnum.
		return VipAchieveType.UNDEFINED.getEnum(getVipAchieveTypeInt());
	}
	public void setVipAchieveType(VipAchieveType vipAchieveType) {
		this.setVipAchieveTypeInt(vipAchieveType.getValue());
	}
	
	
	
}
