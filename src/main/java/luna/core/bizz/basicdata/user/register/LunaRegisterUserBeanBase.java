/*
 * Drives the registration and phone-activation web forms for any user subclass, with subclasses
 * supplying the default user and the activation flag change. registerUser runs its checks in a
 * fixed order (image code, username format, password, username uniqueness, extension hook), and
 * the first failure redirects back; only after all of them pass does it register through the
 * register logic, log the user in and redirect to the activation page. Failures record a notify
 * key. getParams merges request parameters with values held in the session, once per bean
 * instance. activateUserByPhone checks the phone, then binds it to the freshly reloaded logged-in
 * user.
 */
package luna.core.bizz.basicdata.user.register;

import java.util.Map;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.WebBeanUserSupportNoEntity;
import luna.core.bizz.basicdata.user.phone.ILunaPhoneSwitchApplicationLogic;
import luna.util.StrUtil;
import luna.util.WebEnv;

/**
 * 用户注册JavaBean基类,生成用户的实现,用于绑定登陆或者注册页面。<br>
 * 
 * 
 */
public abstract class LunaRegisterUserBeanBase<U extends LunaUserBase, UL extends ILunaUserLogicBase<U>>
		extends WebBeanUserSupportNoEntity<U, UL> {

	/** 用户名已经存在提示 */
	public static final String NOTIFY_USER_NAME_EXISTED = "usernameExisted";
	/** 用户名非法 */
	public static final String NOTIFY_USER_NAME_ILLEGAL = "usernameIllegal";
	/** 密码需要在6-20位之间 */
	public static final String NOTIFY_PASSWORD_NOT_6_20 = "passwordNotBetween6And20";

	/** 用户注册成功提示 */
	public static final String NOTIFY_REGISTER_OK = "registerOK";

	/** 手机激活成功 **/
	public static final String NOTIFY_PHONE_ACTIVATE_OK = "phoneActivatedOK";

	/** 自动登陆实现 : 用于注册后自动登陆 */
	private IAutoLogin _autoLogin;

	/** 内部缓存参数, 只构造一次 */
	private Map<String, Object> _paramsLocal;

	/**
	 * 获得默认用户(打上注册时默认属性)
	 * 
	 * @return 用户实例
	 */
	protected abstract U getDefaultUserToRegister();

	/**
	 * 激活账户时，设置为激活状态
	 * 
	 */
	protected abstract void setUser2BeActivatedByPhone(U user);

	/**
	 * 获得自动登陆实现
	 * 
	 * @return 自动登陆实现
	 */
	public IAutoLogin getAutoLogin() {
		// Resolved lazily on first use; a value given through setAutoLogin wins, because the
		// lookup only happens while the field is null.
		if (_autoLogin == null)
			_autoLogin = getLogicService(IAutoLogin.class);
		return _autoLogin;
	}

	/**
	 * 设置自动登陆实现: 用于注册后自动登陆
	 * 
	 * @param autoLogin
	 *            自动登陆实现
	 */
	public void setAutoLogin(IAutoLogin autoLogin) {
		_autoLogin = autoLogin;
	}

	/**
	 * 进行用户注册(原始密码,强度不要求)<br>
	 * 
	 * @return 注册处理结果，兼容bizz前台页面
	 */
	public String registerUser() {
		// Parameters are copied to the session before any check, and getParams reads session
		// values back into its map and clears them from the session.
		refreshParams2Session();
		String user = getParam("username").trim();
		String pass = getParam("originalPassowrd").trim();
		String confirm = getParam("confirmPassowrd").trim();

		// Cheap checks come before the database lookup for the username, and the extension hook
		// runs last.
		if (!isVcodeImageOK()) {
			// 验证码不通过
			return redirect();
		}
		if (!checkUsername(user)) {
			return redirect();
		}
		if (!checkPassword(pass, confirm)) {
			return redirect();
		}
		if (!checkUsernameExsited(user)) {
			return redirect();
		}
		// Always true in this class; subclasses override it to add their own conditions.
		if (!checkRegiserEx()) {
			return redirect();
		}

		// 进行注册
		ILunaRegisterUserLogic logic = getLunaRegisterUserLogic();
		// The register logic keeps the user logic in a field, so it must be set before
		// regiserUserTX is called.
		logic.setUserLogic(getUserLogic());

		// The raw password is passed on; the register logic encodes it and returns the same
		// default user object, now saved.
		U lu = logic.regiserUserTX(user, pass, getDefaultUserToRegister());

		// 自动登陆用户
		autoLoginUser(lu, pass);

		setNotify(NOTIFY_REGISTER_OK);
		// The redirect is issued inside the method, so the returned empty string carries no
		// navigation.
		return jump2PhoneActivateAccountPage();
	}

	/**
	 * 个性化扩展: 检查注册条件是否足够<br>
	 * 
	 * @return 是否可以继续注册
	 */
	protected boolean checkRegiserEx() {
		return true;
	}

	/**
	 * 检查用户名是否已经存在
	 * 
	 * @param username
	 *            用户名
	 * @return 用户名是否可用(不存在)
	 */
	private boolean checkUsernameExsited(String username) {
		U user = getUserLogic().getUserByName(username);
		// A null result means the name is free and registration may go on.
		if (user != null) {
			setNotify(NOTIFY_USER_NAME_EXISTED);
			return false;
		} else
			return true;
	}

	/**
	 * 自动登陆用户(注册完成后即完成了登陆,不需要再走一次完整流程)<br>
	 * 
	 * @param user
	 *            用户对象
	 * @param rawpassword
	 *            原始密码(未加密)
	 */
	protected void autoLoginUser(U user, String rawpassword) {
		// The login receives the raw password, not the encoded one stored on the user.
		getAutoLogin().login(user, rawpassword, getRequestEnv());
	}

	/**
	 * 激活手机页面跳转
	 * 
	 * @return 空字符串
	 */
	protected String jump2PhoneActivateAccountPage() {
		// The configured path is appended to the web root without trailing slash, so a root of
		// "/app" and the default path give "/app/activate.htm".
		String activateURL = WebEnv.SINGLETON
				.getConfig("web_activateURL", "/activate.htm");
		getRequestEnv().redirect(getWebUrlRootNoEndSlash() + activateURL);
		return "";
	}

	/**
	 * 检查密码是否足够<br>
	 * 
	 * @param password
	 *            密码
	 * @param confirmPassword
	 *            确认密码
	 * @return 密码是否足够
	 */
	private boolean checkPassword(String password, String confirmPassword) {
		// Bounds are inclusive and apply to the trimmed text: 6 or 20 characters pass, 5 or 21
		// fail.
		if (!StrUtil.hasText(password) || password.length() < 6 || password.length() > 20) {
			setNotify(NOTIFY_PASSWORD_NOT_6_20);
			return false;
		}
		// Compared only after the length check, so a short password reports the length problem,
		// never the mismatch.
		if (!password.equals(confirmPassword)) {
			setNotify("confirmPassowrdIncorrect");
			return false;
		}

		return true;
	}

	/**
	 * 检查用户名是否合法
	 * 
	 * @param username
	 *            用户名
	 * @return 用户名是否合法
	 */
	private boolean checkUsername(String username) {
		if (!StrUtil.isAvailableRegisterUserName(username)) {
			setNotify(NOTIFY_USER_NAME_ILLEGAL);
			return false;
		}

		return true;
	}

	@Override
	public Map<String, Object> getParams() {
		// Built only on the first call; later calls return the same map, so session values are
		// merged and cleared once per bean instance.
		if (_paramsLocal == null) {
			_paramsLocal = super.getParams();
			refreshSession2Params(_paramsLocal);
			clearSessionParams(_paramsLocal);
		}

		return _paramsLocal;
	}

	/**
	 * 激活手机
	 * 
	 * @return 跳转结果
	 */
	public String activateUserByPhone() {
		refreshParams2Session();
		// Unlike the registration fields, the phone is not trimmed before checking.
		String phone = getParam("userPhone");

		// Format comes first, then uniqueness against other accounts, then the SMS code; each
		// failure redirects with false.
		if (!checkPhoneFormat(phone)) {
			return redirect(false);
		}
		if (!checkPhoneUnique(phone)) {
			return redirect(false);
		}

		// 手机验证码校验
		if (!isVcodePhoneOK()) {
			// 验证码不通过
			return redirect(false);
		}

		// The logged-in user is reloaded first, so the flag and phone are written onto its current
		// state.
		refreshLoginUser();

		U savedUser = getLoginUser();
		setUser2BeActivatedByPhone(savedUser);

		ILunaRegisterUserLogic logic = getLunaRegisterUserLogic();
		logic.setUserLogic(getUserLogic());
		// The returned LunaOpReturn is ignored; the success notify is set whatever it holds.
		logic.activateUserByPhone(savedUser, phone);

		setNotify(NOTIFY_PHONE_ACTIVATE_OK);

		return redirect(true);
	}

	/**
	 * 检查手机号码
	 * 
	 * @param phone
	 *            手机号码
	 */
	private boolean checkPhoneFormat(String phone) {
		if (!StrUtil.isPhone(phone)) {
			setNotify("badPhoneFormat");
			// 不合格的电话
			return false;
		}
		return true;
	}

	private boolean checkPhoneUnique(String phone) {
		// Fetched and given the user logic on each call, the same way as the register logic.
		ILunaPhoneSwitchApplicationLogic twiceCheck = getLogicService(ILunaPhoneSwitchApplicationLogic.class);
		twiceCheck.setUserLogic(getUserLogic());
		if (!twiceCheck.checkPhoneUniqueIf(phone)) {
			setNotify("phoneBandAnotherId");
			return false;
		}
		return true;
	}

	protected ILunaRegisterUserLogic getLunaRegisterUserLogic() {
		return getLogicFacade().getService(ILunaRegisterUserLogic.class);
	}
}
