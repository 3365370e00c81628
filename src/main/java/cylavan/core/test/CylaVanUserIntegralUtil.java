/*
 * Test helpers for invest integral. runIntegralTask runs the invest-integral activity handler
 * named in config at a given time. getUserInvestIntegral reads a user's current invest integral,
 * and exchargeInvestIntegral logs in and exchanges a given amount through the UI bean. The helpers
 * that change data clear the Hibernate session so later reads see stored values.
 */
package cylavan.core.test;

import java.util.Date;

import luna.core.test.LoginUtil4Test;
import luna.core.test.TestCaseLunaCoreBase;
import luna.data.hibernate.HibernateUtil;
import luna.util.WebEnv;

import cylavan.core.activity.ActivityHandlerUtil;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.integral.ICylaVanUserIntegralLogic;
import cylavan.core.user.integral.InvestIntegralActivityHandler;
import cylavan.core.user.integral.CylaVanUserIntegral;
import cylavan.core.user.integral.CylaVanUserIntegralBean;

import org.junit.Assert;

public final class CylaVanUserIntegralUtil {
    public static int runIntegralTask(Date time) {
        // The handler is found by the name stored under config key data_invest_point_handler and
        // must be an InvestIntegralActivityHandler, or the cast throws ClassCastException.
        String investIntegralHandlerName = WebEnv.SINGLETON.getConfig("data_invest_point_handler");
        InvestIntegralActivityHandler handler = (InvestIntegralActivityHandler) ActivityHandlerUtil.getHandler(investIntegralHandlerName);
        // The handler's count is returned unchanged after the session is cleared.
        int count = handler.handleInvestIntegral(time);
        HibernateUtil.clearSession();
        return count;
    }

    public static int getUserInvestIntegral(Long userId) {
        ICylaVanUserIntegralLogic integralLogic = TestCaseLunaCoreBase.getLogicServiceStatic(ICylaVanUserIntegralLogic.class);
        CylaVanUserIntegral userIntegral = integralLogic.getUserIntegralTX(userId);

        return userIntegral.getInvestIntegral();
    }

    public static void exchargeInvestIntegral(CylaVanUser user, String password, int investIntegral) {
        // Logs in before creating the bean so the exchange is made for this user.
        LoginUtil4Test.login(user, password);

        CylaVanUserIntegralBean bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanUserIntegralBean.class);
        bean.getParams().put("investIntegral", investIntegral);

        bean.exchangeIntegral();
        // exchangeOK is the success notify; any other message fails the test before the session is
        // cleared.
        Assert.assertEquals("exchangeOK", bean.getNotify());
        HibernateUtil.clearSession();
    }
}
