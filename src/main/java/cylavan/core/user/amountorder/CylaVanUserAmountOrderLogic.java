/*
 * Reads and rewrites fund-selection orders. A read queries a user's rows for one order type,
 * sorted by sortOrder; when the user has none, it falls back to the system user's rows, then
 * converts the rows to account amount types. getAmountOrders repeats this read for every type
 * except UNDEFINED. A modify loads the user's existing rows for the type, reuses the row for each
 * given account amount type or creates one, and saves the rows with positions numbered from 1 in
 * list order.
 */
package cylavan.core.user.amountorder;

import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.core.logic.LogicAbstract;
import luna.util.ArrayUtil;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

import cylavan.core.fund.account.AccountAmountType;
import cylavan.core.sys.user.ICylaVanSystemUserLogic;

import org.springframework.stereotype.Service;

@Service("iCylaVanUserAmountOrderLogic")
public class CylaVanUserAmountOrderLogic extends LogicAbstract<CylaVanUserAmountOrder>
        implements ICylaVanUserAmountOrderLogic {

    public CylaVanUserAmountOrderLogic() {

    }

    @Override
    public Map<AmountOrderType, List<AccountAmountType>> getAmountOrders(Long userId) {
        Map<AmountOrderType, List<AccountAmountType>> map = new HashMap<>();
        EnumSet<AmountOrderType> enums = EnumSet.allOf(AmountOrderType.class);
        for (AmountOrderType t : enums) {
            if (t != AmountOrderType.UNDEFINED) {
                map.put(t, getAmountOrder(userId, t));
            }
        }
        return map;
    }

    @Override
    public List<AccountAmountType> getAmountOrder(Long userId, AmountOrderType amountOrderType) {
        List<CylaVanUserAmountOrder> amountOrders = getAmountOrderInner(userId, amountOrderType);
        // 用户未设置时使用系统用户的规则
        if (amountOrders.isEmpty()) {
            amountOrders = getAmountOrderInner(ICylaVanSystemUserLogic.SYSTEM_USER_ID, amountOrderType);
        }
        // The list is empty when neither the user nor the system user has rows for the type. A
        // user with any row for the type gets only their own rows.
        List<AccountAmountType> target = new ArrayList<>();
        for (CylaVanUserAmountOrder amountOrder : amountOrders) {
            target.add(amountOrder.getAccountAmountType());
        }
        return target;
    }

    private List<CylaVanUserAmountOrder> getAmountOrderInner(Long userId,
                                                             AmountOrderType amountOrderType) {
        CylaVanUserAmountOrderCondition cd = new CylaVanUserAmountOrderCondition();
        cd.eqUserId(userId);
        cd.eqAmountOrderType(amountOrderType);
        cd.orderByAsc("sortOrder");
        return getItems(cd);
    }

    @Override
    @LunaOpLog(type = LunaOpType.MODIFY_AMOUNT_ORDER)
    public LunaOpReturn modifyAmountOrderTX(Long userId, AmountOrderType amountOrderType,
                                            List<Integer> amountOrderValues, Date time, Long loginUserId) {
        List<CylaVanUserAmountOrder> amountOrders = getAmountOrderInner(userId, amountOrderType);
        // The map is keyed on the entity's int field, so each existing row is found by its account
        // amount type. Rows whose type is absent from the new list are left unchanged.
        Map<Integer, CylaVanUserAmountOrder> amountOrdersMap = ArrayUtil.toMap("_accountAmountTypeInt",
                amountOrders);
        // For values in the order A, B, C, their rows get sortOrder 1, 2 and 3, whether they are
        // reused or new.
        int sortOrder = 1;
        for (Integer accountAmountTypeInt : amountOrderValues) {
            CylaVanUserAmountOrder amountOrder = getAmountOrderFromIfNullCreate(amountOrdersMap,
                    accountAmountTypeInt, userId, amountOrderType, time);
            amountOrder.setSortOrder(sortOrder);
            saveEntity(amountOrder);
            sortOrder++;
        }
        // Returns a success result carrying the target user, the type's caption and the acting
        // user, alongside the MODIFY_AMOUNT_ORDER log annotation.
        return new LunaOpReturn(LunaOpResult.SUCCEED, userId, amountOrderType.getCaption(), loginUserId);
    }

    private CylaVanUserAmountOrder getAmountOrderFromIfNullCreate(Map<Integer,
            CylaVanUserAmountOrder> amountOrdersMap, Integer accountAmountTypeInt, Long userId,
                                                                  AmountOrderType amountOrderType, Date time) {
        CylaVanUserAmountOrder amountOrder = amountOrdersMap.get(accountAmountTypeInt);
        // New rows take the call's time as their created date. Reused rows keep their own date and
        // change only in sortOrder.
        if (amountOrder == null) {
            amountOrder = new CylaVanUserAmountOrder();
            amountOrder.setCreatedDate(time);
            amountOrder.setUserId(userId);
            amountOrder.setAmountOrderType(amountOrderType);
            amountOrder.setAccountAmountTypeInt(accountAmountTypeInt);
        }
        return amountOrder;
    }
}
