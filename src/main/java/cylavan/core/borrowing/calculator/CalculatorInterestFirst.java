/*
 * Interest-first variant of the day-interest calculator. Receipts record 0.00 interest, while each
 * bid's computed interest stays in interestCalculated and is also collected in the caller's extra
 * map under PARAM_BID_INTEREST_MAP, keyed by bid id.
 */
package cylavan.core.borrowing.calculator;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import cylavan.core.borrowing.bid.CylaVanBid;

import org.springframework.stereotype.Service;

@Service
public class CalculatorInterestFirst extends CalculatorDayInterestBase {

    public static final String PARAM_BID_INTEREST_MAP = "PARAM_BID_INTEREST_MAP";

    @Override
    public InterestCalculationType getCalculationType() { return InterestCalculationType.INTEREST_FIRST; }

    @Override
    protected BigDecimal wrapInterest4Receipt(BigDecimal actulaInterest) {
        // 出借的应收明细不记录利息项
        return new BigDecimal("0.00");
    }

    @Override
    protected void extraHandleInterest4ReceiptPlan(CylaVanBid bid, BigDecimal interest,
                                               Map<String, Object> extra) {
        // extra must not be null; the map is created on first use, and a later call for the same
        // bid id replaces that bid's interest.
        if (!extra.containsKey(PARAM_BID_INTEREST_MAP)) {
            extra.put(PARAM_BID_INTEREST_MAP, new HashMap<Long, BigDecimal>());
        }
        Map<Long, BigDecimal> bidInterestMap = (Map<Long, BigDecimal>)extra.get(PARAM_BID_INTEREST_MAP);
        bidInterestMap.put(bid.getId(), interest);
    }

}
