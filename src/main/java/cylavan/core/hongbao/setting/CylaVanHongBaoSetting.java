/*
 * Persists one red-packet (hong bao) setting as a JPA entity owned by a user: its total amount,
 * packet count, per-user limit, success count, validity days, open/closed/disabled dates and a
 * filter id string. Enum-like fields are stored as int codes and dates as Long values, and each
 * has a @Transient getter/setter pair that converts to and from the typed form. The setting's
 * state is also exposed through ITargetWithState, so state-pattern code reads and writes the same
 * stored state code. The constructor attaches a CylaVanHongBaoSettingWrapper around the instance.
 */
package cylavan.core.hongbao.setting;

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
import luna.core.designpatterns.state.ITargetWithState;
import luna.util.DateUtil;
import luna.util.MiscUtil;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name = "CylaVanHongBaoSetting")
public class CylaVanHongBaoSetting extends EntityWithUserId implements ITargetWithState<HongBaoSettingState> {
	private static final long serialVersionUID = 5028925296209476365L;
	/************************* Private MEMBERs *******************************************************************************************************/
	private Long _cylaVanHongBaoSettingId;
	/**
	 * Field defaults give a freshly built setting zero amounts and counts, UNDEFINED
	 * type/state/filter codes and zero date values until setters fill them.
	 */
	private Long _hongBaoContentId = 0L;
	private BigDecimal _amount = BigDecimal.ZERO;
	private int _hongBaoCount = 0;
	/**
	 * A new setting allows one packet per user unless changed.
	 */
	private int _maxPerUser = 1;
	/**
	 * The three enum codes are kept as plain ints so they map to int columns; the typed getters
	 * decode them on each call.
	 */
	private int _amountTypeInt = HongBaoAmountType.UNDEFINED.getValue();
	private int _hongBaoStateInt = HongBaoSettingState.UNDEFINED.getValue();
	private int _hongBaoFilterTypeInt = HongBaoFilterType.UNDEFINED.getValue();
	private int _successCount = 0;
	private int _availableDays = 0;
	/**
	 * Dates are held as Long values for the columns; the Date accessors below convert through
	 * DateUtil in both directions.
	 */
	private Long _openDateLong = 0L;
	private Long _closedDateLong = 0L;
	private Long _disabledDateLong = 0L;
	private String _filterIdStr;

	/************************* OVERRIDE METHODs *******************************************************************************************************/
	public CylaVanHongBaoSetting() {
		super();
		// The wrapper is created after super() so it receives this fully constructed base
		// instance.
		setEntityWrapper(new CylaVanHongBaoSettingWrapper(this));
	}

	/**
	 * Shows captions and formatted dates instead of raw codes and longs, so each call decodes the
	 * three codes and converts the three date values.
	 */
	@Override
	public String toString() {
		return "CylaVanHongBaoSetting [_cylaVanHongBaoSettingId=" + _cylaVanHongBaoSettingId + ", _userId=" + getUserId() + ", _amount=" + _amount + ", _hongBaoContentId="
				+ _hongBaoContentId + ", _availableDays=" + _availableDays + ", _amountTypeInt=" + getAmountType().getCaption() + ", _hongBaoStateInt=" + getHongBaoState().getCaption()
				+ ", _hongBaoFilterTypeInt=" + getHongBaoFilterType().getCaption() + ", _closedDateLong=" + DateUtil.getDateFull(getClosedDate()) + ", _disabledDateLong="
				+ DateUtil.getDateFull(getDisabledDate()) + ", _openDateLong=" + DateUtil.getDateFull(getOpenDate()) + ", _filterIdStr=" + _filterIdStr + ", _hongBaocount="
				+ _hongBaoCount + ", _maxPerUser=" + _maxPerUser + ", _successCount=" + _successCount + "]";
	}

	/************************* GETTERs/SETTERs *******************************************************************************************************/
	@Column(name = "hongBaoContentId", nullable = false)
	public Long getHongBaoContentId() {
		return _hongBaoContentId;
	}

	public void setHongBaoContentId(Long _hongBaoContentId) {
		this._hongBaoContentId = _hongBaoContentId;
	}

	@Column(name = "availableDays", nullable = false)
	public int getAvailableDays() {
		return _availableDays;
	}

	public void setAvailableDays(int _availableDays) {
		this._availableDays = _availableDays;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "cylaVanHongBaoSettingId", unique = true, nullable = false)
	public Long getCylaVanHongBaoSettingId() {
		return _cylaVanHongBaoSettingId;
	}

	public void setCylaVanHongBaoSettingId(Long _id) {
		this._cylaVanHongBaoSettingId = _id;
	}

	@Column(name = "amount", nullable = false)
	public BigDecimal getAmount() {
		// The stored field keeps whatever setAmount received; callers of the getter get the value
		// after MiscUtil.getBigDecimalMoney processes it.
		return MiscUtil.getBigDecimalMoney(_amount);
	}

	public void setAmount(BigDecimal _amount) {
		this._amount = _amount;
	}

	@Column(name = "hongBaoCount", nullable = false)
	public int getHongBaoCount() {
		return _hongBaoCount;
	}

	public void setHongBaoCount(int _hongbaocount) {
		this._hongBaoCount = _hongbaocount;
	}

	@Column(name = "maxPerUser", nullable = false)
	public int getMaxPerUser() {
		return _maxPerUser;
	}

	public void setMaxPerUser(int _maxperuser) {
		this._maxPerUser = _maxperuser;
	}

	@Column(name = "hongBaoFilterTypeInt", nullable = false)
	public int getHongBaoFilterTypeInt() {
		return _hongBaoFilterTypeInt;
	}

	public void setHongBaoFilterTypeInt(int _hongbaofiltertypeint) {
		this._hongBaoFilterTypeInt = _hongbaofiltertypeint;
	}

	@Transient
	public HongBaoFilterType getHongBaoFilterType() {
		// The int code is turned into the enum by calling getEnum on the UNDEFINED constant, which
		// serves only as a handle for the lookup.
		return HongBaoFilterType.UNDEFINED.getEnum(getHongBaoFilterTypeInt());
	}

	public void setHongBaoFilterType(HongBaoFilterType _hongbaofiltertype) {
		// Stores only the enum's int value; a null argument throws NullPointerException at
		// getValue.
		this.setHongBaoFilterTypeInt(_hongbaofiltertype.getValue());
	}

	@Column(name = "amountTypeInt", nullable = false)
	public int getAmountTypeInt() {
		return _amountTypeInt;
	}

	public void setAmountTypeInt(int _amounttypeint) {
		this._amountTypeInt = _amounttypeint;
	}

	@Transient
	public HongBaoAmountType getAmountType() {
		// Decoded on every call from the stored int, so changing the int through setAmountTypeInt
		// is reflected here at once.
		return HongBaoAmountType.UNDEFINED.getEnum(getAmountTypeInt());
	}

	public void setAmountType(HongBaoAmountType _amounttype) {
		this.setAmountTypeInt(_amounttype.getValue());
	}

	@Column(name = "hongBaoStateInt", nullable = false)
	public int getHongBaoStateInt() {
		return _hongBaoStateInt;
	}

	public void setHongBaoStateInt(int _hongbaostateint) {
		this._hongBaoStateInt = _hongbaostateint;
	}

	@Transient
	public HongBaoSettingState getHongBaoState() {
		return HongBaoSettingState.UNDEFINED.getEnum(getHongBaoStateInt());
	}

	public void setHongBaoState(HongBaoSettingState _hongbaostate) {
		// Like the other typed setters, this writes through the int setter, so the persisted
		// column is the single source of the state.
		this.setHongBaoStateInt(_hongbaostate.getValue());
	}

	@Override
	@Transient
	public HongBaoSettingState getStateEnum() {
		// The state interface is routed to the hongBaoStateInt column, so a state change made
		// through ITargetWithState is saved with the entity.
		return this.getHongBaoState();
	}

	@Override
	public void setStateEnum(HongBaoSettingState _state) {
		this.setHongBaoState(_state);
	}

	@Column(name = "successCount", nullable = false)
	public int getSuccessCount() {
		return _successCount;
	}

	public void setSuccessCount(int _successcount) {
		this._successCount = _successcount;
	}

	@Column(name = "openDateLong", nullable = false)
	public Long getOpenDateLong() {
		return _openDateLong;
	}

	public void setOpenDateLong(Long _openDateLong) {
		this._openDateLong = _openDateLong;
	}

	@Transient
	public Date getOpenDate() {
		// An open date of 0L is passed to DateUtil.getDate like any other value; what it returns
		// for 0 depends on DateUtil.
		return DateUtil.getDate(getOpenDateLong());
	}

	public void setOpenDate(Date _openDateLong) {
		// The Date is converted to its Long form before storing, so only the Long column is
		// persisted.
		this.setOpenDateLong(DateUtil.getDateLong(_openDateLong));
	}

	@Column(name = "closedDateLong", nullable = false)
	public Long getClosedDateLong() {
		return _closedDateLong;
	}

	public void setClosedDateLong(Long _closedDateLong) {
		this._closedDateLong = _closedDateLong;
	}

	@Transient
	public Date getClosedDate() {
		return DateUtil.getDate(getClosedDateLong());
	}

	public void setClosedDate(Date _closedDateLong) {
		this.setClosedDateLong(DateUtil.getDateLong(_closedDateLong));
	}

	@Column(name = "disabledDateLong", nullable = false)
	public Long getDisabledDateLong() {
		return _disabledDateLong;
	}

	public void setDisabledDateLong(Long _disabledDateLong) {
		this._disabledDateLong = _disabledDateLong;
	}

	@Transient
	public Date getDisabledDate() {
		return DateUtil.getDate(getDisabledDateLong());
	}

	public void setDisabledDate(Date _disabledDateLong) {
		this.setDisabledDateLong(DateUtil.getDateLong(_disabledDateLong));
	}

	/**
	 * The filter id string is stored in a column of at most 50 characters.
	 */
	@Column(name = "filterIdStr", nullable = false, length = 50)
	public String getFilterIdStr() {
		return _filterIdStr;
	}

	public void setFilterIdStr(String _filterIdStr) {
		this._filterIdStr = _filterIdStr;
	}
}
