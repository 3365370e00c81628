/*
 * Test helper that sets the three reference ids on the UI bean's login user detail, saves it, then
 * clears the Hibernate session so later reads hit the database.
 */
package cylavan.core.test;

import luna.core.bizz.basicdata.user.userdetail.LunaUserDetailBean;
import luna.core.test.TestCaseLunaCoreBase;
import luna.data.hibernate.HibernateUtil;

public final class LunaUserDetailUtil {
    public static void saveReference(Long userId, Long reference1, Long reference2, Long reference3) {
        LunaUserDetailBean bean = TestCaseLunaCoreBase.getUiBeanStatic(LunaUserDetailBean.class);
        bean.getLoginUserDetail().setReference1(reference1);
        bean.getLoginUserDetail().setReference2(reference2);
        bean.getLoginUserDetail().setReference3(reference3);
        bean.saveUserDetail();
        HibernateUtil.clearSession();
    }
}
