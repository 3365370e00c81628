/*
 * Test helper that logs a user in, then sets that user's company name and address through the
 * company UI bean at a given time. It saves the company and asserts that the bean reports success.
 */
package luna.core.bizz.test;

import java.util.Date;

import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.userdetail.LunaUserCompany;
import luna.core.bizz.basicdata.user.userdetail.LunaUserCompanyBean;
import luna.core.test.LoginUtil4Test;
import luna.core.test.TestCaseLunaCoreBase;
import luna.data.hibernate.HibernateUtil;

import org.junit.Assert;

public final class LunaUserCompanyUtil {

	public static void saveUserCompany(LunaUserBase user, String password,
			String name, String address, Date time) {
		LoginUtil4Test.login(user, password);
		LunaUserCompanyBean bean = TestCaseLunaCoreBase.getUiBeanStatic(LunaUserCompanyBean.class);
		bean.setCurrentTime(time);
		LunaUserCompany userCompany = bean.getUserCompany();
		userCompany.setName(name);
		userCompany.setAddress(address);
		bean.saveUserCompany();
		Assert.assertEquals("saveUserCompanyOK", bean.getNotify());
		// Clearing the Hibernate session after the save makes later reads load from the database
		// rather than from entities already held in the session.
		HibernateUtil.clearSession();
	}
}
