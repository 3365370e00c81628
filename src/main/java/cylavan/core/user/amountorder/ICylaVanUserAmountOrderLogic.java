/*
 * Service contract for reading a user's fund-selection orders, with fallback to the system user,
 * and for saving a new order for one type.
 */
package cylavan.core.user.amountorder;

import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.core.logic.ILogic;
import luna.util.oplog.LunaOpReturn;

import cylavan.core.fund.account.AccountAmountType;

public interface ICylaVanUserAmountOrderLogic extends ILogic<CylaVanUserAmountOrder> {
    public Map<AmountOrderType, List<AccountAmountType>> getAmountOrders(Long userId);

    public List<AccountAmountType> getAmountOrder(Long userId, AmountOrderType amountOrderType);

    /**
     * amountOrderValues are account amount type ints in the desired order; the web bean validates
     * them before calling.
     */
    public LunaOpReturn modifyAmountOrderTX(Long userId, AmountOrderType amountOrderType,
                                            List<Integer> amountOrderValues, Date time, Long loginUserId);

}
