/*
 * Handles web requests that change the fund-selection order for the logged-in user or for the
 * system user, and exposes both users' current orders to the view. A modify request reads the
 * order type and a token string of account amount type values from request parameters. It checks
 * the type, then checks that the values are an exact arrangement of the type's required account
 * amount types, then checks the phone verification code. Only when all three pass does it call the
 * logic service and set a success notice. Each failed check sets its own notice, and the method
 * always redirects.
 */
package cylavan.core.user.amountorder;

import java.util.List;
import java.util.Map;
import java.util.Set;

import luna.util.ArrayUtil;
import luna.util.StrUtil;

import cylavan.core.fund.account.AccountAmountType;
import cylavan.core.sys.user.ICylaVanSystemUserLogic;
import cylavan.core.user.WebBeanUserSupportCylaVanDefault;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanUserAmountOrderBean")
public class CylaVanUserAmountOrderBean extends
        WebBeanUserSupportCylaVanDefault<CylaVanUserAmountOrder, ICylaVanUserAmountOrderLogic,
                CylaVanUserAmountOrderCondition> {

    /**
     * Request parameter names read by the modify path, followed by the notice keys it sets.
     */
    public static final String PARAM_AMOUNT_ORDER_STR = "amountOrderStr";
    public static final String PARAM_AMOUNT_ORDER_TYPE = "amountOrderType";
    public static final String NOTIFY_MODIFY_AMOUNT_ORDER_OK = "modifyAmountOrderOK";
    public static final String NOTIFY_AMOUNT_ORDER_STR_ERROR = "amountOrderStrError";
    public static final String NOTIFY_AMOUNT_ORDER_TYPE_ERROR = "amountOrderTypeError";

    /**
     * Lazily filled caches. Prototype scope gives each bean instance its own copy, so each result
     * is loaded at most once per instance.
     */
    private Map<AmountOrderType, List<AccountAmountType>> _userAmoutOrders;
    private Map<AmountOrderType, List<AccountAmountType>> _sysAmoutOrders;

    private AmountOrderType _amountOrderTypeByURL;

    public CylaVanUserAmountOrderBean() {
    }

    public String modifyAmountOrder() {
        return modifyAmountOrderInner(getLoginUser().getId());
    }

    /**
     * The system user's order is the fallback used when a user has none. The logged-in user is
     * still recorded as the one who made the change.
     */
    public String modifyAmountOrder4SystemUser() {
        return modifyAmountOrderInner(ICylaVanSystemUserLogic.SYSTEM_USER_ID);
    }

    @Override
    protected String getSafePhoneVcodeType() {
        return "修改资金选择规则";
    }

    private String modifyAmountOrderInner(Long userId) {
        AmountOrderType amountOrderType = getAmountOrderType();
        List<Integer> amountOrderValues = getAmountOrderValuesFromToken();
        // The && chain stops at the first failure, so only one notice is set, and values are never
        // checked against UNDEFINED's required set.
        if (checkAmountOrderType(amountOrderType)
                && checkAmountOrderValues(amountOrderValues, amountOrderType)
                && isVcodePhoneOK()) {
            getLogicService().modifyAmountOrderTX(userId, amountOrderType, amountOrderValues,
                    getCurrentTime(), getLoginUser().getId());
            setNotify(NOTIFY_MODIFY_AMOUNT_ORDER_OK);
        }
        return redirect();
    }

    private AmountOrderType getAmountOrderType() {
        int amountOrderTypeInt = getParamInt(PARAM_AMOUNT_ORDER_TYPE);
        AmountOrderType amountOrderType = AmountOrderType.UNDEFINED.getEnum(amountOrderTypeInt);
        return amountOrderType;
    }

    private boolean checkAmountOrderValues(List<Integer> amountOrderValues,
                                           AmountOrderType amountOrderType) {
        boolean result = false;
        // Duplicates are caught by comparing sizes: a list of 1,1,2 gives a set of size 2, not 3,
        // and fails. Values that match no account amount type become UNDEFINED, which none of the
        // required sets contains.
        Set<Integer> amountOrderValuesSet = ArrayUtil.toSet(amountOrderValues);
        // 不可重复，且须与该类型所需的资金类型完全一致
        if (amountOrderValues.size() == amountOrderValuesSet.size()
                && amountOrderValuesSet.size() == amountOrderType
                .getRequiredAccountAmountTypes().size()) {
            result = true;
            for (Integer v : amountOrderValuesSet) {
                AccountAmountType amountType = AccountAmountType.UNDEFINED.getEnum(v);
                if (!amountOrderType.getRequiredAccountAmountTypes().contains(amountType)) {
                    result = false;
                    break;
                }
            }
        }
        if (!result) {
            setNotify(NOTIFY_AMOUNT_ORDER_STR_ERROR);
            return false;
        }
        return true;
    }

    private List<Integer> getAmountOrderValuesFromToken() {
        String amountOrderStr = getParam(PARAM_AMOUNT_ORDER_STR);
        List<Integer> list = StrUtil.getTokens(amountOrderStr, Integer.class);
        return list;
    }

    private boolean checkAmountOrderType(AmountOrderType amountOrderType) {
        if (amountOrderType == AmountOrderType.UNDEFINED) {
            setNotify(NOTIFY_AMOUNT_ORDER_TYPE_ERROR);
            return false;
        }
        return true;
    }

    public AmountOrderType getAmountOrderTypeByURL() {
        if (_amountOrderTypeByURL == null) {
            // Reads the "type" parameter, not amountOrderType. Because getEnum never returns null,
            // the result is cached after the first call.
            int value = getRequestEnv().getParamInt("type");
            _amountOrderTypeByURL = AmountOrderType.UNDEFINED.getEnum(value);
        }
        return _amountOrderTypeByURL;
    }


    public Map<AmountOrderType, List<AccountAmountType>> getUserAmoutOrders() {
        if (_userAmoutOrders == null) {
            _userAmoutOrders = getLogicService().getAmountOrders(getLoginUser().getId());
        }
        return _userAmoutOrders;
    }

    public Map<AmountOrderType, List<AccountAmountType>> getSysAmoutOrders() {
        if (_sysAmoutOrders == null) {
            _sysAmoutOrders = getLogicService().getAmountOrders(ICylaVanSystemUserLogic.SYSTEM_USER_ID);
        }
        return _sysAmoutOrders;
    }

}
