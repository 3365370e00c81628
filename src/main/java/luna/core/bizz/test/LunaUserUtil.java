/*
 * Enum singleton that builds persisted test users. It keeps one unsaved LunaUser template, which
 * the fluent setters edit: random name, password and email, a fixed phone, a random creation date
 * and all four state flags on. create runs the real register, send-code and activate flow for that
 * template. It then copies the template's fields onto the registered user, saves it and drops the
 * template, so the next call starts fresh. The raw password of the last creation is kept for later
 * logins, because the stored one is encoded.
 */
package luna.core.bizz.test;

import java.util.Date;

import luna.core.LunaApp;
import luna.core.bizz.basicdata.user.ILunaUserLogic;
import luna.core.bizz.basicdata.user.LunaUser;
import luna.core.bizz.basicdata.user.LunaUserBean;
import luna.core.bizz.basicdata.user.LunaUserState;
import luna.core.bizz.basicdata.user.LunaUserWrapper;
import luna.core.bizz.basicdata.user.register.LunaRegisterUserBean;
import luna.core.bizz.sys.sms.user.ILunaUserSmsInfoLogic;
import luna.core.bizz.sys.sms.user.LunaUserSmsInfo;
import luna.core.test.TestCaseLunaCoreBase;
import luna.data.condition.ISql;
import luna.data.hibernate.HibernateUtil;
import luna.util.TestUtil;

public enum LunaUserUtil {
	SINGLETON;

	/**
	 * Pending template. It is null until getLunaUser builds it and is set back to null at the end
	 * of each create.
	 */
	private LunaUser _lunaUser;
	private String _rawPassword;

	public String getRawPassword() {
		return _rawPassword;
	}

	/**
	 * Uses a new random 8-character password instead of the template's; getRawPassword then
	 * returns it.
	 */
	public LunaUser loginUser() {
		String rawPassword = TestUtil.getRandom8CharStr();
		LunaUser user = create(rawPassword);
		return user;
	}

	/**
	 * Registers with the template's password as the raw password. That password is random unless
	 * setPassword changed it.
	 */
	public LunaUser create() {
		return create(getLunaUser().getPassword());
	}

	/**
	 * Raw SQL sets every user's phone to the same value. The session is then cleared so that
	 * cached users do not keep their old phones.
	 */
	public static void resetAllPhone() {
		LunaUserBean bean = LunaApp.SINGLETON.getUiBean(LunaUserBean.class);
		ILunaUserSmsInfoLogic lunaUserSmsInfoLogic = bean
				.getLogicService(ILunaUserSmsInfoLogic.class);
		lunaUserSmsInfoLogic.excuteSqlTX(new ISql() {
			@Override
			public String getSql() {
				return "update LunaUser set phone='1300000000';";
			}
		});
		HibernateUtil.clearSession();
	}

	public LunaUser create(String rawPassword) {
		this._rawPassword = rawPassword;
		LunaUser user = getLunaUser();
		// 注意，这里用的是明文密码注册
		LunaUser userRegistered = registerTheUserFirst(user.getUsername(), rawPassword,
				user.getPhone(), user.getCreatedDate());
		// 因为用的是明文密码注册，这里保存的是，加密后的密码
		String encodedPassword = userRegistered.getPassword();
		LunaUserWrapper lunaUserWrapper = (LunaUserWrapper) userRegistered
				.getEntityWrapper();
		lunaUserWrapper.copy(user, userRegistered);
		// copy 之后恢复注册时得到的加密密码
		userRegistered.setPassword(encodedPassword);
		ILunaUserLogic lunaUserLogic = getLunaUserBean().getLogicFacade()
				.getService(ILunaUserLogic.class);
		// Saves the merged user, which now holds the template's fields and the encoded password.
		lunaUserLogic.saveEntityTX(userRegistered);
		ILunaUserSmsInfoLogic lunaUserSmsInfoLogic = getLunaUserBean()
				.getLogicService(ILunaUserSmsInfoLogic.class);
		// Resets the daily SMS sent count after the registration flow has sent a code.
		lunaUserSmsInfoLogic.resetDaySentCount();
		// The local user variable still holds the template, so the lookup below keeps its
		// username. The next setter chain, however, begins a new random user.
		setLunaUser(null);
		// 这里返回的是一个真正的用户，而不是没有存入数据库的
		return get(user.getUsername());
	}

	// 通过注册、发送验证码、激活的流程创建用户
	private LunaUser registerTheUserFirst(String username,
			String rawPasssword, String phone, Date currentTime) {
		// 注册
		LunaRegisterUserBean bean = TestCaseLunaCoreBase.getUiBeanStatic(LunaRegisterUserBean.class);
		bean.setAutoLogin(new AutoLoginTest());
		// The template's created date serves as the current time, so registration timestamps
		// follow it.
		bean.setCurrentTime(currentTime);
		bean.getParams().put("username", username);
		bean.getParams().put("originalPassowrd", rawPasssword);
		bean.getParams().put("confirmPassowrd", rawPasssword);
		bean.getParams().put("vcodeImage",
				TestCaseLunaCoreBase.getVcodeImageStatic(bean));
		bean.registerUser();

		// 发送验证码
		bean = TestCaseLunaCoreBase.getUiBeanStatic(LunaRegisterUserBean.class);
		bean.setAutoLogin(new AutoLoginTest());
		bean.setCurrentTime(currentTime);
		bean.getParams().put("userPhone", phone);
		bean.sendVcodePhone2PhoneTest();
		// 激活
		LunaUser user = get(username);
		ILunaUserSmsInfoLogic lunaUserSmsInfoLogic = bean
				.getLogicService(ILunaUserSmsInfoLogic.class);
		// The code is read back from the user's SMS info record instead of a real message, then
		// submitted with the phone to activate the account.
		LunaUserSmsInfo info = lunaUserSmsInfoLogic
				.getLunaUserSmsInfo(user.getId());

		bean.getParams().put("userPhone", phone);
		bean.getParams().put("vcodePhone", info.getVcode());
		bean.activateUserByPhone();

		/* 读取各项提示信息 */
		bean.getNotify();
		bean.getNotifySendVcodePhone();
		bean.getNotifyVcodeImage();
		bean.getNotifyVcodePhone();

		// Re-reads the user so that the result reflects the activated state.
		return get(username);
	}

	public LunaUser get(Long lunaUserId) {
		return getLunaUserBean().getEntity(lunaUserId);
	}

	public LunaUser get(String username) {
		return getLunaUserBean().getLogicService().getUserByName(username);
	}

	private LunaUserBean getLunaUserBean() {
		return LunaApp.SINGLETON.getUiBean(LunaUserBean.class);
	}

	public LunaUser getLunaUser() {
		if (_lunaUser == null) {
			_lunaUser = new LunaUser();
			// The setter chain calls getLunaUser again, which returns the object already assigned
			// above instead of recursing.
			setName(TestUtil.getRandom8CharStr())
					.setPassword(
							TestUtil.getRandom8CharStr())
					.setEmail(TestUtil.getRandomEmail())
					.setPhone("13800001111").setAccountNonExpired(true)
					.setAccountNonLocked(true).setCredentialsNonExpired(true)
					.setCreatedDate(TestUtil.getRandomDate()).setEnabled(true);
		}

		return _lunaUser;
	}

	public void setLunaUser(LunaUser lunaUser) {
		this._lunaUser = lunaUser;
	}

	public LunaUserUtil setName(String name) {
		getLunaUser().setName(name);
		return this;
	}

	public LunaUserUtil setPassword(String password) {
		getLunaUser().setPassword(password);
		return this;
	}

	public LunaUserUtil setEmail(String email) {
		getLunaUser().setEmail(email);
		return this;
	}

	public LunaUserUtil setPhone(String phone) {
		getLunaUser().setPhone(phone);
		return this;
	}

	public LunaUserUtil setCreatedDate(Date createdDate) {
		getLunaUser().setCreatedDate(createdDate);
		return this;
	}

	public LunaUserUtil setAccountNonExpired(boolean isAccountNonExpired) {
		// State flags are set through setBool with LunaUserState keys rather than through plain
		// fields.
		getLunaUser().setBool(LunaUserState.isAccountNonExpired,
				isAccountNonExpired);
		return this;
	}

	public LunaUserUtil setAccountNonLocked(boolean isAccountNonLocked) {
		getLunaUser()
				.setBool(LunaUserState.isAccountNonLocked, isAccountNonLocked);
		return this;
	}

	public LunaUserUtil setCredentialsNonExpired(boolean isCredentialsNonExpired) {
		getLunaUser().setBool(LunaUserState.isCredentialsNonExpired,
				isCredentialsNonExpired);
		return this;
	}

	public LunaUserUtil setEnabled(boolean isEnabled) {
		getLunaUser().setBool(LunaUserState.isEnabled, isEnabled);
		return this;
	}
}
