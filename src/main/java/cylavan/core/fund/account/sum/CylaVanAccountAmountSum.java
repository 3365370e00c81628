/*
 * Persistent per-user account totals that extend the base account amount entity with experience,
 * pending repayment and receipt, interest, bid reward, hongbao and latest receipt figures, each
 * stored as a money column of precision 18 and scale 2. Mapping annotations sit on the getters, so
 * JPA reads through them, and every amount getter except getLatestReceipt passes its field through
 * MiscUtil.getBigDecimalMoney while setters store what they are given. The latest receipt date is
 * persisted only as a long and offered as a Date by transient conversion methods. The constructor
 * attaches a CylaVanAccountAmountSumWrapper that the bean in this package casts back to hold
 * derived amounts.
 */
package cylavan.core.fund.account.sum;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.util.DateUtil;
import luna.util.MiscUtil;

import cylavan.core.fund.account.CylaVanAccountAmount;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name = "CylaVanAccountAmountSum")
public class CylaVanAccountAmountSum extends CylaVanAccountAmount {
	/**
	 * serialVersionUID.
	 */
	private static final long serialVersionUID = -133223948516196188L;

	/**
	 * Generated key: it stays null until set, since GenerationType.AUTO leaves the value to the
	 * persistence provider.
	 */
	private Long _cylaVanAccountAmountSumId;

	/**
	 * Every amount field starts at BigDecimal.ZERO so a new, unset entity fits the nullable=false
	 * columns; the setters accept null without a check.
	 */
	private BigDecimal _experienceAvailabeAmount = BigDecimal.ZERO;

	private BigDecimal _experienceFrozenAmount = BigDecimal.ZERO;

	private BigDecimal _repayPendingAmount = BigDecimal.ZERO;

	private BigDecimal _receiptPendingAmount = BigDecimal.ZERO;

	private BigDecimal _interestPending = BigDecimal.ZERO;

	private BigDecimal _interestDone = BigDecimal.ZERO;

	private BigDecimal _interestFee = BigDecimal.ZERO;

	private BigDecimal _bidReward = BigDecimal.ZERO;

	private BigDecimal _hongbaoAmount = BigDecimal.ZERO;

	private BigDecimal _latestReceipt = BigDecimal.ZERO;

	/**
	 * Starts at 0 so the non-null column has a value before any receipt date is set.
	 */
	private Long _latestReceiptDateLong = Long.valueOf(0L);

	public CylaVanAccountAmountSum() {
		// fillExtraInfo4UserFinance casts getEntityWrapper() to CylaVanAccountAmountSumWrapper, so
		// that cast relies on the wrapper registered here.
		setEntityWrapper(new CylaVanAccountAmountSumWrapper(this));
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("CylaVanAccountAmountSum [_bidReward=");
		sb.append(_bidReward);
		sb.append(", _userId=");
		sb.append(this.getUserId());
		sb.append(", _cylaVanAccountAmountSumId=");
		sb.append(_cylaVanAccountAmountSumId);
		sb.append(", _experienceAvailabeAmount=");
		sb.append(_experienceAvailabeAmount);
		sb.append(", _experienceFrozenAmount=");
		sb.append(_experienceFrozenAmount);
		sb.append(", _interestDone=");
		sb.append(_interestDone);
		sb.append(", _interestFee=");
		sb.append(_interestFee);
		sb.append(", _interestPending=");
		sb.append(_interestPending);
		sb.append(", _receiptPendingAmount=");
		sb.append(_receiptPendingAmount);
		sb.append(", _repayPendingAmount=");
		sb.append(_repayPendingAmount);
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Only this long is persisted; getLatestReceiptDate and setLatestReceiptDate convert to and
	 * from it through DateUtil.
	 */
	@Column(name = "latestReceiptDateLong", nullable = false)
	public Long getLatestReceiptDateLong() {
		return _latestReceiptDateLong;
	}

	public void setLatestReceiptDateLong(Long latestReceiptDateLong) {
		_latestReceiptDateLong = latestReceiptDateLong;
	}

	/**
	 * Transient, so JPA ignores it; the Date is rebuilt from the long on every call.
	 */
	@Transient
	public Date getLatestReceiptDate() {
		return DateUtil.getDate(getLatestReceiptDateLong());
	}

	public void setLatestReceiptDate(Date latestReceiptDate) {
		this.setLatestReceiptDateLong(DateUtil.getDateLong(latestReceiptDate));
	}

	/**
	 * Unlike the other amount getters, this returns the field as stored, without
	 * MiscUtil.getBigDecimalMoney.
	 */
	@Column(name = "latestReceipt", nullable = false, precision = 18, scale = 2)
	public BigDecimal getLatestReceipt() {
		return _latestReceipt;
	}

	public void setLatestReceipt(BigDecimal latestReceipt) {
		this._latestReceipt = latestReceipt;
	}

	/**
	 * Placing the identifier on a getter makes the entity use property access, so the persisted
	 * amounts are whatever the getters return.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "cylaVanAccountAmountSumId", unique = true, nullable = false)
	public Long getCylaVanAccountAmountSumId() {
		return this._cylaVanAccountAmountSumId;
	}

	public void setCylaVanAccountAmountSumId(Long cylaVanAccountAmountSumId) {
		this._cylaVanAccountAmountSumId = cylaVanAccountAmountSumId;
	}

	@Column(name = "hongbaoAmount", nullable = false, precision = 18, scale = 2)
	public BigDecimal getHongbaoAmount() {
		// The money conversion is applied on each read rather than on write; the amount getters
		// below follow the same pattern.
		return MiscUtil.getBigDecimalMoney(_hongbaoAmount);
	}

	public void setHongbaoAmount(BigDecimal hongbaoAmount) {
		_hongbaoAmount = hongbaoAmount;
	}

	@Column(name = "experienceAvailabeAmount", nullable = false, precision = 18, scale = 2)
	public BigDecimal getExperienceAvailabeAmount() {
		return MiscUtil.getBigDecimalMoney(_experienceAvailabeAmount);
	}

	public void setExperienceAvailabeAmount(BigDecimal experienceAvailabeAmount) {
		this._experienceAvailabeAmount = experienceAvailabeAmount;
	}

	@Column(name = "experienceFrozenAmount", nullable = false, precision = 18, scale = 2)
	public BigDecimal getExperienceFrozenAmount() {
		return MiscUtil.getBigDecimalMoney(_experienceFrozenAmount);
	}

	public void setExperienceFrozenAmount(BigDecimal experienceFrozenAmount) {
		this._experienceFrozenAmount = experienceFrozenAmount;
	}

	@Column(name = "repayPendingAmount", nullable = false, precision = 18, scale = 2)
	public BigDecimal getRepayPendingAmount() {
		return MiscUtil.getBigDecimalMoney(_repayPendingAmount);
	}

	public void setRepayPendingAmount(BigDecimal repayPendingAmount) {
		this._repayPendingAmount = repayPendingAmount;
	}

	@Column(name = "receiptPendingAmount", nullable = false, precision = 18, scale = 2)
	public BigDecimal getReceiptPendingAmount() {
		return MiscUtil.getBigDecimalMoney(_receiptPendingAmount);
	}

	public void setReceiptPendingAmount(BigDecimal receiptPendingAmount) {
		this._receiptPendingAmount = receiptPendingAmount;
	}

	@Column(name = "interestPending", nullable = false, precision = 18, scale = 2)
	public BigDecimal getInterestPending() {
		return MiscUtil.getBigDecimalMoney(_interestPending);
	}

	public void setInterestPending(BigDecimal interestPending) {
		this._interestPending = interestPending;
	}

	@Column(name = "interestDone", nullable = false, precision = 18, scale = 2)
	public BigDecimal getInterestDone() {
		return MiscUtil.getBigDecimalMoney(_interestDone);
	}

	public void setInterestDone(BigDecimal interestDone) {
		this._interestDone = interestDone;
	}

	@Column(name = "interestFee", nullable = false, precision = 18, scale = 2)
	public BigDecimal getInterestFee() {
		return MiscUtil.getBigDecimalMoney(_interestFee);
	}

	public void setInterestFee(BigDecimal interestFee) {
		this._interestFee = interestFee;
	}

	@Column(name = "bidReward", nullable = false, precision = 18, scale = 2)
	public BigDecimal getBidReward() {
		return MiscUtil.getBigDecimalMoney(_bidReward);
	}

	public void setBidReward(BigDecimal bidReward) {
		this._bidReward = bidReward;
	}

}
