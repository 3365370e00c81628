/*
 * Drives an online recharge end to end for tests. The overloads normalize the user and amount, log
 * in first when given a password, and all end in the Long/BigDecimal variant. That variant
 * confirms a recharge through the UI bean with the system user's GoPay pay config, then rebuilds a
 * bean on the same request environment to read the form meant for the payment system. It replays
 * that form into the GoPay simulation bean to get a success feedback and hands it to the recharge
 * logic. It asserts PAY_OK, clears the Hibernate session and returns the logged-in user's newest
 * recharge record.
 */
package cylavan.core.test;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import luna.core.test.LoginUtil4Test;
import luna.core.test.LunaRequestEnvTest;
import luna.core.test.TestCaseLunaCoreBase;
import luna.data.hibernate.HibernateUtil;

import cylavan.core.fund.recharge.online.ICylaVanPayConfigLogic;
import cylavan.core.fund.recharge.online.ICylaVanRechargeOnlineLogic;
import cylavan.core.fund.recharge.online.CylaVanPayConfig;
import cylavan.core.fund.recharge.online.CylaVanPayConfigCondition;
import cylavan.core.fund.recharge.online.CylaVanRechargeOnline;
import cylavan.core.fund.recharge.online.CylaVanRechargeOnlineBean;
import cylavan.core.fund.recharge.online.CylaVanRechargeOnlineCondition;
import cylavan.core.fund.recharge.online.PaySystemType;
import cylavan.core.fund.recharge.online.RechargeOnlineState;
import cylavan.core.fund.recharge.online.gopay.GopaySimulationBean;
import cylavan.core.sys.user.ICylaVanSystemUserLogic;
import cylavan.core.user.CylaVanUser;

import org.junit.Assert;

public final class CylaVanRechargeOnlineUtil {
    /**
     * String amounts go through new BigDecimal(String), so "100.50" keeps its scale, and a
     * non-numeric string throws NumberFormatException before any login or bean call.
     */
    public static CylaVanRechargeOnline recharge(CylaVanUser user, String password, String amount, Date time) {
        return recharge(user, password, new BigDecimal(amount), time);
    }

    /**
     * Only the overloads that take a password log in first; the others run as whichever user is
     * already logged in.
     */
    public static CylaVanRechargeOnline recharge(CylaVanUser user, String password, BigDecimal amount, Date time) {
        LoginUtil4Test.login(user, password);

        return recharge(user.getId(), amount, time);
    }

    public static CylaVanRechargeOnline recharge(Long userId, String amount, Date time) {
        return recharge(userId, new BigDecimal(amount), time);
    }

    public static CylaVanRechargeOnline recharge(CylaVanUser user, String amount, Date time) {
        return recharge(user.getId(), new BigDecimal(amount), time);
    }

    public static CylaVanRechargeOnline recharge(CylaVanUser user, BigDecimal amount, Date time) {
        return recharge(user.getId(), amount, time);
    }

    /**
     * The returned record is looked up by the bean's logged-in user, so it is that user's most
     * recent recharge by creation date.
     */
    public static CylaVanRechargeOnline recharge(Long userId, BigDecimal amount, Date time) {
        CylaVanRechargeOnlineBean bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanRechargeOnlineBean.class);
        bean.setCurrentTime(time);

        // The pay config is looked up again on each call; amount.toString() keeps the BigDecimal
        // scale, so 100.50 is sent as "100.50".
        bean.getParams().put("payConfigId", getGoPayConfig().getId());
        bean.getParams().put("rechargeAmount", amount.toString());

        String result = bean.confirmRecharge();
        // An empty notify and an empty result are how confirmRecharge signals success; any message
        // fails the test here.
        Assert.assertEquals("", bean.getNotify());
        Assert.assertEquals("", result);

        // 模拟购买成功，获取提交的表单
        LunaRequestEnvTest requestEnvTest = (LunaRequestEnvTest) bean.getRequestEnv();

        // A second bean is built and given the first bean's request environment so getFormParams
        // sees the state left by confirmRecharge; the time and a fixed IP are set on it as well.
        bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanRechargeOnlineBean.class);
        bean.setCurrentTime(time);
        bean.setRequestEnv(requestEnvTest);
        bean.setIp("203.0.113.45");

        Map<String, String> submitForm = bean.getFormParams();

        GopaySimulationBean goPaySystemSimulationBean = TestCaseLunaCoreBase.getUiBeanStatic(GopaySimulationBean.class);
        // Each submitted form field becomes a request parameter of the simulation bean, which then
        // builds the success feedback from them.
        for (Map.Entry<String, String> en : submitForm.entrySet()) {
            goPaySystemSimulationBean.getRequestEnv().addParam(en.getKey(), en.getValue());
        }

        Map<String, String> feedbackData = goPaySystemSimulationBean.getFormFeedbackSuccess();
        ICylaVanRechargeOnlineLogic logic = bean.getLogicService(ICylaVanRechargeOnlineLogic.class);
        // The feedback is handled directly by the logic service as a GO_PAY callback at the same
        // time as the recharge.
        RechargeOnlineState resut = logic.doRechargeFeedback(feedbackData, PaySystemType.GO_PAY, time);
        Assert.assertEquals(RechargeOnlineState.PAY_OK, resut);

        // Clearing the session makes the following query read stored state rather than entities
        // cached in the session.
        HibernateUtil.clearSession();

        CylaVanRechargeOnlineCondition cd = new CylaVanRechargeOnlineCondition();
        cd.eqUserId(bean.getLoginUser().getId());
        cd.orderByDescCreatedDate();

        ICylaVanRechargeOnlineLogic rechargeOnlineLogic = bean.getLogicService(ICylaVanRechargeOnlineLogic.class);
        return rechargeOnlineLogic.getEntity(cd);
    }

    /**
     * Finds the pay config owned by the system user for the GO_PAY pay system.
     */
    private static CylaVanPayConfig getGoPayConfig() {
        CylaVanRechargeOnlineBean bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanRechargeOnlineBean.class);

        ICylaVanPayConfigLogic payConfigLogic = bean.getLogicService(ICylaVanPayConfigLogic.class);
        CylaVanPayConfigCondition cd = new CylaVanPayConfigCondition();
        cd.eqUserId(ICylaVanSystemUserLogic.SYSTEM_USER_ID);
        cd.eqPaySystem(PaySystemType.GO_PAY);
        return payConfigLogic.getEntity(cd);
    }
}
