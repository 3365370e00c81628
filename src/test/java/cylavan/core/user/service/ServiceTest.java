/*
 * Tests customer service staff. A VIP customer is assigned to one service user, and that service
 * cannot be suspended while it still has the customer. After the customer moves to a second
 * service, the first can be suspended. The second service then lists the customer and writes a
 * note on it. suspend grants the service-admin authority to the bean's login user and refreshes it
 * before acting.
 */
package cylavan.core.user.service;

import java.util.Date;

import luna.core.test.LoginUtil4Test;

import org.junit.Assert;
import org.junit.Test;

import cylavan.core.test.CylaVanAuthUtil;
import cylavan.core.test.CylaVanServiceUtil;
import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.CylaVanVipUtil;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.service.usernote.CylaVanUserServiceNoteBean;

public class ServiceTest extends TestCaseCylaVanBase {

	private String suspend(CylaVanUser service) {
		CylaVanServiceBean bean = getUiBean(CylaVanServiceBean.class);
		// The grant is followed by refreshLoginUser, so the bean sees the new authority.
		CylaVanAuthUtil.grantAuth(bean.getLoginUser(), "R_SERVICE_ADMIN");
		bean.refreshLoginUser();
		bean.getParams().put("serviceId", service.getId());
		bean.suspendService();
		return bean.getNotify();
	}

	@Test
	public void administratorMovesCustomersAndSuspendsTheEmptyService() {
		CylaVanUser customer = CylaVanUserUtil.SINGLETON.loginUser();
		CylaVanVipUtil.makeUserVipByGift(customer, new Date());
		CylaVanUser first = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
		CylaVanServiceUtil.make2BeService(first);
		CylaVanUser second = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
		String secondPassword = CylaVanUserUtil.SINGLETON.getRawPassword();
		CylaVanServiceUtil.make2BeService(second);

		CylaVanServiceUtil.switchService(customer, first.getId());
		// The first service still holds the customer, so suspension is refused.
		Assert.assertEquals("stillHasCustomer", suspend(first));
		CylaVanServiceUtil.switchService(customer, second.getId());
		// With the customer moved to the second service, the first has none left.
		Assert.assertEquals("suspendServiceOK", suspend(first));

		// the new service sees its customer and writes a note on it
		LoginUtil4Test.login(second, secondPassword);
		CylaVanServiceControlPanelBean panel = getUiBean(CylaVanServiceControlPanelBean.class);
		// The panel reads the service id from the "eid" request parameter.
		panel.getRequestEnv().addParam("eid", second.getId().toString());
		Assert.assertEquals(customer.getId(), panel.getCustomers().getItems().get(0).getUserId());
		// Two services were made and the first was suspended, and one is listed.
		Assert.assertEquals(1, panel.getAllServices().size());
		CylaVanUserServiceNoteBean noteBean = getUiBean(CylaVanUserServiceNoteBean.class);
		// For the note bean, "eid" names the customer instead of the service.
		noteBean.getRequestEnv().addParam("eid", customer.getId().toString());
		noteBean.getParams().put("usernote", "likes short loans");
		noteBean.modifyUserNote();
		Assert.assertEquals("modifyNoteOK", noteBean.getNotify());
	}
}
