/*
 * Defines the keys and accessors for the data map shared by the auto bid checks, and builds the
 * ordered check list once from the Spring context and caches it. Amounts and the partial-success
 * flag are read back by parsing their string form.
 */
package cylavan.core.borrowing.bid.auto.hit;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import luna.core.LunaApp;

public final class AutoBidHitUtil {
    /**
     * Lazily built, cached list of every IAutoBidHit bean; stays null until the first call to
     * getAllAutoBidHits.
     */
    private static List<IAutoBidHit> _allAutoBidHits = null;

    /**
     * 自动投标金额
     */
    public static final String PARAM_AUTO_AMOUNT = "PARAM_AUTO_AMOUNT";
    /**
     * 剩余金额
     */
    public static final String PARAM_AMOUNT_LAFT = "PARAM_AMOUNT_LAFT";
    /**
     * 理由
     */
    public static final String PARAM_REASON = "PARAM_REASON";
    /**
     * 上一笔投标是否部分成交
     */
    public static final String PARAM_IS_LAST_BID_BE_ADJUST = "PARAM_IS_LAST_BID_BE_ADJUST";

    /**
     * Synchronized so concurrent first calls build the list only once.
     */
    public static synchronized List<IAutoBidHit> getAllAutoBidHits() {
        if (_allAutoBidHits == null) {
            Map<String, IAutoBidHit> autoBidHitMap = LunaApp.SINGLETON.getSpringContext().getBeansOfType(IAutoBidHit.class);
            AutoBidHitAmount autoBidHitAmount = null;
            _allAutoBidHits = new ArrayList<>();
            for (Map.Entry<String, IAutoBidHit> en : autoBidHitMap.entrySet()) {
                IAutoBidHit autoBidHit = en.getValue();
                // The amount check is held back by exact class match, so a subclass of
                // AutoBidHitAmount would stay in the general order.
                if (autoBidHit.getClass().equals(AutoBidHitAmount.class)) {
                    autoBidHitAmount = (AutoBidHitAmount) autoBidHit;
                    continue;
                }
                _allAutoBidHits.add(autoBidHit);
            }
            // 金额检查放在最后
            _allAutoBidHits.add(autoBidHitAmount);
        }
        return _allAutoBidHits;
    }

    public static void setReason(Map<String, Object> data, String reason) {
        setParam(data, reason, PARAM_REASON);
    }

    public static String getReason(Map<String, Object> data) {
        return data.get(PARAM_REASON).toString();
    }


    public static void setAutoAmount(Map<String, Object> data, BigDecimal autoAmount) {
        setParam(data, autoAmount, PARAM_AUTO_AMOUNT);
    }


    public static BigDecimal getAutoAmount(Map<String, Object> data) {
        return getAmount(data, PARAM_AUTO_AMOUNT);
    }

    public static BigDecimal getAmountLeft(Map<String, Object> data) {
        return getAmount(data, PARAM_AMOUNT_LAFT);
    }


    public static void setAmountLeft(Map<String, Object> data, BigDecimal amountLeft) {
        setParam(data, amountLeft, PARAM_AMOUNT_LAFT);
    }

    public static boolean isLastBidPartialSuccess(Map<String, Object> data) {
        if (data.containsKey(PARAM_IS_LAST_BID_BE_ADJUST)) {
            // The flag is parsed from its string form, so only a value whose text is "true" in any
            // letter case yields true; an absent key yields false.
            return new Boolean(data.get(PARAM_IS_LAST_BID_BE_ADJUST).toString());
        } else {
            return false;
        }
    }

    public static void setLastBidPartialSuccess(Map<String, Object> data, boolean val) {
        setParam(data, val, PARAM_IS_LAST_BID_BE_ADJUST);
    }

    /**
     * Converts through toString, so a stored BigDecimal, other number or numeric string all read
     * back; a stored 100.50 becomes BigDecimal 100.50.
     */
    private static BigDecimal getAmount(Map<String, Object> data, String key) {
        return new BigDecimal(data.get(key).toString());
    }

    private static void setParam(Map<String, Object> data, Object val, String key) {
        data.put(key, val);
    }

}
