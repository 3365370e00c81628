/*
 * Test helpers that act as a service administrator. Each helper grants R_SERVICE_ADMIN to the
 * bean's login user, refreshes it, fills request parameters, calls the bean action and asserts its
 * success notify. make2BeService saves the given user as a service with a random nickname and
 * motto, and switchService calls the bean's switch action for a user name and service id.
 */
package cylavan.core.test;

import luna.core.test.TestCaseLunaCoreBase;
import luna.data.hibernate.HibernateUtil;
import luna.util.TestUtil;

import cylavan.core.user.CylaVanUser;
import cylavan.core.user.service.CylaVanServiceBean;

import org.junit.Assert;

public final class CylaVanServiceUtil {
    public static void make2BeService(CylaVanUser service) {
        CylaVanServiceBean bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanServiceBean.class);

        CylaVanAuthUtil.grantAuth(bean.getLoginUser(), "R_SERVICE_ADMIN");
        // Refresh after granting so the bean sees the new role before the action runs.
        bean.refreshLoginUser();

        // Ten random 8-character pieces give an 80-character motto.
        String motto = "";
        for (int i = 0; i < 10; i++) {
            motto += TestUtil.getRandom8CharStr();
        }

        bean.getRequestEnv().addParam("user", service.getUsername());
        bean.getParams().put("qq", "123654789");
        bean.getService4Save().setNickName(TestUtil.getRandom8CharStr());
        bean.getService4Save().setMotto(motto);

        bean.saveService();
        Assert.assertEquals("saveServiceOK", bean.getNotify());
    }

    public static void make2BeService(Long userId) {
        make2BeService(CylaVanUserUtil.SINGLETON.get(userId));
    }

    public static void make2BeService(String username) {
        make2BeService(CylaVanUserUtil.SINGLETON.get(username));
    }

    public static void switchService(CylaVanUser user, Long serviceId) {
        CylaVanServiceBean bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanServiceBean.class);

        CylaVanAuthUtil.grantAuth(bean.getLoginUser(), "R_SERVICE_ADMIN");
        bean.refreshLoginUser();

        // The user is passed by display name here, while make2BeService passes the username.
        bean.getParams().put("usernameStr", user.getName());
        bean.getParams().put("serviceId", serviceId);

        bean.switchService();
        Assert.assertEquals("switchServiceOK", bean.getNotify());
        HibernateUtil.clearSession();
    }
}
