/*
 * Shared persistent base for instalment plans of a borrow. Dates are stored as long columns, with
 * transient Date accessors that convert through DateUtil. State, borrow type and interest
 * calculation type are stored as int columns, with transient enum accessors mapping through each
 * enum's UNDEFINED instance. Money getters pass the stored value through
 * MiscUtil.getBigDecimalMoney, while setters store the value unchanged. The state-target methods
 * read and write the same stateInt column, so a state machine and the mapped column always agree.
 */
package cylavan.core.borrowing.plan;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import luna.core.bizz.basicdata.user.EntityWithUserId;
import luna.core.designpatterns.state.ITargetWithState;
import luna.util.DateUtil;
import luna.util.MiscUtil;

import cylavan.core.borrowing.borrow.BorrowType;
import cylavan.core.borrowing.calculator.InterestCalculationType;
import cylavan.core.borrowing.plan.repayment.RepaymentState;

/**
 * 分期基类
 * 
 */
@MappedSuperclass
public abstract class CylaVanBorrowPlan extends EntityWithUserId implements
		ITargetWithState<RepaymentState> {

	/**
	 * Has no default and stays null until set, although its column is declared not nullable.
	 */
	private Long _borrowId;
	/**
	 * Date fields start at 0 rather than null, matching their non-nullable columns.
	 */
	private Long _expireDateLong = 0L;
	private Long _expireDateActualLong = 0L;
	
	/**
	 * Money fields start at zero so the getters and sums never meet a null before a setter runs.
	 */
	private BigDecimal _capital = BigDecimal.ZERO;
	private BigDecimal _interest = BigDecimal.ZERO;
	private BigDecimal _repaidAmount = BigDecimal.ZERO;

	private Long _repaidDateLong = 0L;
	private int _planIndex;

	/**
	 * Enum fields start at the int value of each enum's UNDEFINED constant.
	 */
	private int _stateInt = RepaymentState.UNDEFINED.getValue();
	private int _borrowTypeInt = BorrowType.UNDEFINED.getValue();
	private int _interestCalculationTypeInt = InterestCalculationType.UNDEFINED
			.getValue();

	private BigDecimal _lateFee = BigDecimal.ZERO;
	private Long _lateFeeCalculateDateLong = 0L;

	private Long _payDateLong = 0L;
	private BigDecimal _payAmount = BigDecimal.ZERO;
	/**
	 * Three general-purpose long columns, defaulting to 0.
	 */
	private Long _reference1 = 0L;
	private Long _reference2 = 0L;
	private Long _reference3 = 0L;

	

	/**
	 * Formats dates with DateUtil.getDateFull and enums by caption, so every enum getter it calls
	 * must resolve to a constant.
	 */
	@Override
	public String toString() {
		return "[_borrowId=" + _borrowId + ", _userId=" + getUserId()
				+ ", _capital=" + _capital + ", expireDate=" + DateUtil.getDateFull(getExpireDate())
				+ ", _interest=" + _interest + ", _repaidAmount=" + _repaidAmount
				+ ", _repaidDate=" + DateUtil.getDateFull(getRepaidDate()) + ", _planIndex=" + _planIndex
				+ ", state=" + getState().getCaption() + ", borrowType=" + getBorrowType().getCaption()
				+ ", interestCalculationType=" + getInterestCalculationType().getCaption()
				+ ", lateFeeCalculateDate=" + DateUtil.getDateFull(getLateFeeCalculateDate())
				+ ", _payAmount=" + _payAmount + ", _payDate=" + DateUtil.getDateFull(getPayDate()) + ", _reference1="
				+ _reference1 + ", _reference2=" + _reference2 + ", _reference3=" + _reference3 + "]";
	}

	@Column(name = "repaidDateLong", nullable = false)
	public Long getRepaidDateLong() {
		return _repaidDateLong;
	}

	public void setRepaidDateLong(Long repaidDateLong) {
		this._repaidDateLong = repaidDateLong;
	}

	/**
	 * Not mapped; it is derived from repaidDateLong, and its setter writes back to that column.
	 */
	@Transient
	public Date getRepaidDate() {
		return DateUtil.getDate(getRepaidDateLong());
	}

	public void setRepaidDate(Date repaidDate) {
		this.setRepaidDateLong(DateUtil.getDateLong(repaidDate));
	}

	@Column(name = "reference3", nullable = false)
	public Long getReference3() {
		return _reference3;
	}

	public void setReference3(Long reference3) {
		this._reference3 = reference3;
	}

	@Column(name = "reference2", nullable = false)
	public Long getReference2() {
		return _reference2;
	}

	public void setReference2(Long reference2) {
		this._reference2 = reference2;
	}

	@Column(name = "reference1", nullable = false)
	public Long getReference1() {
		return _reference1;
	}

	public void setReference1(Long reference1) {
		this._reference1 = reference1;
	}

	/**
	 * The value returned goes through MiscUtil.getBigDecimalMoney, so it may differ from what
	 * setPayAmount stored.
	 */
	@Column(name = "payAmount", nullable = false, precision = 18, scale = 2)
	public BigDecimal getPayAmount() {
		return MiscUtil.getBigDecimalMoney(_payAmount);
	}

	public void setPayAmount(BigDecimal payAmount) {
		this._payAmount = payAmount;
	}

	@Column(name = "payDateLong", nullable = false)
	public Long getPayDateLong() {
		return _payDateLong;
	}

	public void setPayDateLong(Long payDateLong) {
		this._payDateLong = payDateLong;
	}

	@Transient
	public Date getPayDate() {
		return DateUtil.getDate(getPayDateLong());
	}

	public void setPayDate(Date payDate) {
		this.setPayDateLong(DateUtil.getDateLong(payDate));
	}

	/**
	 * Same pattern as the other money fields: the stored value is returned through
	 * MiscUtil.getBigDecimalMoney.
	 */
	@Column(name = "lateFee", nullable = false, scale = 2, precision = 18)
	public BigDecimal getLateFee() {
		return MiscUtil.getBigDecimalMoney(_lateFee);
	}

	public void setLateFee(BigDecimal lateFee) {
		this._lateFee = lateFee;
	}

	@Column(name = "lateFeeCalculateDateLong", nullable = false)
	public Long getLateFeeCalculateDateLong() {
		return _lateFeeCalculateDateLong;
	}

	public void setLateFeeCalculateDateLong(Long lateFeeCalculateDateLong) {
		this._lateFeeCalculateDateLong = lateFeeCalculateDateLong;
	}

	@Transient
	public Date getLateFeeCalculateDate() {
		return DateUtil.getDate(getLateFeeCalculateDateLong());
	}

	public void setLateFeeCalculateDate(Date lateFeeCalculateDate) {
		this.setLateFeeCalculateDateLong(DateUtil
				.getDateLong(lateFeeCalculateDate));
	}

	@Column(name = "interestCalculationTypeInt", nullable = false)
	public int getInterestCalculationTypeInt() {
		return _interestCalculationTypeInt;
	}

	public void setInterestCalculationTypeInt(int interestCalculationTypeInt) {
		this._interestCalculationTypeInt = interestCalculationTypeInt;
	}

	/**
	 * Maps the stored int back to a constant through getEnum on the UNDEFINED instance.
	 */
	@Transient
	public InterestCalculationType getInterestCalculationType() {
		return InterestCalculationType.UNDEFINED
				.getEnum(getInterestCalculationTypeInt());
	}

	/**
	 * Passing null throws a NullPointerException, because getValue is called on the argument.
	 */
	public void setInterestCalculationType(
			InterestCalculationType interestCalculationType) {
		this.setInterestCalculationTypeInt(interestCalculationType.getValue());
	}

	@Column(name = "borrowTypeInt", nullable = false)
	public int getBorrowTypeInt() {
		return _borrowTypeInt;
	}

	public void setBorrowTypeInt(int borrowTypeInt) {
		this._borrowTypeInt = borrowTypeInt;
	}

	@Transient
	public BorrowType getBorrowType() {
		return BorrowType.UNDEFINED.getEnum(getBorrowTypeInt());
	}

	/**
	 * As with the other enum setters, only the int value is kept and a null argument throws.
	 */
	public void setBorrowType(BorrowType borrowType) {
		this.setBorrowTypeInt(borrowType.getValue());
	}

	/**
	 * Links the plan to its borrow; the column is mapped as not nullable.
	 */
	@Column(name = "borrowId", nullable = false)
	public Long getBorrowId() {
		return _borrowId;
	}

	public void setBorrowId(Long borrowId) {
		this._borrowId = borrowId;
	}

	/**
	 * Stored separately from expireDateLong, so each date can be set on its own.
	 */
	@Column(name = "expireDateActualLong", nullable = false)
	public Long getExpireDateActualLong() {
		return _expireDateActualLong;
	}

	public void setExpireDateActualLong(Long expireDateActualLong) {
		this._expireDateActualLong = expireDateActualLong;
	}

	@Transient
	public Date getExpireDateActual() {
		return DateUtil.getDate(getExpireDateActualLong());
	}

	public void setExpireDateActual(Date expireDateActual) {
		this.setExpireDateActualLong(DateUtil.getDateLong(expireDateActual));
	}

	@Column(name = "expireDateLong", nullable = false)
	public Long getExpireDateLong() {
		return _expireDateLong;
	}

	public void setExpireDateLong(Long expireDateLong) {
		this._expireDateLong = expireDateLong;
	}

	@Transient
	public Date getExpireDate() {
		return DateUtil.getDate(getExpireDateLong());
	}

	public void setExpireDate(Date expireDate) {
		this.setExpireDateLong(DateUtil.getDateLong(expireDate));
	}

	@Column(name = "capital", nullable = false, precision = 18, scale = 2)
	public BigDecimal getCapital() {
		return MiscUtil.getBigDecimalMoney(_capital);
	}

	public void setCapital(BigDecimal capital) {
		this._capital = capital;
	}

	@Column(name = "interest", nullable = false, precision = 18, scale = 2)
	public BigDecimal getInterest() {
		return MiscUtil.getBigDecimalMoney(_interest);
	}

	public void setInterest(BigDecimal interest) {
		this._interest = interest;
	}

	@Column(name = "repaidAmount", nullable = false, precision = 18, scale = 2)
	public BigDecimal getRepaidAmount() {
		return MiscUtil.getBigDecimalMoney(_repaidAmount);
	}

	public void setRepaidAmount(BigDecimal repaidAmount) {
		this._repaidAmount = repaidAmount;
	}

	/**
	 * Position of this instalment within its borrow's plans.
	 */
	@Column(name = "planIndex", nullable = false)
	public int getPlanIndex() {
		return _planIndex;
	}

	public void setPlanIndex(int planIndex) {
		this._planIndex = planIndex;
	}

	/**
	 * The only stored form of the state; getState, setState and the state-target methods all go
	 * through it.
	 */
	@Column(name = "stateInt", nullable = false)
	public int getStateInt() {
		return _stateInt;
	}

	public void setStateInt(int stateInt) {
		this._stateInt = stateInt;
	}

	@Transient
	public RepaymentState getState() {
		return RepaymentState.UNDEFINED.getEnum(getStateInt());
	}

	public void setState(RepaymentState state) {
		this.setStateInt(state.getValue());
	}

	/**
	 * Delegates to getState so the state interface and the column share one value.
	 */
	@Transient
	@Override
	public RepaymentState getStateEnum() {
		return this.getState();
	}

	@Override
	public void setStateEnum(RepaymentState state) {
		this.setState(state);
	}

}
