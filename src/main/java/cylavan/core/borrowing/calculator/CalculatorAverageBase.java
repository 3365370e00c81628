/*
 * Builds equal-installment schedules in which each bid pays the same amount every plan, computed
 * by getPlanPayment from the per-plan rate a subclass supplies. getCapitalInterestMap walks the
 * plans in order. For each bid it takes interest on the still-unpaid capital through the subclass
 * hook and counts the rest of the fixed payment as capital. It carries a running capital sum per
 * bid from one plan to the next, and adjusts the last plan so the capital adds up to the bid
 * amount.
 */
package cylavan.core.borrowing.calculator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.util.ArrayUtil;

import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.borrowing.borrow.CylaVanBorrow;

import org.springframework.stereotype.Service;

@Service
public abstract class CalculatorAverageBase extends CalculatorMonthBase {

	/**
	 * Per-plan rate for the payment formula, kept at more decimal places than the cent-rounded
	 * interest.
	 */
	protected abstract BigDecimal getPlanRate(BigDecimal rate);
	protected abstract BigDecimal calculateInterest4CapitalLeft(BigDecimal capitalLeft, BigDecimal rate);

	/**
	 * Fixed installment A*r*(1+r)^n/((1+r)^n-1) rounded to cents, e.g. 10000 at r=0.01 over 12
	 * plans gives v≈1.126825 and 112.6825/0.126825≈888.49; a zero plan rate makes the denominator
	 * zero and divide throws ArithmeticException.
	 */
	public BigDecimal getPlanPayment(BigDecimal amount, BigDecimal rate, int timeCount) {
		BigDecimal ratePlan = getPlanRate(rate);
		BigDecimal v = ratePlan.add(BigDecimal.valueOf(1)).pow(timeCount);
		BigDecimal element = amount.multiply(ratePlan).multiply(v);
		BigDecimal denominator = v.subtract(BigDecimal.valueOf(1));
		return element.divide(denominator, 2, RoundingMode.HALF_UP);
	}

	@Override
	protected Map<Integer, Map<Long, List<BigDecimal>>> getCapitalInterestMap(CylaVanBorrow borrow,
			List<CylaVanBid> bids) {
		int planGroupCount = getPlanGroupCount(borrow);

		// 统计出各出价的每期应还总计以及各出价的本金总计
		Map<Long, BigDecimal> bidPlanPaymentMap = new HashMap<>();	// 应付款
		Map<Long, BigDecimal> bidCapitalSumMap = new HashMap<>();	// 截至目前已付款
		initBidPlanDataMap(borrow, bids, bidPlanPaymentMap, bidCapitalSumMap);

		// 根据出价下的各期数据，统计出每期应还数据
		Map<Integer, Map<Long, List<BigDecimal>>> capitalInterestMap = new HashMap<>();
		for (int i = 0; i < planGroupCount; i++) {
			boolean isLastPlan = i == planGroupCount - 1;
			Map<Long, List<BigDecimal>> bidAmountDataMap = new HashMap<>();
			capitalInterestMap.put(i + 1, bidAmountDataMap);
			for (CylaVanBid bid : bids) {
				Long bidId = bid.getId();
				BigDecimal bidPlanPayment = bidPlanPaymentMap.get(bidId);
				BigDecimal bidCaptionSum = bidCapitalSumMap.get(bidId);
				// 规则：当前期利息=（全部本金-之前已还本金）*利率/周期，当前期本金=每期应付款-当前期利息
				BigDecimal capitalLeft = bid.getAmount().subtract(bidCaptionSum);
				BigDecimal interest = calculateInterest4CapitalLeft(capitalLeft, borrow.getRate());
				// The hook already rounds interest to cents, so capital is the rest of the
				// payment, e.g. 10000 left at 0.12 monthly gives 100.00 interest and
				// 888.49-100.00=788.49 capital.
				BigDecimal capital = bidPlanPayment.subtract(interest).setScale(2, RoundingMode.HALF_UP);
				// 累计已还金额，用于校验是否最后一期刚好还清全部本金
				bidCaptionSum = bidCaptionSum.add(capital);
				// 由于等额本息本身公式就有小数点误差的问题，在最后一期补充余下部分
				if (isLastPlan && bidCaptionSum.compareTo(bid.getAmount()) != 0) {
					// The offset is the remaining cents, and interest is recomputed so capital
					// plus interest still equals the fixed payment.
					BigDecimal offset = bid.getAmount().subtract(bidCaptionSum);
					capital = capital.add(offset);
					interest = (bidPlanPayment.subtract(capital));
					// If the correction would leave no capital or negative interest, the whole
					// payment counts as capital and interest becomes zero.
					if (capital.compareTo(BigDecimal.ZERO) <= 0 || interest.compareTo(BigDecimal.ZERO) < 0) {
						capital = bidPlanPayment;
						interest = new BigDecimal("0.00");
					}
				}
				bidAmountDataMap.put(bidId, ArrayUtil.toList(capital, interest));
				// 记录累计已还本金，供下期计算使用
				bidCapitalSumMap.put(bidId, bidCaptionSum);
			}
		}
		return capitalInterestMap;
	}

	private void initBidPlanDataMap(CylaVanBorrow borrow, List<CylaVanBid> bids,
									Map<Long, BigDecimal> bidPlanPaymentMap,
									Map<Long, BigDecimal> bidCapitalSumMap) {
		for (CylaVanBid bid : bids) {
			bidPlanPaymentMap.put(bid.getId(), getBidPlanPayment(borrow, bid));	// 每期应付款
			bidCapitalSumMap.put(bid.getId(), BigDecimal.ZERO);					// 最初已付款为0
		}
	}

	protected BigDecimal getBidPlanPayment(CylaVanBorrow borrow, CylaVanBid bid) {
		return getPlanPayment(bid.getAmount(), borrow.getRate(), borrow.getTimeCount());
	}

}
