/*
 * Interest-only schedules: every plan charges interest on the full bid amount through the
 * inherited calculateInterestInner, and capital is 0.00 until the last plan, which repays the
 * whole bid amount. getCapitalInterestMap builds a fresh bid map for each plan index from 1 to the
 * plan count.
 */
package cylavan.core.borrowing.calculator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.borrowing.borrow.CylaVanBorrow;

public abstract class CalculatorPlanInterestBase extends CalculatorMonthBase {

    @Override
    protected Map<Integer, Map<Long, List<BigDecimal>>> getCapitalInterestMap(CylaVanBorrow borrow,
                                                                              List<CylaVanBid> bids) {
        int planGroupCount = getPlanGroupCount(borrow);

        // 根据出价下的各期数据，统计出每期应还数据
        Map<Integer, Map<Long, List<BigDecimal>>> capitalInterestMap = new HashMap<>();
        for (int i = 1; i <= planGroupCount; i++) {
            capitalInterestMap.put(i, getBidAmountDataMap(borrow, bids, i, planGroupCount));
        }
        return capitalInterestMap;
    }

    private Map<Long, List<BigDecimal>> getBidAmountDataMap(CylaVanBorrow borrow,
                                                             List<CylaVanBid> bids, int planIndex,
                                                             int planGroupCount) {
        Map<Long, List<BigDecimal>> bidAmountDataMap = new HashMap<>();
        for (CylaVanBid bid : bids) {
            BigDecimal capital = new BigDecimal("0.00");
            // Only the last plan index carries capital, so a bid's plan capitals add up to exactly
            // its amount.
            if (planIndex == planGroupCount) {
                capital = bid.getAmount(); // 到达最后一期才做本金还款
            }
            List<BigDecimal> bidAmountData = new ArrayList<>();
            bidAmountData.add(capital);
            // Interest uses the full amount in every plan, including the last, since no capital is
            // repaid before it.
            bidAmountData.add(calculateInterestInner(bid.getAmount(), borrow.getRate()));
            bidAmountDataMap.put(bid.getId(), bidAmountData);
        }
        return bidAmountDataMap;
    }

}
