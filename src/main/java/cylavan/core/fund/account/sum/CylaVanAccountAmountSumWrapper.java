/*
 * Presents a stored account amount summary for display. Getters returning String, including those
 * ending in D, format money values through MiscUtil.getMoneyFormat, while BigDecimal getters
 * derive combined figures from the entity. Recharge, bid and withdraw amounts are not held on the
 * entity; they live only on this wrapper, start at 0.00 and show that value until a caller sets
 * them.
 */
package cylavan.core.fund.account.sum;

import java.math.BigDecimal;

import luna.util.DateUtil;
import luna.util.MiscUtil;

import cylavan.core.fund.account.CylaVanAccountAmountWrapper;

public class CylaVanAccountAmountSumWrapper extends
		CylaVanAccountAmountWrapper<CylaVanAccountAmountSum> {
	private static final long serialVersionUID = 7087547185689736355L;
	/**
	 * Wrapper-only amounts, not filled by the summary rebuild.
	 */
	private BigDecimal _rechargeAmount = new BigDecimal("0.00");
	private BigDecimal _bidAmount = new BigDecimal("0.00");
	private BigDecimal _withdrawAmount = new BigDecimal("0.00");

	public CylaVanAccountAmountSumWrapper(CylaVanAccountAmountSum entity) {
		super(entity);
	}

	public String getWithdrawAmountD() {
		return MiscUtil.getMoneyFormat(this.getWithdrawAmount());
	}

	public BigDecimal getWithdrawAmount() {
		return _withdrawAmount;
	}

	public void setWithdrawAmount(BigDecimal withdrawAmount) {
		this._withdrawAmount = withdrawAmount;
	}

	public String getBidAmountD() {
		return MiscUtil.getMoneyFormat(this.getBidAmount());
	}

	public BigDecimal getBidAmount() {
		return _bidAmount;
	}

	public void setBidAmount(BigDecimal bidAmount) {
		this._bidAmount = bidAmount;
	}

	public String getRechargeAmountD() {
		return MiscUtil.getMoneyFormat(this.getRechargeAmount());
	}

	public BigDecimal getRechargeAmount() {
		return _rechargeAmount;
	}

	public void setRechargeAmount(BigDecimal rechargeAmount) {
		this._rechargeAmount = rechargeAmount;
	}

	/**
	 * Total assets are available plus frozen plus pending receipts, leaving out experience
	 * amounts; for example, 100 + 20 + 105 gives 225.
	 */
	public BigDecimal getAccountTotalAmount() {
		return this.getEntity().getAvailableAmount()
				.add(this.getEntity().getFrozenAmount())
				.add(this.getEntity().getReceiptPendingAmount());
	}

	public String getAccountTotalAmountD() {
		return MiscUtil.getMoneyFormat(this.getAccountTotalAmount());
	}

	/**
	 * Experience total is available plus frozen experience amount.
	 */
	public BigDecimal getExperienceAmount() {
		return this.getEntity().getExperienceAvailabeAmount()
				.add(this.getEntity().getExperienceFrozenAmount());
	}

	public String getExperienceAmountD() {
		return MiscUtil.getMoneyFormat(this.getExperienceAmount());
	}

	/**
	 * These getters reuse the entity's field names but return formatted text instead of numbers.
	 */
	public String getExperienceAvailabeAmount() {
		return MiscUtil.getMoneyFormat(this.getEntity()
				.getExperienceAvailabeAmount());
	}

	public String getExperienceFrozenAmount() {
		return MiscUtil.getMoneyFormat(this.getEntity()
				.getExperienceFrozenAmount());
	}

	public String getRepayPendingAmount() {
		return MiscUtil.getMoneyFormat(this.getEntity()
				.getRepayPendingAmount());
	}

	public String getReceiptPendingAmount() {
		return MiscUtil.getMoneyFormat(this.getEntity()
				.getReceiptPendingAmount());
	}

	public String getInterestPending() {
		return MiscUtil.getMoneyFormat(this.getEntity().getInterestPending());
	}

	public String getInterestDone() {
		return MiscUtil.getMoneyFormat(this.getEntity().getInterestDone());
	}

	/**
	 * 已回收利息(去掉借贷平台手续费)
	 */
	public BigDecimal getInterestDoneExcludeFee() {
		// For example, 30 of collected interest minus 3 of interest commission gives 27.
		return this.getEntity().getInterestDone()
				.subtract(this.getEntity().getInterestFee());
	}

	public String getInterestDoneExcludeFeeD() {
		return MiscUtil.getMoneyFormat(this.getInterestDoneExcludeFee());
	}

	public String getInterestFee() {
		return MiscUtil.getMoneyFormat(this.getEntity().getInterestFee());
	}

	public String getBidReward() {
		return MiscUtil.getMoneyFormat(this.getEntity().getBidReward());
	}

	/**
	 * True only for a strictly positive amount; a user with no NORMAL or EXPIRE receipt plan keeps
	 * the zero set during refresh, so this returns false.
	 */
	public boolean isLatestHasReceipt() {
		if (this.getEntity().getLatestReceipt()
				.compareTo(BigDecimal.ZERO) > 0) {
			return true;
		}

		return false;
	}

	/**
	 * 最近收款日期
	 */
	public String getLatestReceiptDateMonthDay() {
		// Shows only month and day in the given pattern; the year-month-day variant below gives
		// the full date.
		return DateUtil.getDateString(this.getEntity()
				.getLatestReceiptDate(),
				"MM\u6708dd\u65e5");
	}

	public String getLatestReceiptDateYearMonthDay() {
		return DateUtil.getDateYearMonthDay(this.getEntity()
				.getLatestReceiptDate());
	}

	/**
	 * 最近收款本息
	 */
	public String getLatestReceipt() {
		return MiscUtil.getMoneyFormat(this.getEntity()
				.getLatestReceipt());
	}

	public String getHongbaoAmount() {
		return MiscUtil.getMoneyFormat(this.getEntity()
				.getHongbaoAmount());
	}
}
