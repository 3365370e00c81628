/*
 * Tests the phone switch application: a user applies to move its account to a new phone, the bean
 * rejects each bad field in turn, and an administrator holding the phone audit authority approves
 * the pending application. apply builds a fresh bean for every attempt and returns it, so the
 * caller can read whichever notify getter the failing check wrote to. After approval the test
 * checks the SMS sent to the old phone and the phone stored on the user.
 */
package cylavan.core.user.phone;

import luna.core.bizz.auditing.AuditState;
import luna.core.bizz.basicdata.user.phone.LunaPhoneSwitchApplication;
import luna.core.bizz.sys.sms.SmsDebug;
import luna.core.bizz.test.LunaOptionUtil;
import luna.core.test.LoginUtil4Test;

import org.junit.Assert;
import org.junit.Test;

import cylavan.core.test.CylaVanAuthUtil;
import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.CylaVanUser;

public class PhoneSwitchTest extends TestCaseCylaVanBase {

	/**
	 * With goodCode false the code from the test sender gets an "x" prefix, so it never matches
	 * and only the phone-code check can fail; the user argument is not read here.
	 */
	private CylaVanPhoneSwitchApplicationBean apply(CylaVanUser user, String old, String phone, String email, String password, boolean goodCode) {
		CylaVanPhoneSwitchApplicationBean bean = getUiBean(CylaVanPhoneSwitchApplicationBean.class);
		bean.getParams().put("userPhoneOld", old);
		bean.getParams().put("userPhone", phone);
		bean.getParams().put("userEmail", email);
		String code = bean.sendVcodePhoneTest();
		bean.getParams().put("vcodePhone", goodCode ? code : "x" + code);
		bean.getParams().put("safePassowrd", password);
		bean.apply2SwitchPhone();
		return bean;
	}

	@Test
	public void applyThenAdministratorApproves() {
		CylaVanUser user = CylaVanUserUtil.SINGLETON.setEmail("owner@mail.com").loginUser();
		String password = CylaVanUserUtil.SINGLETON.getRawPassword();
		String old = user.getPhone(), email = user.getEmail();

		// Each failing attempt changes one field of the good set, so the expected key names the
		// single check that rejected it; field errors come from getNotifyEx, while the code and
		// password errors have their own getters.
		Assert.assertEquals("phoneOldFailed", apply(user, "13911112222", "13922223333", email, password, true).getNotifyEx());
		Assert.assertEquals("badPhoneFormat", apply(user, old, "123", email, password, true).getNotifyEx());
		Assert.assertEquals("emailFailed", apply(user, old, "13922223333", "a@b.cn", password, true).getNotifyEx());
		Assert.assertEquals("vcodePhoneFailed", apply(user, old, "13922223333", email, password, false).getNotifyVcodePhone());
		Assert.assertEquals("safePassowrdIncorrect", apply(user, old, "13922223333", email, "wrong", true).getNotifySafePassword());
		Assert.assertEquals("phoneSwithApplyOK", apply(user, old, "13922223333", email, password, true).getNotify());
		// A second application, even for a different number, is refused while the first one waits
		// for audit.
		Assert.assertEquals("phoneApplyFailedAuditPending", apply(user, old, "13922223334", email, password, true).getNotify());

		CylaVanUser admin = CylaVanUserUtil.SINGLETON.loginUser();
		CylaVanAuthUtil.grantAuth(admin, "R_AUDIT_PHONE_BAND");
		// Logs the admin in again from its database copy, so the authority granted just before is
		// part of the login details.
		LoginUtil4Test.login(CylaVanUserUtil.SINGLETON.getFromDB(admin.getId()), CylaVanUserUtil.SINGLETON.getRawPassword());
		// Sets a template with two positional arguments; the assertion below expects the new phone
		// in the second one.
		LunaOptionUtil.updateOption("sms_tem_switch_phone_approve_notify", "%1$s换绑%2$s");
		CylaVanPhoneSwitchApplicationBean bean = getUiBean(CylaVanPhoneSwitchApplicationBean.class);
		// Takes the first listed application, which the test relies on being the one accepted
		// above.
		LunaPhoneSwitchApplication application = bean.getPhoneSwitchApplications().getItems().get(0);
		bean.getParams().put("auditingId", application.getId());
		bean.getParams().put("auditingResult", AuditState.APPROVED.getCaption());
		// The audit code comes from the sender that targets the administrator's safe phone, not
		// the applicant's sender.
		bean.getParams().put("vcodePhone", bean.sendVcodePhone2SafePhoneTest());
		bean.auditing();
		Assert.assertEquals(AuditState.APPROVED.getCaption(), bean.getNotify());
		// the old phone is told last
		Assert.assertTrue(SmsDebug.getLatestSentMessage(), SmsDebug.getLatestSentMessage().matches(old + ":.*换绑13922223333"));
		Assert.assertEquals("13922223333", CylaVanUserUtil.SINGLETON.get(user.getId()).getPhone());
	}
}
