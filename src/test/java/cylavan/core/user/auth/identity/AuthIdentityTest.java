/*
 * Checks real-name identity approval and real-name locking. The first test approves an identity
 * for the logged-in user. It expects the real name to be stored and locked, and the approved ID
 * number to be refused by the ajax availability check. The second test feeds lockRealName three
 * names in a row and checks the notify of each attempt.
 */
package cylavan.core.user.auth.identity;

import luna.core.bizz.basicdata.user.userdetail.ILunaUserDetailLogic;
import luna.core.bizz.basicdata.user.userdetail.LunaUserDetailBean;
import luna.data.hibernate.HibernateUtil;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import cylavan.core.test.CylaVanAuthIdentityUtil;
import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserBean;
import cylavan.core.user.CylaVanUserWrapper;

public class AuthIdentityTest extends TestCaseCylaVanBase {

	@Test
	public void applyAndApproveLocksRealName() {
		CylaVanUser user = CylaVanUserUtil.SINGLETON.loginUser();
		// personal details saved first: the identity applied for later reads their stored real name
		LunaUserDetailBean detail = getUiBean(LunaUserDetailBean.class);
		detail.getLoginUserDetail().setQq("123456789");
		detail.saveUserDetail();
		// The cleared session makes the approval below read the detail row just saved.
		HibernateUtil.clearSession();
		Assert.assertTrue(CylaVanAuthIdentityUtil.makeUserIdentityAuthed(user.getId(), "张三丰"));
		CylaVanUserWrapper wrapper = (CylaVanUserWrapper) CylaVanUserUtil.SINGLETON.get(user.getId()).getEntityWrapper();
		Assert.assertEquals("张三丰", wrapper.getRealName());
		Assert.assertTrue(wrapper.isLockedRealName());

		// the ajax check: the approved number is taken, another one is free
		String idNumber = getLogicService(ILunaUserDetailLogic.class).getUserDetailWithCreateTempIfNull(user.getId(), null).getIdNumber();
		// The response is a JSON string: "false" means the number is already used by an approved
		// identity.
		Assert.assertEquals("{\"result\":\"false\"}", checkIdNumber(idNumber));
		Assert.assertEquals("{\"result\":\"true\"}", checkIdNumber("440301199001011234"));
	}

	/**
	 * Calls the ajax logic directly with a mock request whose idnumber parameter holds the number.
	 * It returns the JSON text the servlet would write.
	 */
	private String checkIdNumber(String idNumber) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("idnumber", idNumber);
		return ((LunaCheckIdNumberCanAuthAjaxLogic) getLogicService(ILunaCheckIdNumberCanAuthAjaxLogic.class)).getServletResponse(request, null);
	}

	@Test
	public void lockRealNameAlone() {
		CylaVanUser user = CylaVanUserUtil.SINGLETON.loginUser();
		// Each row is a name and its expected notify. The order matters: a non-Chinese name is
		// refused, 李四 locks the name, and any later lock is forbidden.
		String[][] cases = { { "Tom", "realNameNotChinese2_20" }, { "李四", "realNameLockOK" }, { "王五", "realNameLockAgainForbidden" } };
		for (String[] c : cases) {
			// Each attempt needs its own bean and phone code.
			CylaVanUserBean bean = getUiBean(CylaVanUserBean.class);
			bean.getParams().put("realName", c[0]);
			bean.getParams().put("vcodePhone", bean.sendVcodePhoneTest());
			bean.lockRealName();
			Assert.assertEquals(c[1], bean.getNotify());
		}
		// 李四 is still the real name, so the refused third lock changed nothing.
		Assert.assertEquals("李四", ((CylaVanUserWrapper) CylaVanUserUtil.SINGLETON.get(user.getId()).getEntityWrapper()).getRealName());
	}

}
