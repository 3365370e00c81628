/*
 * Single-payment calculators where timeCount counts days: there is one plan, due timeCount days
 * after the given time, in which each bid repays its whole amount plus interest for those days.
 * Interest is amount*rate*days/360, rounded to cents.
 */
package cylavan.core.borrowing.calculator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.DateUtil;

import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.borrowing.borrow.CylaVanBorrow;

public abstract class CalculatorDayInterestBase extends CalculatorBase {

    /**
     * E.g. 10000 at 0.12 for 90 days gives 10000*0.12*90/360=300.00.
     */
    private BigDecimal calculateInterestInner(BigDecimal amount, BigDecimal rate, int timeCount) {
        return amount.multiply(rate).multiply(new BigDecimal(timeCount)).divide(new BigDecimal("360"), 2, RoundingMode.HALF_UP);
    }

    @Override
    protected Map<Integer, Map<Long, List<BigDecimal>>> getCapitalInterestMap(CylaVanBorrow borrow,
                                                                              List<CylaVanBid> bids) {
        // 按出价为依据，获取各出价的当期本息（这个时候代表的当期即最后一期，一次性还本付息）
        Map<Long, List<BigDecimal>> bidAmountDataMap = new HashMap<>();
        for (CylaVanBid bid : bids) {
            List<BigDecimal> bidAmountData = new ArrayList<>();
            bidAmountData.add(bid.getAmount());
            bidAmountData.add(calculateInterestInner(bid.getAmount(), borrow.getRate(), borrow.getTimeCount()));
            bidAmountDataMap.put(bid.getId(), bidAmountData);
        }
        // 将一次性的本息按借款期数转换到对应期数
        int planGroupCount = getPlanGroupCount(borrow);
        Map<Integer, Map<Long, List<BigDecimal>>> capitalInterestMap = new HashMap<>();
        for (int i = 1; i <= planGroupCount; i++) {
            // Each plan index gets its own copy of the map, but the copies hold the same [capital,
            // interest] lists.
            capitalInterestMap.put(i, new HashMap<>(bidAmountDataMap));
        }
        return capitalInterestMap;
    }

    @Override
    protected int getPlanGroupCount(CylaVanBorrow borrow) {
        return 1; // 默认只有一期--最后一期
    }

    @Override
    protected List<Date> getExpireDates(Date time, CylaVanBorrow borrow) {
        // One date, matching the single plan, so fillReceiptPlans reads index 0.
        return ArrayUtil.toList(DateUtil.addDays(time, borrow.getTimeCount()));
    }

}
