/*
 * Test helpers for a user's ordering of account amount types. modifyAmountOrder submits a new
 * ordering through the UI bean at a given time, and getAmountOrder reads the stored ordering back
 * through the logic service. The ordering travels as a token string of the types' values, built by
 * getAmountTypeStr in argument order.
 */
package cylavan.core.test;

import java.util.Date;
import java.util.List;

import luna.core.test.TestCaseLunaCoreBase;
import luna.util.ArrayUtil;
import luna.util.TestUtil;

import cylavan.core.fund.account.AccountAmountType;
import cylavan.core.user.amountorder.AmountOrderType;
import cylavan.core.user.amountorder.ICylaVanUserAmountOrderLogic;
import cylavan.core.user.amountorder.CylaVanUserAmountOrderBean;

import org.junit.Assert;

public final class CylaVanUserAmountOrderUtil {
    public static void modifyAmountOrder(AmountOrderType amountOrderType, Date time, AccountAmountType... amountTypes) {
        CylaVanUserAmountOrderBean bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanUserAmountOrderBean.class);
        bean.setCurrentTime(time);

        // The order type is sent as its numeric value in string form.
        bean.getParams().put("amountOrderType", String.valueOf(amountOrderType.getValue()));
        bean.getParams().put("amountOrderStr", getAmountTypeStr(amountTypes));

        // A phone verification code is produced by the bean's test hook and put back as a request
        // parameter, so the modify action receives the code the bean itself issued.
        bean.getParams().put("vcodePhone", bean.sendVcodePhoneTest());

        bean.modifyAmountOrder();
        Assert.assertEquals("modifyAmountOrderOK", bean.getNotify());
    }

    public static List<AccountAmountType> getAmountOrder(Long userId, AmountOrderType amountOrderType) {
        CylaVanUserAmountOrderBean bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanUserAmountOrderBean.class);
        ICylaVanUserAmountOrderLogic amountOrderLogic = bean.getLogicService();
        return amountOrderLogic.getAmountOrder(userId, amountOrderType);
    }

    public static String getAmountTypeStr(AccountAmountType... amountTypes) {
        // Maps the types to their _value entries in argument order and joins them with
        // TestUtil.makeTokenStr, so the varargs order is the ordering that gets saved.
        List<Integer> values = ArrayUtil.toList("_value", ArrayUtil.toList(amountTypes));
        return TestUtil.makeTokenStr(values);
    }
}
