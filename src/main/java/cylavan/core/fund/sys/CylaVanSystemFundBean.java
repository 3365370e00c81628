/*
 * Backs a view of platform-wide fund figures. Most getters compute on first use and cache the
 * result in a field, so repeated reads on one prototype-scoped instance reuse the first query.
 * Repayment totals come from ICylaVanRepaymentDataLogic as a six-element list read by index, and
 * the success series come from ILunaSuccessDataLogic. The amount getters sum the series lists, so
 * calling one also triggers the series queries. Getters ending in D return the matching amount
 * formatted by MiscUtil.getMoneyFormat.
 */
package cylavan.core.fund.sys;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.util.DateUtil;
import luna.util.MiscUtil;

import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.WebBeanUserSupportCylaVanDefaultNoEntity;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanSystemFundBean")
public class CylaVanSystemFundBean extends WebBeanUserSupportCylaVanDefaultNoEntity {
	/**
	 * Holds one entry per year, from the fixed begin year through the current year, built on first
	 * read.
	 */
	private List<SuccessData> _interestReceiptByYear;
	private List<SuccessData> _successByYear;
	private List<SuccessData> _successThisYearByMonth;

	/**
	 * Holds the cached sums of the matching lists; null means not yet computed.
	 */
	private BigDecimal _interestReceiptByYearAmount;
	private BigDecimal _successByYearAmount;
	private BigDecimal _successThisYearByMonthAmount;
	/**
	 * Filled together with the fields below by initRepayAmountData, where
	 * _receiptPendingPaidAmount serves as the has-run marker.
	 */
	private BigDecimal _repayPendingAmount;
	private BigDecimal _receiptPendingPaidAmount;
	private BigDecimal _receiptAmount;
	private BigDecimal _expireAmount;
	/**
	 * Holds the pending repayment due from the start of today to the end of the day 30 days ahead.
	 */
	private BigDecimal _repayPendingAmount30;
	private BigDecimal _interestReceiptSum;

	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		return null;
	}

	@Override
	public ICylaVanUserLogic getUserLogic() {
		return null;
	}

	public ICylaVanSystemFundLogic getFundLogicService() {
		return getLogicService(ICylaVanSystemFundLogic.class);
	}

	public String getSuccessByYearAmountD() {
		return MiscUtil.getMoneyFormat(getSuccessByYearAmount());
	}

	public BigDecimal getSuccessByYearAmount() {
		if (_successByYearAmount == null) {
			_successByYearAmount = getSuccessDataSum(getSuccessByYear());
		}
		return _successByYearAmount;
	}

	public String getSuccessThisYearByMonthAmountD() {
		return MiscUtil.getMoneyFormat(getSuccessThisYearByMonthAmount());
	}

	public BigDecimal getSuccessThisYearByMonthAmount() {
		if (_successThisYearByMonthAmount == null) {
			_successThisYearByMonthAmount = getSuccessDataSum(getSuccessThisYearByMonth());
		}
		return _successThisYearByMonthAmount;
	}

	public String getInterestReceiptByYearAmountD() {
		return MiscUtil.getMoneyFormat(getInterestReceiptByYearAmount());
	}

	public BigDecimal getInterestReceiptByYearAmount() {
		if (_interestReceiptByYearAmount == null) {
			_interestReceiptByYearAmount = getSuccessDataSum(getInterestReceiptByYear());
		}
		return _interestReceiptByYearAmount;
	}

	/**
	 * Starts from 0.00, so an empty list yields a two-decimal zero. Every entry's amount must be
	 * non-null, or BigDecimal.add throws.
	 */
	private BigDecimal getSuccessDataSum(final List<SuccessData> successDatas) {
		BigDecimal sum = new BigDecimal("0.00");
		for (final SuccessData data : successDatas) {
			sum = sum.add(data.getAmount());
		}
		return sum;
	}

	public List<SuccessData> getSuccessByYear() {
		if (_successByYear == null) {
			final ILunaSuccessDataLogic successDataLogic = getLogicService(ILunaSuccessDataLogic.class);
			// This yearly series starts from a fixed date in the same year that
			// getInterestReceiptByYear uses as its begin year.
			_successByYear = successDataLogic.getYearDatas(DateUtil.getDate("2011-01-01 00:00:00"));
		}
		return _successByYear;
	}

	public List<SuccessData> getSuccessThisYearByMonth() {
		if (_successThisYearByMonth == null) {
			final ILunaSuccessDataLogic successDataLogic = getLogicService(ILunaSuccessDataLogic.class);
			// The monthly series starts on January 1 of the current year.
			_successThisYearByMonth = successDataLogic.getMonthDatas(DateUtil.getFirstDateOfYear(getCurrentTime()));
		}
		return _successThisYearByMonth;
	}

	/**
	 * Runs two repayment queries once per instance. The query with null bounds fills indexes 0, 1,
	 * 2 and 5. A second query, from the start of today to the end of the day 30 days later,
	 * supplies only its index 0. The null guard holds because getRepaymentData never returns null
	 * totals.
	 */
	private void initRepayAmountData() {
		if (_receiptPendingPaidAmount == null) {
			final ICylaVanRepaymentDataLogic repaymentDataLogic = getLogicService(ICylaVanRepaymentDataLogic.class);
			List<BigDecimal> amountData = repaymentDataLogic.getRepaymentData(null, null);
			_repayPendingAmount = amountData.get(0);
			_receiptPendingPaidAmount = amountData.get(1);
			_expireAmount = amountData.get(2);
			_receiptAmount = amountData.get(5);

			final Date time = new Date();
			final Date begin = DateUtil.getDayBegin(time);
			final Date end = DateUtil.getDayEnd(DateUtil.addDays(time, 30));
			amountData = repaymentDataLogic.getRepaymentData(begin, end);
			_repayPendingAmount30 = amountData.get(0);
		}
	}

	public String getReceiptAmountD() {
		return MiscUtil.getMoneyFormat(getReceiptAmount());
	}

	public BigDecimal getReceiptAmount() {
		initRepayAmountData();
		return _receiptAmount;
	}

	public List<SuccessData> getInterestReceiptByYear() {
		if (_interestReceiptByYear == null) {
			// Issues one getRepaymentData query per year, so a four-year span costs four queries
			// on first read.
			_interestReceiptByYear = new ArrayList<SuccessData>();

			final int beginYear = 2011;
			final int currentYear = DateUtil.getYear(new Date());
			for (int i = beginYear; i <= currentYear; i++) {
				_interestReceiptByYear.add(getInterestReceiptByYear(i));
			}
		}
		return _interestReceiptByYear;
	}

	public BigDecimal getInterestReceiptSum() {
		// Sums the same per-year list as getInterestReceiptByYearAmount but starts from ZERO, so
		// an empty list gives 0 instead of 0.00.
		if (_interestReceiptSum == null) {
			_interestReceiptSum = BigDecimal.ZERO;
			for (final SuccessData d : getInterestReceiptByYear()) {
				_interestReceiptSum = _interestReceiptSum.add(d.getAmount());
			}
		}
		return _interestReceiptSum;
	}

	public String getInterestReceiptSumD() {
		return MiscUtil.getMoneyFormat(getInterestReceiptSum());
	}

	/**
	 * Bounds the query to the first and last date of the given year and keeps only index 4, the
	 * interest from PAID, OK and OK_PAID rows. The label is the year number followed by a suffix
	 * character.
	 */
	private SuccessData getInterestReceiptByYear(final Integer year) {
		final Date time = DateUtil.getDate(year.toString(), "yyyy");
		final ICylaVanRepaymentDataLogic repaymentDataLogic = getLogicService(ICylaVanRepaymentDataLogic.class);
		final List<BigDecimal> amountData =
			repaymentDataLogic.getRepaymentData(DateUtil.getFirstDateOfYear(time), DateUtil.getLastDateOfYear(time));
		final SuccessData successData = new SuccessData();
		successData.setAmount(amountData.get(4));
		successData.setDateNote(year + "年");
		return successData;
	}

	/**
	 * Takes five percent of the pending repayment, adds a fixed 1,000,000 and rounds half-up to
	 * two places; it is not cached. For example, 123.45 gives 6.1725, plus 1,000,000, then
	 * 1000006.17.
	 */
	public BigDecimal getRiskAmountNeeded() {
		return getRepayPendingAmount().multiply(new BigDecimal("0.05"))
			.add(BigDecimal.valueOf(1000000))
			.setScale(2, RoundingMode.HALF_UP);
	}

	public String getRiskAmountNeededD() {
		return MiscUtil.getMoneyFormat(getRiskAmountNeeded());
	}

	public BigDecimal getReceiptPendingPaidAmount() {
		initRepayAmountData();
		return _receiptPendingPaidAmount;
	}

	public String getReceiptPendingPaidAmountD() {
		return MiscUtil.getMoneyFormat(getReceiptPendingPaidAmount());
	}

	public BigDecimal getRepayPendingAmount() {
		initRepayAmountData();
		return _repayPendingAmount;
	}

	public String getRepayPendingAmountD() {
		return MiscUtil.getMoneyFormat(getRepayPendingAmount());
	}

	public BigDecimal getRepayPendingAmount30() {
		initRepayAmountData();
		return _repayPendingAmount30;
	}

	public String getRepayPendingAmount30D() {
		return MiscUtil.getMoneyFormat(getRepayPendingAmount30());
	}

	public BigDecimal getExpireAmount() {
		initRepayAmountData();
		return _expireAmount;
	}

	public String getExpireAmountD() {
		return MiscUtil.getMoneyFormat(getExpireAmount());
	}

}
