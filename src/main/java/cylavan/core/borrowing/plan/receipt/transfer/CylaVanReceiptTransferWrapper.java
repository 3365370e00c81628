/*
 * Wraps a receipt transfer entity together with its new owner, its receipt plan and a
 * transfer-logic service, and turns the entity's amounts, rates, dates and state into computed
 * money values and display strings. A NORMAL transfer has its price recomputed on each call from
 * the transfer amount, the profit rate and the days left to the receipt date. A SUCCESS transfer
 * reads the stored success amount and success date instead. Set the transfer logic before asking
 * for a computed amount while days remain, and set the receipt plan before building any URL.
 */
package cylavan.core.borrowing.plan.receipt.transfer;

import java.math.BigDecimal;
import java.math.RoundingMode;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;
import luna.util.DateUtil;
import luna.util.MiscUtil;

import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.user.CylaVanUser;

public class CylaVanReceiptTransferWrapper extends EntityWrpperWithUser<CylaVanReceiptTransfer> {
	private static final long serialVersionUID = -8092541693681460435L;

	// new owner of transfer
	private CylaVanUser _newOwner;

	// receipt plan that this transfer belongs to
	private CylaVanReceiptPlan _receiptPlan;

	/**
	 * Transient, so Java serialization skips it and it must be set again after the wrapper is
	 * deserialized.
	 */
	private transient ICylaVanReceiptTransferLogic _transferLogic;

	public CylaVanReceiptTransferWrapper(CylaVanReceiptTransfer entity) {
		super(entity);
	}

	public CylaVanUser getNewOwner() {
		return _newOwner;
	}

	public void setNewOwner(CylaVanUser newOwner) {
		this._newOwner = newOwner;
	}

	public ICylaVanReceiptTransferLogic getTransferLogic() {
		return _transferLogic;
	}

	public void setTransferLogic(ICylaVanReceiptTransferLogic transferLogic) {
		_transferLogic = transferLogic;
	}

	/**
	 * The href comes from getUrlOnly, so this also needs the receipt plan to be set.
	 */
	public String getUrl() {
		return String
				.format("<a href='%1$s' target='_blank'>%2$s转让：%3$s</a>",
						getUrlOnly(),
						getUsernameMask(),
						getTransferAmountD());
	}

	public String getUrl4Tally() {
		return String.format(
				"<a href='%1$s' target='_blank'>转让债权:%2$s</a>",
				getUrlOnly(),
				getTransferAmountD());
	}

	/**
	 * The query carries the transfer id as eid and the plan's borrow id as brid.
	 */
	@Override
	public String getUrlOnly() {
		return String
				.format("/trade/transfer/transfer.htm?eid=%1$s&%2$s=%3$s",
						getEntity()
								.getCylaVanReceiptTransferId(),
						"brid",
						getReceiptPlan()
								.getBorrowId());
	}

	public BigDecimal getCalculatedProfitAmount() {
		return getProfitAmount(getCalculatedSuccessAmount());
	}

	/**
	 * Subtracts the given success amount from the transfer amount and rounds half-up to two
	 * places, so 1000.00 minus 980.50 gives 19.50; a negative result is returned unchanged.
	 */
	private BigDecimal getProfitAmount(BigDecimal successAmount) {
		return getEntity()
				.getTransferAmount()
				.subtract(successAmount)
				.setScale(2,
						RoundingMode.HALF_UP);
	}

	public String getCalculatedProfitAmountD() {
		return MiscUtil.getMoneyFormat(getCalculatedProfitAmount());
	}

	/**
	 * When no days remain (days ≤ 0), this returns 0.00 without calling the transfer logic, and
	 * the computed profit then equals the whole transfer amount.
	 */
	public BigDecimal getCalculatedSuccessAmount() {
		int days = getDaysLeft2Receipt();
		if (days > 0)
			return _transferLogic.calculateSuccessAmount(
					getEntity().getTransferAmount(),
					getEntity().getProfitRate(),
					getDaysLeft2Receipt());
		else
			return new BigDecimal("0.00");
	}

	public String getCalculatedSuccessAmountD() {
		return MiscUtil.getMoneyFormat(getCalculatedSuccessAmount());
	}

	/**
	 * Applies the fee rate to today's computed price: 980.00 at a rate of 0.005 gives 4.900,
	 * rounded to 4.90.
	 */
	public BigDecimal getCalculatedServiceFee() {
		return getCalculatedSuccessAmount().multiply(getEntity()
				.getServiceFeeRate())
				.setScale(2,
						RoundingMode.HALF_UP);
	}

	public int getDaysLeft2Receipt() {
		return DateUtil.getDayDifference(
				getCurrentTime(),
				getEntity().getReceiptDate());
	}

	public void setReceiptPlan(CylaVanReceiptPlan receiptPlan) {
		_receiptPlan = receiptPlan;
	}

	public CylaVanReceiptPlan getReceiptPlan() {
		return _receiptPlan;
	}

	/**
	 * True only for NORMAL and SUCCESS, the same two states for which getPrice, getPriceNote and
	 * getProfitNote return non-empty text.
	 */
	public boolean isHasExtraNote() {
		if (getEntity().getState() == ReceiptTransferState.NORMAL
				|| getEntity().getState() == ReceiptTransferState.SUCCESS)
			return true;
		else
			return false;
	}

	public String getPrice() {
		if (getEntity().getState() == ReceiptTransferState.NORMAL)
			return getCalculatedSuccessAmountD();
		else if (getEntity().getState() == ReceiptTransferState.SUCCESS)
			return getSuccessAmountD();
		else
			return "";
	}

	public String getPriceNote() {
		if (getEntity().getState() == ReceiptTransferState.NORMAL)
			return "今日价格";
		else if (getEntity().getState() == ReceiptTransferState.SUCCESS)
			return "成交价格";
		else
			return "";
	}

	/**
	 * NORMAL counts from now to the receipt date, SUCCESS from the success date to the receipt
	 * date, and other states give 0.
	 */
	public int getDaysNote() {
		if (getEntity().getState() == ReceiptTransferState.NORMAL)
			return getDaysLeft2Receipt();
		else if (getEntity().getState() == ReceiptTransferState.SUCCESS)
			return DateUtil
					.getDayDifference(
							getEntity()
									.getSuccessDate(),
							getEntity()
									.getReceiptDate());
		else
			return 0;
	}

	/**
	 * The SUCCESS branch reuses getProfitAmount with the stored success amount, so both states use
	 * the same subtraction and rounding.
	 */
	public String getProfitNote() {
		if (getEntity().getState() == ReceiptTransferState.NORMAL)
			return getCalculatedProfitAmountD();
		else if (getEntity().getState() == ReceiptTransferState.SUCCESS) {
			BigDecimal profitSuccess = getProfitAmount(getEntity()
					.getSuccessAmount());
			return MiscUtil.getMoneyFormat(profitSuccess);
		}
		else
			return "";
	}

	/**
	 * Only EXPIRE and SUCCESS carry a closing time; every other state gives an empty string.
	 */
	public String getClosedStateNote() {
		if (getEntity().getState() == ReceiptTransferState.EXPIRE)
			return new StringBuilder("失效时间：").append(getExpireDateD())
					.toString();
		else if (getEntity().getState() == ReceiptTransferState.SUCCESS)
			return new StringBuilder("成交时间："
					+ DateUtil.getDateFull(
							getEntity()
									.getSuccessDate()))
					.toString();
		else
			return "";
	}

	public String getExpireDateD() {
		return DateUtil.getDateFull(
				getEntity()
						.getExpireDate());
	}

	public String getReceiptDateD() {
		return DateUtil.getDateYearMonthDay(
				getEntity()
						.getReceiptDate());
	}

	public String getSuccessDateD() {
		return DateUtil.getDateFull(
				getEntity()
						.getSuccessDate());
	}

	public String getSuccessDateYearMonthDay() {
		return DateUtil.getDateYearMonthDay(
				getEntity()
						.getSuccessDate());
	}

	public String getTransferAmountD() {
		return MiscUtil.getMoneyFormat(
				getEntity()
						.getTransferAmount());
	}

	public String getSuccessAmountD() {
		return MiscUtil.getMoneyFormat(
				getEntity()
						.getSuccessAmount());
	}

	/**
	 * Every state except SUCCESS falls back to today's computed price, including EXPIRE and UNDO.
	 */
	public String getSuccessAmountDEx() {
		if (getEntity().getState() == ReceiptTransferState.SUCCESS)
			return getSuccessAmountD();
		else
			return getCalculatedSuccessAmountD();
	}

	public String getProfitRateD() {
		return MiscUtil.getPercentFormat(getEntity()
				.getProfitRate());
	}

	/**
	 * Gives the rate as a plain percent number: 0.12345 times 100 is 12.345, which rounds half-up
	 * to 12.35.
	 */
	public BigDecimal getProfitRateDNoPercentSign() {
		return getEntity().getProfitRate()
				.multiply(new BigDecimal("100"))
				.setScale(2,
						RoundingMode.HALF_UP);
	}

	public String getServiceFeeRateD() {
		return MiscUtil.getPercentFormat(getEntity()
				.getServiceFeeRate());
	}

	/**
	 * Unlike getCalculatedServiceFee, this uses the stored success amount, so the entity must
	 * already hold one.
	 */
	public BigDecimal getServiceFee() {
		return getEntity().getSuccessAmount()
				.multiply(getEntity().getServiceFeeRate())
				.setScale(2,
						RoundingMode.HALF_UP);
	}

	public String getServiceFeeD() {
		return MiscUtil.getMoneyFormat(getServiceFee());
	}

}
