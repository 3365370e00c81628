/*
 * Drives online recharges through six payment gateways. form confirms an amount using the system
 * user's config for a gateway and returns the signed form the page would post. standIn hands that
 * form to the gateway's simulation bean, which yields success or failure feedback, and post sends
 * the feedback to a gateway servlet as a mock POST. The record read by latest should move from
 * PAY_PENDING to PAY_OK on valid feedback and credit the fund once; failed or altered feedback
 * should leave it pending. Other tests move records on through PayRechargeTask and through an
 * administrator's make-up.
 */
package cylavan.core.fund.recharge.online;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServlet;

import luna.core.LunaApp;
import luna.core.test.LoginUtil4Test;
import luna.core.test.LunaRequestEnvTest;
import luna.data.hibernate.HibernateUtil;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import cylavan.core.fund.FundTestUtil;
import cylavan.core.fund.recharge.online.baopay.BaopayServletNotify;
import cylavan.core.fund.recharge.online.baopay.BaopayServletReturn;
import cylavan.core.fund.recharge.online.cbkpay.CbkpayServletNotify;
import cylavan.core.fund.recharge.online.cbkpay.CbkpayServletReturn;
import cylavan.core.fund.recharge.online.e95pay.E95payServletNotify;
import cylavan.core.fund.recharge.online.e95pay.E95payServletReturn;
import cylavan.core.fund.recharge.online.gbpay.GbpayServletReturn;
import cylavan.core.fund.recharge.online.gopay.GopayServlet;
import cylavan.core.fund.recharge.online.ipspay.IpspayServletNotify;
import cylavan.core.fund.recharge.online.ipspay.IpspayServletReturn;
import cylavan.core.sys.user.ICylaVanSystemUserLogic;
import cylavan.core.test.CylaVanAccountFundUtil;
import cylavan.core.test.CylaVanAuthUtil;
import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.CylaVanUser;

public class RechargeOnlineTest extends TestCaseCylaVanBase {

	@Test
	public void eachGatewayPaysThroughItsStandInAndCreditsOnce() throws Exception {
		FundTestUtil.addPayConfigs();
		CylaVanUser user = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
		// Each return servlet must redirect to this prefix with the recharge id appended.
		String result = "http://www.xxx.com/rechargeonline/result.htm?id=";
		// gateway, its server notify (null: none) and answer, its browser return (null: none)
		Object[][] gateways = {
				{ PaySystemType.GO_PAY, new GopayServlet(), "RespCode=0000|JumpURL=" + result, null },
				{ PaySystemType.IPS_PAY, new IpspayServletNotify(), "", new IpspayServletReturn() },
				{ PaySystemType.CBK_PAY, new CbkpayServletNotify(), "ok", new CbkpayServletReturn() },
				{ PaySystemType.GB_PAY, null, null, new GbpayServletReturn() },
				{ PaySystemType.E95_PAY, new E95payServletNotify(), "yes", new E95payServletReturn() },
				{ PaySystemType.BAO_PAY, new BaopayServletNotify(), "yes", new BaopayServletReturn() }, };
		// paid grows by 100 for each gateway. After the third gateway, the fund must read 300.00,
		// even where both the notify and the return servlets received the same success feedback,
		// so a second delivery must credit nothing.
		int paid = 0;
		for (Object[] g : gateways) {
			// The form is rebuilt for each gateway, so each loop pass creates a new recharge, and
			// latest picks that one up.
			Map<String, String> success = standIn((PaySystemType) g[0], form((PaySystemType) g[0], "100.00")).getFormFeedbackSuccess();
			CylaVanRechargeOnline recharge = latest(user);
			Assert.assertEquals(RechargeOnlineState.PAY_PENDING, recharge.getState());
			// GB_PAY has no notify servlet, so its return servlet alone must move the record to
			// PAY_OK.
			if (g[1] != null) {
				// The answer must start with the gateway's acknowledgement. For IPS_PAY the prefix
				// is empty, and startsWith("") is always true, so only the state and fund checks
				// constrain it.
				Assert.assertTrue(post((HttpServlet) g[1], success).getContentAsString().startsWith((String) g[2]));
			}
			if (g[3] != null) {
				Assert.assertEquals(result + recharge.getId(), post((HttpServlet) g[3], success).getRedirectedUrl());
			}
			paid += 100;
			Assert.assertEquals(RechargeOnlineState.PAY_OK, latest(user).getState());
			CylaVanAccountFundUtil.assertUserRechargeFund(user.getId(), paid + ".00", "0");
		}
		// the result page shows the recharge to its owner only
		String id = latest(user).getId().toString();
		// The owner is still logged in here, so the page data for the last recharge id is OK.
		LoginUtil4Test.getLunaRequestEnv().addParam("id", id);
		Assert.assertTrue(getUiBeanStatic(CylaVanRechargeOnlineBean.class).isData4FinalNotifyPageOK());
		CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
		LoginUtil4Test.getLunaRequestEnv().addParam("id", id);
		Assert.assertFalse(getUiBeanStatic(CylaVanRechargeOnlineBean.class).isData4FinalNotifyPageOK());
	}


	@Test
	public void mistakesChangeNothing() throws Exception {
		FundTestUtil.addPayConfigs();
		CylaVanUser user = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
		CylaVanRechargeOnlineBean bean = getUiBeanStatic(CylaVanRechargeOnlineBean.class);
		// Config id 1 is fixed here. An amount of 0 must be refused with rechargeAmountError.
		bean.getParams().put("payConfigId", 1L);
		bean.getParams().put("rechargeAmount", "0");
		bean.confirmRecharge();
		Assert.assertEquals("rechargeAmountError", bean.getNotify());
		// checked as the page shows it, rounded to the cent
		bean = getUiBeanStatic(CylaVanRechargeOnlineBean.class);
		bean.getParams().put("payConfigId", 1L);
		// 0.001 rounds to 0.00, so it fails just like 0.
		bean.getParams().put("rechargeAmount", "0.001");
		bean.confirmRecharge();
		Assert.assertEquals("rechargeAmountError", bean.getNotify());

		PaySimulationBean standIn = standIn(PaySystemType.GO_PAY, form(PaySystemType.GO_PAY, "100.00"));
		// badSign is a copy, so the simulation bean's own success map stays unchanged. Only
		// tranAmt is raised to 1000.00, and the other fields stay as the bean built them.
		Map<String, String> badSign = new HashMap<>(standIn.getFormFeedbackSuccess());
		badSign.put("tranAmt", "1000.00");
		// Both the failure feedback and the altered feedback must get a RespCode=9999 answer. The
		// record must stay PAY_PENDING with nothing credited.
		for (Map<String, String> feedback : Arrays.asList(standIn.getFormFeedbackFailed(), badSign)) {
			Assert.assertTrue(post(new GopayServlet(), feedback).getContentAsString().startsWith("RespCode=9999"));
			Assert.assertEquals(RechargeOnlineState.PAY_PENDING, latest(user).getState());
			CylaVanAccountFundUtil.assertUserRechargeFund(user.getId(), "0", "0");
		}
	}

	@Test
	public void payRechargeTaskCreditsARechargeWhoseCreditingFailed() throws Exception {
		FundTestUtil.addPayConfigs();
		CylaVanUser user = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
		// Creates a pending E95_PAY recharge of 30.00 that never receives feedback.
		form(PaySystemType.E95_PAY, "30.00");
		ICylaVanRechargeOnlineLogic logic = getLogicServiceStatic(ICylaVanRechargeOnlineLogic.class);
		CylaVanRechargeOnline recharge = latest(user);
		// Setting PAY_RECHARGE_PENDING directly models a payment whose crediting failed. The task
		// must then credit the 30.00 and mark the record PAY_RECHARGE_TASK.
		recharge.setState(RechargeOnlineState.PAY_RECHARGE_PENDING);
		logic.saveEntityTX(recharge);

		// The task is taken from the Spring context and run with a null argument.
		LunaApp.SINGLETON.getSpringContext().getBean(PayRechargeTask.class).execute(null);
		Assert.assertEquals(RechargeOnlineState.PAY_RECHARGE_TASK, latest(user).getState());
		CylaVanAccountFundUtil.assertUserRechargeFund(user.getId(), "30.00", "0");
	}

	@Test
	public void adminListsAndMakesUpAPendingRecharge() {
		FundTestUtil.addPayConfigs();
		CylaVanUser user = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
		form(PaySystemType.IPS_PAY, "40.00");
		CylaVanRechargeOnline recharge = latest(user);

		CylaVanUser admin = CylaVanUserUtil.SINGLETON.loginUser();
		LoginUtil4Test.login(admin, CylaVanUserUtil.SINGLETON.getRawPassword());
		// Without R_RECHARGE_ONLINE_MAKEUP the admin gets noAuth. The grant only comes after the
		// authority rows are inserted, followed by a fresh login.
		Assert.assertEquals("noAuth", makeUp(recharge.getId()));
		FundTestUtil.insertLongAuthorities();
		CylaVanAuthUtil.grantAuth(admin, "R_RECHARGE_ONLINE_MAKEUP");
		LoginUtil4Test.login(admin, CylaVanUserUtil.SINGLETON.getRawPassword());
		CylaVanRechargeOnlineBean bean = getUiBeanStatic(CylaVanRechargeOnlineBean.class);
		// The admin's list must show the pending IPS_PAY recharge first.
		Assert.assertEquals(recharge.getId(), bean.getRechargeOnlines().getItems().get(0).getId());

		Assert.assertEquals("rechargeOnlineMakeupOK", makeUp(recharge.getId()));
		Assert.assertEquals(RechargeOnlineState.PAY_RECHARGE_MADEUP, latest(user).getState());
		CylaVanAccountFundUtil.assertUserRechargeFund(user.getId(), "40.00", "0");
		// A second make-up of the same record is refused with rehcargeOnlineEntityError, and the
		// fund stays at 40.00, so it is credited once.
		Assert.assertEquals("rehcargeOnlineEntityError", makeUp(recharge.getId()));
		CylaVanAccountFundUtil.assertUserRechargeFund(user.getId(), "40.00", "0");
	}

	/**
	 * Makes up the recharge with the given eid, using a note and a fresh phone code, and returns
	 * the notice after clearing the session.
	 */
	private static String makeUp(Long rechargeId) {
		CylaVanRechargeOnlineBean bean = getUiBeanStatic(CylaVanRechargeOnlineBean.class);
		bean.getRequestEnv().addParam("eid", rechargeId.toString());
		bean.getParams().put("makeUpNote", "bank says paid");
		bean.getParams().put("vcodePhone", bean.sendVcodePhoneTest());
		bean.rechargeOnlineMakeUp();
		HibernateUtil.clearSession();
		return bean.getNotify();
	}

	/** Page 1 confirms, page 2 builds the signed form as the recharge page shows it. */
	static Map<String, String> form(PaySystemType paySystem, String amount) {
		CylaVanRechargeOnlineBean bean = getUiBeanStatic(CylaVanRechargeOnlineBean.class);
		CylaVanPayConfigCondition cd = new CylaVanPayConfigCondition();
		cd.eqUserId(ICylaVanSystemUserLogic.SYSTEM_USER_ID);
		cd.eqPaySystem(paySystem);
		// Picks the config that belongs to SYSTEM_USER_ID for the given gateway, so each gateway
		// resolves to its seeded config.
		bean.getParams().put("payConfigId", bean.getLogicService(ICylaVanPayConfigLogic.class).getEntity(cd).getId());
		bean.getParams().put("rechargeAmount", amount);
		bean.confirmRecharge();
		// Page 2 uses a second bean. The client IP must be set before isRechargeParamOK, and that
		// check must pass before getFormParams returns the signed fields.
		bean = getUiBeanStatic(CylaVanRechargeOnlineBean.class);
		bean.setIp("203.0.113.45");
		Assert.assertTrue(bean.isRechargeParamOK());
		return bean.getFormParams();
	}

	/** The gateway's simulation bean receives the posted form. */
	static PaySimulationBean standIn(PaySystemType paySystem, Map<String, String> form) {
		// The simulation bean is looked up by the gateway key followed by "SimulationBean".
		PaySimulationBean bean = LunaApp.SINGLETON.getUiBean(paySystem.getKey() + "SimulationBean");
		// Each form field becomes a parameter of a fresh test request environment, as if the
		// browser had posted the form to the gateway.
		LunaRequestEnvTest env = new LunaRequestEnvTest();
		for (Map.Entry<String, String> en : form.entrySet()) {
			env.addParam(en.getKey(), en.getValue());
		}
		bean.setRequestEnv(env);
		return bean;
	}

	/**
	 * Sets the map as the request parameters and calls service, which dispatches the "POST" to the
	 * servlet's post handling. It then clears the session, so the caller's next read sees what the
	 * servlet saved.
	 */
	static MockHttpServletResponse post(HttpServlet servlet, Map<String, String> data) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest("POST", "/");
		req.setParameters(data);
		MockHttpServletResponse resp = new MockHttpServletResponse();
		servlet.service(req, resp);
		HibernateUtil.clearSession();
		return resp;
	}

	/**
	 * Orders the user's online recharges by created date, descending, so getEntity gives the
	 * newest one.
	 */
	static CylaVanRechargeOnline latest(CylaVanUser user) {
		CylaVanRechargeOnlineCondition cd = new CylaVanRechargeOnlineCondition();
		cd.eqUserId(user.getId());
		cd.orderByDescCreatedDate();
		return getLogicServiceStatic(ICylaVanRechargeOnlineLogic.class).getEntity(cd);
	}
}
