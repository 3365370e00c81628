/*
 * Tests the user admin pages. An admin finds and opens a user and sets permissions; an added user
 * can log in with the typed password; the black list takes a user in and out; a system borrower is
 * registered; and guarantor ids are saved. loginAdmin logs a user in and grants each given auth
 * key. userBean adds the "user" request parameter that names the target, and borrowerBean fills
 * the registration form. Several steps also check the op log or a reloaded user wrapper, so the
 * result is read from storage rather than from the bean.
 */
package cylavan.core.user;

import luna.core.bizz.basicdata.user.LunaUser;
import luna.core.bizz.basicdata.user.LunaUserBean;
import luna.core.bizz.basicdata.user.authority.LunaAuthority;
import luna.core.bizz.basicdata.user.authority.LunaAuthorityBean;
import luna.core.bizz.test.LunaOpLogDataUtil;
import luna.core.test.LoginUtil4Test;
import luna.util.DateUtil;
import luna.util.TestUtil;
import luna.util.encode.EncodeUtil;
import luna.core.bizz.basicdata.user.userdetail.Sex;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpType;

import org.junit.Assert;
import org.junit.Test;

import cylavan.core.test.CylaVanAuthUtil;
import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.black.CylaVanBlackUserBean;
import cylavan.core.user.detail.CylaVanUserDetailBean;
import cylavan.core.user.register.CylaVanSystemBorrowerRegisterBean;

public class UserAdminTest extends TestCaseCylaVanBase {

	/**
	 * With no keys the user is only logged in; each key is granted in turn through
	 * CylaVanAuthUtil.
	 */
	private CylaVanUser loginAdmin(String... authKeys) {
		CylaVanUser admin = CylaVanUserUtil.SINGLETON.loginUser();
		for (String key : authKeys) {
			CylaVanAuthUtil.grantAuth(admin, key);
		}
		return admin;
	}

	/**
	 * The target is passed as a request parameter rather than a bean param, and each call adds it
	 * again to the shared request environment.
	 */
	private CylaVanUserBean userBean(String user) {
		CylaVanUserBean bean = getUiBean(CylaVanUserBean.class);
		LoginUtil4Test.getLunaRequestEnv().addParam("user", user);
		return bean;
	}

	/** An admin finds a user, opens the user's page, allows a special real name and toggles the red-packet permission. */
	@Test
	public void findAUserAndSetItsPermissions() {
		CylaVanUser target = CylaVanUserUtil.SINGLETON.create();
		CylaVanUser admin = loginAdmin();

		CylaVanUserBean bean = getUiBean(CylaVanUserBean.class);
		LoginUtil4Test.getLunaRequestEnv().addParam("uname", target.getName());
		// Filtering by uname must give the target as the first row, and the eid parameter opens
		// that user's page.
		Assert.assertEquals(target.getId(), bean.getAllUsers().getItems().get(0).getId());
		LoginUtil4Test.getLunaRequestEnv().addParam("eid", target.getId().toString());
		Assert.assertEquals(target.getName(), getUiBean(CylaVanUserBean.class).getUser4UserPage().getName());

		bean = userBean(target.getName());
		bean.setUserCanHaveSpecialRealName();
		Assert.assertEquals("setUserHasSpecialRealNameOK", bean.getNotify());
		// The flag is read back from a fresh load by id.
		Assert.assertTrue(((CylaVanUserWrapper) CylaVanUserUtil.SINGLETON.get(target.getId()).getEntityWrapper()).isHasSpecialRealName());

		bean = userBean(target.getName());
		bean.modifyCanMakeHongBao();
		Assert.assertEquals("modifyCanMakeHongbaoOK", bean.getNotify());
		Assert.assertTrue(((CylaVanUserWrapper) CylaVanUserUtil.SINGLETON.get(target.getId()).getEntityWrapper()).isCanMakeHongBao());
		// The change is op-logged by the admin for the target with SUCCEED and an empty note.
		LunaOpLogDataUtil.assertLogExisted(admin.getId(), LunaOpType.MODIFY_CAN_MAKE_HONGBAO, LunaOpResult.SUCCEED, target.getId(), "");

		// An unknown name gives noUserByName.
		bean = userBean("noSuchUser");
		bean.setUserCanHaveSpecialRealName();
		Assert.assertEquals("noUserByName", bean.getNotify());
	}

	/** A user added by the admin can log in with the password typed in. */
	@Test
	public void anAddedUserHasItsPasswordEncodedForLogin() {
		loginAdmin();
		LunaUserBean bean = getUiBean(LunaUserBean.class);
		LunaUser user = bean.getEntity();
		user.setName(TestUtil.getRandom8CharStr());
		user.setPassword("secret123");
		bean.addUser();
		Assert.assertEquals("entityModifyfalse", bean.getNotify());

		user = getUiBean(LunaUserBean.class).getLogicService().getUserByName(user.getName());
		// The stored password is checked with the encoder and the user's salt, so the test passes
		// only if the stored value is the encoded form of "secret123".
		Assert.assertTrue(EncodeUtil.getPasswordEncoder().isPasswordValid(user.getPassword(), "secret123", EncodeUtil.getSaltSource().getSalt(user)));
	}

	/** The borrower black list takes a user in and out; without R_ADMIN_BLACK nothing changes. */
	@Test
	public void keepTheBlackList() {
		CylaVanUser target = CylaVanUserUtil.SINGLETON.create();
		loginAdmin();
		CylaVanBlackUserBean bean = getUiBean(CylaVanBlackUserBean.class);
		LoginUtil4Test.getLunaRequestEnv().addParam("user", target.getName());
		bean.addBlack();
		// Without R_ADMIN_BLACK, addBlack gives noAuth.
		Assert.assertEquals("noAuth", bean.getNotify());

		// Logs in again with R_ADMIN_BLACK; the user parameter is added again for the new bean.
		loginAdmin("R_ADMIN_BLACK");
		bean = getUiBean(CylaVanBlackUserBean.class);
		LoginUtil4Test.getLunaRequestEnv().addParam("user", target.getName());
		bean.addBlack();
		Assert.assertEquals("addBlackOK", bean.getNotify());
		Assert.assertEquals(target.getId(), getUiBean(CylaVanBlackUserBean.class).getBlackUserData().getItems().get(0).getUserId());

		bean = getUiBean(CylaVanBlackUserBean.class);
		// Removing leaves the black list total at 0.
		bean.removeBlack();
		Assert.assertEquals("removeBlackOK", bean.getNotify());
		Assert.assertEquals(0, getUiBean(CylaVanBlackUserBean.class).getBlackUserData().getTotalCount());
	}

	/** A system borrower is added with an identity and a generated password; a taken user name leaves that user alone. */
	@Test
	public void addASystemBorrower() {
		CylaVanUser taken = CylaVanUserUtil.SINGLETON.create();
		loginAdmin("R_ADMIN_SYS_BORROWER");

		String name = TestUtil.getRandom8CharStr();
		CylaVanSystemBorrowerRegisterBean bean = borrowerBean(name);
		bean.addSystemBorrower();
		Assert.assertEquals("borrowerAdded", bean.getNotify());
		Assert.assertNotNull(bean.getBorrowerPassword());
		CylaVanUserWrapper wrapper = (CylaVanUserWrapper) CylaVanUserUtil.SINGLETON.get(name).getEntityWrapper();
		// The new borrower must be both a system borrower and identity-authed, and must be found
		// by uname on the borrower list.
		Assert.assertTrue(wrapper.isSystemBorrower() && wrapper.isAuthedIdentity());
		LoginUtil4Test.getLunaRequestEnv().addParam("uname", name);
		Assert.assertEquals(name, getUiBean(CylaVanSystemBorrowerRegisterBean.class).getBorrowers().getItems().get(0).getName());

		bean = borrowerBean(taken.getName());
		bean.addSystemBorrower();
		Assert.assertEquals("usernameExisted", bean.getNotify());
		Assert.assertFalse(((CylaVanUserWrapper) CylaVanUserUtil.SINGLETON.get(taken.getId()).getEntityWrapper()).isSystemBorrower());
	}

	/**
	 * Fills the registration fields; the id number is eight random characters followed by "0000",
	 * and the birthday comes from a random date.
	 */
	private CylaVanSystemBorrowerRegisterBean borrowerBean(String name) {
		CylaVanSystemBorrowerRegisterBean bean = getUiBean(CylaVanSystemBorrowerRegisterBean.class);
		bean.getParams().put("username", name);
		bean.getParams().put("realName", "借款人");
		bean.getParams().put("userSex", Sex.MALE.getValue());
		bean.getParams().put("idNumber", TestUtil.getRandom8CharStr() + "0000");
		bean.getParams().put("userBirthday", DateUtil.getDateYearMonthDay(TestUtil.getRandomDate()));
		bean.getParams().put("userProvince", 440000);
		bean.getParams().put("userCity", 440300);
		return bean;
	}

	/** The guarantor ids of a borrower are saved and op-logged. */
	@Test
	public void setGuarantorIds() {
		CylaVanUser target = CylaVanUserUtil.SINGLETON.create();
		// The authority is saved through LunaAuthorityBean before loginAdmin grants its key.
		LunaAuthority auth = new LunaAuthority();
		auth.setAuthKey("R_MODIFY_USER_REFERENCE");
		auth.setName("修改担保人");
		getUiBean(LunaAuthorityBean.class).saveEntity(auth);
		CylaVanUser admin = loginAdmin("R_MODIFY_USER_REFERENCE");
		CylaVanUserDetailBean bean = getUiBean(CylaVanUserDetailBean.class);
		LoginUtil4Test.getLunaRequestEnv().addParam("user", target.getName());
		// The admin's own id is entered as reference1.
		bean.getParams().put("reference1", admin.getId().toString());
		bean.modifyReference();
		Assert.assertEquals("modifyReferenceOK", bean.getNotify());
		// The change is logged under MODIFY_SYS_BORROWER with a null note.
		LunaOpLogDataUtil.assertLogExisted(admin.getId(), LunaOpType.MODIFY_SYS_BORROWER, LunaOpResult.SUCCEED, target.getId(), null);
		LoginUtil4Test.getLunaRequestEnv().addParam("eid", target.getId().toString());
		// The user page for the target must show the admin's id as reference1 in the user detail.
		Assert.assertEquals(admin.getId(), ((CylaVanUserWrapper) getUiBean(CylaVanUserBean.class).getUser4UserPage().getEntityWrapper()).getUserDetail().getReference1());
	}
}
