/*
 * Lets an administrator create a system borrower account in one request, and lists existing
 * borrowers page by page. addSystemBorrower validates the identity fields and generates a random
 * password, then hands account creation to the inherited registerUser. After that it activates the
 * new user with configured phone and email, locks the real name, files and approves an identity
 * record, and grants borrower status with a configured credit amount. The password is left in the
 * session so the next page can show it. Subclasses can extend the flow through
 * exhandleBorrowerQuery, checkAddSystemBorrowerEx and exhandle.
 */
package cylavan.core.user.register;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;

import luna.core.bizz.auditing.AuditState;
import luna.data.condition.page.LunaPage;
import luna.util.ConstConfig;
import luna.util.StrUtil;
import luna.util.WebEnv;

import cylavan.core.borrowing.borrower.ICylaVanBorrowerDataLogic;
import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserCondition;
import cylavan.core.user.CylaVanUserState;
import cylavan.core.user.UserSource;
import cylavan.core.user.WebBeanUserSupportCylaVanDefault;
import cylavan.core.user.auth.identity.ICylaVanAuthIdentityLogic;
import cylavan.core.user.auth.identity.CylaVanAuthIdentity;
import cylavan.core.user.auth.identity.CylaVanAuthIdentityBean;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope gives a fresh bean each time one is requested, so the cached _borrowers page
 * belongs to that instance only.
 */
@Scope("prototype")
@Controller("cylaVanSystemBorrowerRegisterBean")
public class CylaVanSystemBorrowerRegisterBean extends CylaVanRegisterUserBean
{
	public static final String PARAM_BORROWER_PASSWORD = "borrowerPassword";
	public static final String NOTIFY_BORROWER_ADDED = "borrowerAdded";

	private static final SecureRandom PASSWORD_RANDOM = new SecureRandom();
	/**
	 * The 57-character alphabet leaves out I, O, l, 0 and 1.
	 */
	private static final String PASSWORD_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";

	/**
	 * Filled on the first call to getBorrowers and reused for the rest of this bean's life.
	 */
	private LunaPage<CylaVanUser> _borrowers;

	/**
	 * Builds a paging condition limited to borrowers, adds the phone, real-name and username
	 * filters from the URL, and lets the subclass hook add more before sorting newest first. The
	 * page is read through the user cache logic, not straight from the entity logic.
	 */
	public LunaPage<CylaVanUser> getBorrowers()
	{
		if (_borrowers == null)
		{
			CylaVanUserCondition cd = (CylaVanUserCondition) super.getPagingCondition(new CylaVanUserCondition());
			cd.queryBorrowers();

			cd.likePhone(getUrlParamPhone());
			cd.likeRealName(getUrlParamRname(), "cylaVanUserId");
			cd.likeUserame(getUrlParamUname(), "cylaVanUserId");
			exhandleBorrowerQuery(cd);

			cd.orderByDescCreatedDate();

			ICylaVanUserCacheLogic userCacheLogic = getLogicService(ICylaVanUserCacheLogic.class);
			_borrowers = userCacheLogic.getPageFromCache(cd);
		}

		return _borrowers;
	}

	/**
	 * Empty by default; runs after the built-in filters and before the ordering is set.
	 */
	protected void exhandleBorrowerQuery(CylaVanUserCondition cd)
	{
	}

	/**
	 * Always true in this bean, so any inherited check on it passes.
	 */
	@Override
	public boolean isVcodeImageOK()
	{
		return true;
	}

	@Override
	protected void autoLoginUser(CylaVanUser user, String rawPassword)
	{
		// add borrower doesn't login
	}

	/**
	 * The empty string is the success marker addSystemBorrower tests with StrUtil.hasText.
	 * Returning a page name here would make it return early and skip activation, identity approval
	 * and borrower setup.
	 */
	@Override
	protected String jump2PhoneActivateAccountPage()
	{
		return "";
	}

	/**
	 * Delegates to the shared static check and passes this bean, so any notice goes to this bean.
	 */
	private boolean checkIdNumber(String idNumber)
	{
		ICylaVanAuthIdentityLogic authIdentityLogic = getLogicService(ICylaVanAuthIdentityLogic.class);
		return CylaVanAuthIdentityBean.checkIdNumber(idNumber, this, authIdentityLogic);
	}

	protected boolean checkRealName(String realName)
	{
		return WebBeanUserSupportCylaVanDefault.checkRealName(realName, this, true);
	}

	/**
	 * The checks short-circuit left to right, with the admin right first and the subclass hook
	 * last, so a failure stops at its own check. The post-registration steps run in order on the
	 * user just saved. Every path returns redirect() except a refused registration, which returns
	 * the inherited result.
	 */
	public String addSystemBorrower()
	{
		refreshParams2Session();

		String realName = getParam("realName");
		int sex = getParamInt("userSex");
		String idNumber = getParam("idNumber");
		String birthdayStr = getParam("userBirthday");
		int provinceCode = getParamInt("userProvince");
		int cityCode = getParamInt("userCity");

		if (checkAuth("R_ADMIN_SYS_BORROWER") && //
				checkSex(sex) && //
				checkIdNumber(idNumber) && //
				checkBirthday(birthdayStr) && //
				checkProvince(provinceCode) && //
				checkCity(cityCode) && //
				checkRealName(realName) && //
				checkAddSystemBorrowerEx())
		{
			String password = createPassword();

			// set password
			getParams().put("originalPassowrd", password);
			getParams().put("confirmPassowrd", password);
			// A refused registration (name taken or illegal) has already set its notice and
			// redirected; only a registered user ("" from jump2PhoneActivateAccountPage) goes on.
			String registered = super.registerUser();
			if (StrUtil.hasText(registered)) {
				return registered;
			}

			// /////// activate user immediately, no phone verification //////////

			String username = getParam("username").trim();

			CylaVanUser user = activateUser(username);

			lockRealName(user);

			identityAuth(user);

			makeSysBorrower(user);

			exhandle(user);

			// ////////// notify admin and keep password in session //////////

			setNotify(NOTIFY_BORROWER_ADDED);
			// Saved in the session so getBorrowerPassword can still show the generated password
			// after the redirect.
			getRequestEnv().addSessionValue(PARAM_BORROWER_PASSWORD, password);
		}

		return redirect();
	}

	/**
	 * Protected so subclasses can change the scheme. If key_app_name is not configured and
	 * getConfig returns null, StringBuilder appends the text "null" in its place.
	 */
	protected String createPassword()
	{
		String appName = WebEnv.SINGLETON.getConfig("key_app_name");
		// The format is "_" + app name + six random letters and digits from a SecureRandom, as long
		// as the six digits were. With app name "abc" it gives something like "_abc7Kp3xQ".
		StringBuilder sb = new StringBuilder("_").append(appName);
		// Each of the six characters is drawn uniformly from 57, giving 57^6, about 34.3 billion,
		// possible suffixes.
		for (int i = 0; i < 6; i++)
		{
			sb.append(PASSWORD_CHARS.charAt(PASSWORD_RANDOM.nextInt(PASSWORD_CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * Extra validation hook; it is the last check, after the admin right and every field check.
	 */
	protected boolean checkAddSystemBorrowerEx()
	{
		return true;
	}

	/**
	 * Runs after the user is a borrower and before the success notice and session password are
	 * set.
	 */
	protected void exhandle(CylaVanUser user)
	{
	}

	/**
	 * Reads back the value addSystemBorrower stored under PARAM_BORROWER_PASSWORD.
	 */
	public String getBorrowerPassword()
	{
		return getRequestEnv().getSessionValue(PARAM_BORROWER_PASSWORD);
	}

	/**
	 * The configured amount is rounded to cents with HALF_UP, so 1000.005 becomes 1000.01. The
	 * logged-in admin is recorded as the operator.
	 */
	private void makeSysBorrower(CylaVanUser user)
	{
		BigDecimal creditAmount = WebEnv.SINGLETON.getConfigBigDecimal(ConstConfig.SYS_BORROWER_CREDIT_AMOUNT).setScale(
				2, RoundingMode.HALF_UP);

		ICylaVanBorrowerDataLogic borrowerDataLogic = getLogicService(ICylaVanBorrowerDataLogic.class);
		borrowerDataLogic.makeUserBeBorrowerNoLogTX(user.getId(), CylaVanUserState.isSystemBorrower.getValue(),
				creditAmount, getCurrentTime(), getLoginUser().getId());
	}

	/**
	 * Re-reads the same request fields addSystemBorrower validated. It files an identity
	 * application and approves it at once, with an empty remark and the admin as auditor.
	 */
	private void identityAuth(CylaVanUser user)
	{
		String realName = getParam("realName");
		int sex = getParamInt("userSex");
		String idNumber = getParam("idNumber");
		String birthdayStr = getParam("userBirthday");
		int provinceCode = getParamInt("userProvince");
		int cityCode = getParamInt("userCity");

		ICylaVanAuthIdentityLogic authIdentityLogic = getLogicService(ICylaVanAuthIdentityLogic.class);
		CylaVanAuthIdentity authIdentity = authIdentityLogic.applyTX(user.getId(), realName, idNumber, birthdayStr,
				provinceCode, cityCode, sex, getCurrentTime());

		authIdentityLogic.doAuditingTX(authIdentity.getId(), AuditState.APPROVED, "", getCurrentTime(),
				getLoginUser().getId());
	}

	private void lockRealName(CylaVanUser user)
	{
		String realName = getParam("realName");

		ICylaVanUserLogic userLogic = getLogicService(ICylaVanUserLogic.class);
		userLogic.lockUserRealNameTX(user.getId(), realName, getCurrentTime());
	}

	/**
	 * Loads the user registerUser just created by name, so it must run only after registration
	 * succeeds. The phone and email are replaced with the shared configured values, and the source
	 * is marked as a system-created borrower.
	 */
	private CylaVanUser activateUser(String username)
	{
		String phone = WebEnv.SINGLETON.getConfig(ConstConfig.SYS_BORROWER_PHONE);
		String email = WebEnv.SINGLETON.getConfig(ConstConfig.SYS_BORROWER_EMAIL);

		ICylaVanUserLogic userLogic = getLogicService(ICylaVanUserLogic.class);

		CylaVanUser user = userLogic.getUserByName(username);
		setUser2BeActivatedByPhone(user);
		user.setPhone(phone);
		user.setEmail(email);
		user.setSource(UserSource.NATIVE_SYS_BORROW);

		userLogic.saveEntityTX(user);

		return user;
	}
}
