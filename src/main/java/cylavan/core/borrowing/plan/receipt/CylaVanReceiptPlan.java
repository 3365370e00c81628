/*
 * JPA entity for one receipt plan, persisted through annotated getters, linking a repayment plan,
 * borrower, bid and original user to a pay type, a pay rate and calculated interest. Flags from
 * ReceiptAttribute are packed into the single bitState column; setBool and isBool go through their
 * captions, getBoolKeys supplies the ordered keys, and the 1_64 overrides hand the long value to
 * the inherited flag logic. The constructor attaches a CylaVanReceiptPlanWrapper to each instance.
 */
package cylavan.core.borrowing.plan.receipt;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.util.MiscUtil;
import luna.util.bitbool.BitBoolUtil;

import cylavan.core.borrowing.plan.CylaVanBorrowPlan;
import cylavan.core.borrowing.plan.pay.PayType;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name = "CylaVanReceiptPlan")
public class CylaVanReceiptPlan extends CylaVanBorrowPlan {

	private static final long serialVersionUID = -7542654235401684800L;

	private Long _cylaVanReceiptPlanId;
	private Long _cylaVanRepaymentPlanId;
	private Long _borrowerId;
	private Long _bidId;
	private Long _originalUserId;
	/**
	 * Holds the PayType as its integer value; getPayType maps it back and gives UNDEFINED for
	 * values with no constant.
	 */
	private int _payTypeInt = PayType.UNDEFINED.getValue();
	/**
	 * A rate stored with four decimals, matching the scale of the rates the VIP pay handlers
	 * return.
	 */
	private BigDecimal _payRate = BigDecimal.ZERO;
	/**
	 * Holds all ReceiptAttribute flags as bits of one long; it starts at 0, so every flag starts
	 * false.
	 */
	private Long _bitState = 0L;

	/**
	 * A money amount stored with two decimals.
	 */
	private BigDecimal _interestCalculated = BigDecimal.ZERO;
	private String[] _bitStateKeys;


	public CylaVanReceiptPlan() {
		// Every instance gets its wrapper here, and callers cast it to CylaVanReceiptPlanWrapper.
		setEntityWrapper(new CylaVanReceiptPlanWrapper(this));
	}


	@Override
	public String toString() {
		// Uses getPayType, so the stored integer prints as a caption; an unknown integer prints
		// UNDEFINED's caption.
		return new StringBuilder()
				.append("[_cylaVanReceiptPlanId=").append(_cylaVanReceiptPlanId)
				.append(", _cylaVanRepaymentPlanId=").append(_cylaVanRepaymentPlanId)
				.append(", _originalUserId=").append(_originalUserId)
				.append(", _borrowerId=").append(_borrowerId)
				.append(", _bidId=").append(_bidId)
				.append(", _payType=").append(getPayType().getCaption())
				.append(", _payRate=").append(_payRate)
				.append(", _bitState=").append(_bitState)
				.append(",").append(super.toString())
				.toString();
	}


	@Column(name = "originalUserId", nullable = false)
	public Long getOriginalUserId() {
		return _originalUserId;
	}


	public void setOriginalUserId(Long originalUserId) {
		this._originalUserId = originalUserId;
	}


	@Column(name = "bitState", nullable = false)
	public Long getBitState() {
		return _bitState;
	}


	public void setBitState(Long bitState) {
		_bitState = bitState;
	}


	@Override
	@Transient
	protected Long getLongValueFor1_64() {
		return getBitState();
	}


	@Override
	protected void setLongValueFor1_64(Long longValue) {
		setBitState(longValue);
	}


	@Override
	@Transient
	public String[] getBoolKeys() {
		// The sorted keys are computed on the first call and cached on this instance.
		if (_bitStateKeys == null) {
			_bitStateKeys = BitBoolUtil.getSortedEnumKeysByValueASC(ReceiptAttribute.class);
		}
		return _bitStateKeys;
	}


	/**
	 * Delegates to the inherited string-keyed overload using the attribute's caption.
	 */
	public void setBool(ReceiptAttribute state, boolean value) {
		setBool(state.getCaption(), value);
	}


	@Transient
	public boolean isBool(ReceiptAttribute state) {
		return isBool(state.getCaption());
	}


	@Column(name = "interestCalculated", nullable = false, precision = 18, scale = 2)
	public BigDecimal getInterestCalculated() {
		// The getter returns the stored value passed through getBigDecimalMoney, while the setter
		// stores its input as given.
		return MiscUtil.getBigDecimalMoney(_interestCalculated);
	}


	public void setInterestCalculated(BigDecimal interestCalculated) {
		_interestCalculated = interestCalculated;
	}


	@Column(name = "payRate", nullable = false, precision = 16, scale = 4)
	public BigDecimal getPayRate() {
		// Passes the stored rate through getBigDecimalRate before returning it; the column has
		// scale 4.
		return MiscUtil.getBigDecimalRate(_payRate);
	}


	public void setPayRate(BigDecimal payRate) {
		_payRate = payRate;
	}


	@Column(name = "payTypeInt", nullable = false)
	public int getPayTypeInt() {
		return _payTypeInt;
	}


	public void setPayTypeInt(int payTypeInt) {
		_payTypeInt = payTypeInt;
	}


	@Transient
	public PayType getPayType() {
		return PayType.UNDEFINED.getEnum(getPayTypeInt());
	}


	public void setPayType(PayType payType) {
		setPayTypeInt(payType.getValue());
	}


	/**
	 * The database generates the primary key on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "cylaVanReceiptPlanId", unique = true, nullable = false)
	public Long getCylaVanReceiptPlanId() {
		return _cylaVanReceiptPlanId;
	}


	public void setCylaVanReceiptPlanId(Long cylaVanReceiptPlanId) {
		_cylaVanReceiptPlanId = cylaVanReceiptPlanId;
	}


	@Column(name = "cylaVanRepaymentPlanId", nullable = false)
	public Long getCylaVanRepaymentPlanId() {
		return _cylaVanRepaymentPlanId;
	}


	public void setCylaVanRepaymentPlanId(Long cylaVanRepaymentPlanId) {
		_cylaVanRepaymentPlanId = cylaVanRepaymentPlanId;
	}


	@Column(name = "borrowerId", nullable = false)
	public Long getBorrowerId() {
		return _borrowerId;
	}


	public void setBorrowerId(Long borrowerId) {
		_borrowerId = borrowerId;
	}


	@Column(name = "bidId", nullable = false)
	public Long getBidId() {
		return _bidId;
	}


	public void setBidId(Long bidId) {
		_bidId = bidId;
	}
}
