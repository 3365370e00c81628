/*
 * Schedules where timeCount counts quarters and each quarter has three plans: interest is paid
 * every plan and a share of capital every third plan. getQuarterCapitals spreads the bid amount
 * over the plans, and getCapitalInterest pairs each plan's capital with interest on the capital
 * still owed. getCapitalInterestMap merges every bid's per-plan pairs under the plan index.
 */
package cylavan.core.borrowing.calculator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.borrowing.borrow.CylaVanBorrow;

import org.springframework.stereotype.Service;

/**
 * 按月付息，按季还本计算逻辑
 */
@Service
public class CalculatorMonthInterestQuarterCapital extends CalculatorMonthBase {

    @Override
    public InterestCalculationType getCalculationType() { return InterestCalculationType.MONTH_INTEREST_QUARTER_CAPITAL; }

    @Override
    protected int getPlanGroupCount(CylaVanBorrow borrow) {
        return getPlanGroupCount(borrow.getTimeCount());
    }

    private int getPlanGroupCount(int quarterCount) {
        // E.g. 4 quarters give 12 plans, and 0 quarters give none.
        return quarterCount * 3;
    }

    /**
     * 按总本金均分每季度的本金，其中每季度中的前两期本金为0.00，最后一期本金才是该季度本金
     * @param capital
     * @param quarterCount
     * @return
     */
    public List<BigDecimal> getQuarterCapitals(BigDecimal capital, int quarterCount) {
        // The rounding applies only locally, and a zero quarterCount makes the divide throw
        // ArithmeticException; e.g. 1000 over 3 quarters gives an average of 333.33 placed at
        // plans 3, 6 and 9, and the sum of 999.99 leaves 0.01 added to plan 9, which becomes
        // 333.34.
        capital = capital.setScale(2, RoundingMode.HALF_UP);
        BigDecimal average = capital.divide(BigDecimal.valueOf(quarterCount), 2, RoundingMode.HALF_UP);
        List<BigDecimal> data = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO;
        int planGroupCount = getPlanGroupCount(quarterCount);
        for (int i = 0; i < planGroupCount; i++) {
            BigDecimal cp = new BigDecimal("0.00");
            int mode = (i + 1) % 3;
            if (mode == 0) {
                cp = average;
            }
            sum = sum.add(cp);
            if (i == (planGroupCount - 1) &&
                    sum.compareTo(capital) != 0) {
                BigDecimal offset = capital.subtract(sum);
                cp = cp.add(offset);
            }
            data.add(cp);
        }
        return data;
    }

    @Override
    protected Map<Integer, Map<Long, List<BigDecimal>>> getCapitalInterestMap(CylaVanBorrow borrow,
                                                                              List<CylaVanBid> bids) {
        Map<Integer, Map<Long, List<BigDecimal>>> capitalInterestMap = new HashMap<>();
        int planGroupCount = getPlanGroupCount(borrow.getTimeCount());

        for (CylaVanBid bid : bids) {
            Long bidId = bid.getId();
            // 获取该出价各期的本金和利息，再按期数归入对应的期
            Map<Integer, List<BigDecimal>> bidCapitalInterestMap = getCapitalInterest(bid.getAmount(), borrow.getRate(), borrow.getTimeCount());
            for (int i = 1; i <= planGroupCount; i++) {
                // Outer entries are created while handling the first bid, so with no bids the
                // result is empty.
                if (!capitalInterestMap.containsKey(i)) {
                    capitalInterestMap.put(i, new HashMap<>());
                }
                capitalInterestMap.get(i).put(bidId, bidCapitalInterestMap.get(i));
            }
        }
        return capitalInterestMap;
    }

    /**
     * 获取每期的本金和利息，每期利息按当期尚未归还的本金计算
     * @param amount
     * @param rate
     * @param quarterCount
     * @return
     */
    private Map<Integer, List<BigDecimal>> getCapitalInterest(BigDecimal amount, BigDecimal rate, int quarterCount) {
        Map<Integer, List<BigDecimal>> target = new HashMap<>();
        int planGroupCount = getPlanGroupCount(quarterCount);
        List<BigDecimal> capitals = getQuarterCapitals(amount, quarterCount);   // 每期本金
        BigDecimal capitalSum = BigDecimal.ZERO;
        // Walking backwards makes capitalSum the capital still owed at plan i, including what that
        // plan repays; in the 1000 example, plans 1-3 accrue on 1000.00, plans 4-6 on 666.67 and
        // plans 7-9 on 333.34.
        for (int i = planGroupCount - 1; i >= 0; i--) {
            BigDecimal capital = capitals.get(i);
            capitalSum = capitalSum.add(capital);
            List<BigDecimal> data = new ArrayList<>();
            data.add(capital);
            data.add(calculateInterestInner(capitalSum, rate));
            target.put(i + 1, data);
        }
        return target;
    }

}
