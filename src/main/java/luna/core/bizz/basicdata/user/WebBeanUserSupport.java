/*
 * Gives web beans for user-facing pages shared access to the logged-in user, user lookups, phone
 * verification codes, safe-password checks, auditing and input validation. The login-state methods
 * of ILunaLoginInfo all pass through one UserLoginInfo that is built lazily from the subclass's
 * getUserLogic() and the request environment. Other collaborators (phone-code logic, auditing
 * handler) and looked-up users are also fetched on first use and cached in fields for the bean's
 * lifetime. The check methods return a boolean and, on failure, set a notify key that the page can
 * read. Auditing calls are forwarded to a handler that a subclass supplies by overriding
 * getAuditingHandlerInner().
 */
package luna.core.bizz.basicdata.user;

import java.util.List;

import luna.core.bizz.auditing.AuditState;
import luna.core.bizz.auditing.IAuditingEntity;
import luna.core.bizz.auditing.IAuditingHandler;
import luna.core.bizz.basicdata.user.login.ILunaLoginInfo;
import luna.core.bizz.basicdata.user.login.UserLoginInfo;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.basicdata.user.userdetail.ChinesePlace;
import luna.core.bizz.basicdata.user.userdetail.ILunaUserDetailLogic;
import luna.core.bizz.basicdata.user.userdetail.LunaUserDetail;
import luna.core.bizz.basicdata.user.userdetail.LunaUserDetailCondition;
import luna.core.bizz.basicdata.user.userdetail.Sex;
import luna.core.bizz.sys.sms.user.ILunaUserSmsInfoLogic;
import luna.core.bizz.sys.sms.user.LunaUserSmsInfo;
import luna.core.bizz.sys.sms.vcode.ILunaVcodePhoneLogic;
import luna.core.exception.LunaLogicException;
import luna.core.logic.ILogic;
import luna.core.ui.WebBeanAbstract;
import luna.data.IEntity;
import luna.data.condition.ICondition;
import luna.util.ArrayUtil;
import luna.util.DateUtil;

/**
 * Web层用户操作相关Bean的基类
 * @param <E> 实体类
 * @param <L> 实体对应的逻辑类
 * @param <C> 实际条件类
 * @param <U> 用户类。本类及其子类都默认用户是唯一性的。而不支持多用户登录。
 * @param <UL> 用户逻辑类。
 */
public abstract class WebBeanUserSupport<E extends IEntity, L extends ILogic<E>, C extends ICondition, U extends LunaUserBase, UL extends ILunaUserLogicBase<U>> extends WebBeanAbstract<E, L, C> implements ILunaLoginInfo<U>, IAuditingHandler
{
	/**
	 * 安全密码通知信息的键
	 */
	public static final String SESSION_SAFE_PASSWORD_KEY = "SESSION_SAFE_PASSWORD_KEY";
	
	/**
	 * ID参数
	 */
	public static final String PARAM_USER_ID = "userId";
	/**
	 * 用户登录名参数
	 */
	public static final String PARAM_USER_NAME = "username";
	/**
	 * 用户邮箱
	 */
	public static final String PARAM_USER_EMAIL = "userEmail";
	/**
	 * 用户手机号码参数
	 */
	public static final String PARAM_USER_PHONE = "userPhone";
	/**
	 * 安全密码
	 */
	public static final String PARAM_SAFE_PASSOWRD = "safePassowrd";
	/**
	 * 原密码
	 */
	public static final String PARAM_ORIGINAL_PASSOWRD = "originalPassowrd";
	/**
	 * 确认密码
	 */
	public static final String PARAM_CONFIRM_PASSOWRD = "confirmPassowrd";
	
	
	/**
	 * 验证手机号码的参数
	 */
	public static final String PARAM_VCODE_PHONE = "vcodePhone";
	/**
	 * 用户身份证号码参数
	 */
	public static final String PARAM_ID_NUMBER = "idNumber";
	/**
	 * 用户性别
	 */
	public static final String PARAM_USER_SEX = "userSex";
	/**
	 * 身份证用户生日
	 */
	public static final String PARAM_USER_BIRTHDAY = "userBirthday";
	/**
	 * 身份证用户所在省份
	 */
	public static final String PARAM_USER_PROVINCE = "userProvince";
	/**
	 * 身份证用户所在城市
	 */
	public static final String PARAM_USER_CITY = "userCity";
	/**
	 * 用户的真实姓名
	 */
	public static final String PARAM_REAL_NAME = "realName";
	
	/**
	 * 数据审核ID
	 */
	public static final String PARAM_AUDITING_ID = "auditingId";
	/**
	 * 数据审核结果
	 */
	public static final String PARAM_AUDITING_RESULT = "auditingResult";
	/**
	 * 数据审核备注
	 */
	public static final String PARAM_AUDITING_NOTE = "auditingNote";
	
	/**
	 * 生日不合法
	 */
	public static final String NOTIFY_BIRTHDAY_ILLEGAL = "birthdayIllegal";
	/**
	 * 省份代码不合法
	 */
	public static final String NOTIFY_PROVINCE_ILLEGAL = "provinceCodeIllegal";
	/**
	 * 城市代码不合法
	 */
	public static final String NOTIFY_CITY_ILLEGAL = "cityCodeIllegal";
	/**
	 * 性别数据不合法。
	 */
	public static final String NOTIFY_SEX_ILLEGAL = "sexIllegal";
	/**
	 * 手机号码已绑定其他用户
	 */
	public static final String NOTIFY_PHONE_BAND_ANOTHER_ID = "phoneBandAnotherId";
	
	/**
	 * 错误的手机号码格式
	 */
	public static final String NOTIFY_BAD_PHONE_FORMAT = "badPhoneFormat";
	
	/**
	 * 审核结果错误
	 */
	public static final String NOTIFY_AUDITING_RESULT_ERROR = "auditingResultError";
	/**
	 * 没有找到匹配的数据项
	 */
	public static final String NOTIFY_AUDITING_NO_MATCHING_ITEM = "auditingNoMatchingItem";
	/**
	 * 邮箱格式错误
	 */
	public static final String NOTIFY_BAD_MAIL_FORMAT = "badMailFormat";
	
	/**
	 * 安全密码错误
	 */
	public static final String NOTIFY_SAFE_PASSOWRD_INCORRECT = "safePassowrdIncorrect";
	
	/**
	 * 确认密码错误
	 */
	public static final String NOTIFY_CONFIRM_PASSOWRD_INCORRECT = "confirmPassowrdIncorrect";
	
	/**
	 * 邮件内容已经发送成功
	 */
	public static final String NOTIFY_SEND_MAIL_OK = "sendMailOK";
	
	/**
	 * ID对应用户不存在
	 */
	public static final String NOTIFY_NO_USER_BY_ID = "noUserById";
	
	/**
	 * 登录名对应用户不存在
	 */
	public static final String NOTIFY_NO_USER_BY_NAME = "noUserByName";
	
	/**
	 * 没有登录
	 */
	public static final String NOTIFY_NO_LOGIN = "noLogin";
	
	/**
	 * 没有权限
	 */
	public static final String NOTIFY_NO_AUTH = "noAuth";
	
	/**
	 * 登陆用户信息
	 */
	private UserLoginInfo<U, UL> _userLoginInfo;
	
	/**
	 * 用户登录名对应的用户
	 */
	private U _userByName;
	
	/**
	 * 用户ID对应的用户
	 */
	private U _userById;
	
	/**
	 * 审核项
	 */
	private IEntity _auditingItem;
	
	/**
	 * 手机验证码逻辑类
	 */
	private ILunaVcodePhoneLogic _vcodePhoneLogic;
	/**
	 * 数据审核处理逻辑类
	 */
	private IAuditingHandler _auditingHandler;
	
	/**
	 * 数据审核过滤条件状态
	 */
	private static List<AuditState> _auditStates4Filter;
	
	/**
	 * 构造函数
	 */
	public WebBeanUserSupport()
	{
		// Each bean, when constructed, passes the safe, original and confirm password parameters,
		// the phone code parameter and the image-code notify key to addExcludeSessionKey. The last
		// one is a string literal, not a constant of this class.
		addExcludeSessionKey(PARAM_SAFE_PASSOWRD);
		addExcludeSessionKey(PARAM_ORIGINAL_PASSOWRD);
		addExcludeSessionKey(PARAM_CONFIRM_PASSOWRD);
		addExcludeSessionKey(PARAM_VCODE_PHONE);
		addExcludeSessionKey("SESSION_VCODE_IMAGE_NOTIFY_KEY");
	}
	
	/**
	 * 获取相关用户操作逻辑类对象的实例。
	 * @return 逻辑类对象实例
	 */
	public abstract UL getUserLogic();
	
	/**
	 * 获取安全密码规则处理对象
	 * @return 安全密码规则处理对象
	 */
	protected abstract ISafePasswordChecker getSafePasswordChecker();
	
	/**
	 * 获取手机号码验证实现类对象
	 * @return 手机号码验证的实现类对象
	 */
	public ILunaVcodePhoneLogic getVcodePhoneLogic()
	{
		// Looked up from the logic service on the first call and reused afterwards, so every
		// phone-code method below works with the same instance.
		if (_vcodePhoneLogic == null)
		{
			_vcodePhoneLogic = getLogicService(ILunaVcodePhoneLogic.class);
		}
		
		return _vcodePhoneLogic;
	}
	
	public UserLoginInfo<U, UL> getUserLoginInfo()
	{
		// Built once, from getUserLogic() and the request environment current at the first call.
		// getUserLogic() must therefore return a usable logic object by then, and every later
		// login query reuses this cached object.
		if (_userLoginInfo == null)
		{
			_userLoginInfo = new UserLoginInfo<>(getUserLogic(), getRequestEnv());
		}
		
		return _userLoginInfo;
	}
	
	
	
	
	/**
	 * isLogin, getLoginUser, refreshLoginUser and the two login-error getters below add no logic
	 * of their own and only forward to the cached UserLoginInfo.
	 */
	@Override
	public boolean isLogin()
	{
		return getUserLoginInfo().isLogin();
	}
	
	@Override
	public U getLoginUser()
	{
		return getUserLoginInfo().getLoginUser();
	}
	
	@Override
	public void refreshLoginUser()
	{
		getUserLoginInfo().refreshLoginUser();
	}
	
	@Override
	public String getLoginErrorType()
	{
		return getUserLoginInfo().getLoginErrorType();
	}
	
	public String getLoginErrorUsername()
	{
		return getUserLoginInfo().getLoginErrorUsername();
	}

	
	/**
	 * 获取该ID对应的用户对象Bean
	 * @return 该ID对应的用户对象
	 */
	@SuppressWarnings("unchecked")
	public U getUserById()
	{
		// Only a found user is cached. If the id from getParamEid() matches nothing, each call
		// repeats the lookup and sets NOTIFY_NO_USER_BY_ID again.
		if (_userById == null)
		{
			_userById = getUserLogic().getEntity(getParamEid());
			if (_userById == null)
			{
				setNotify(NOTIFY_NO_USER_BY_ID);
			}
		}
		
		return _userById;
	}
	
	/**
	 * 获取参数对应的User对象
	 * @return 参数对应的User对象。null表示没有找到
	 */
	public U getUserByName()
	{
		// Because getUserByNameNoNotify caches only non-null results, NOTIFY_NO_USER_BY_NAME is
		// set on every call that finds no user.
		U user = getUserByNameNoNotify();
		if (user == null)
		{
			setNotify(NOTIFY_NO_USER_BY_NAME);
		}
		
		return user;
	}
	
	/**
	 * 获取参数对应的User对象。不对外界发送 NOTIFY_NO_USER_BY_NAME &nbsp;通知<br>
	 * 登录名找不到时按真实姓名查找。
	 * @return 参数对应的User对象。null表示没有找到
	 */
	@SuppressWarnings("unchecked")
	public U getUserByNameNoNotify()
	{
		if (_userByName == null)
		{
			// The name comes from the request parameter "user", not from PARAM_USER_NAME
			// ("username").
			String name = getRequestEnv().getParam("user");
			_userByName = getUserLogic().getUserByName(name);
			// Fallback when no login name matches: find a user detail whose real name equals the
			// same parameter, then load the user by that detail's userId. If the detail exists but
			// the user entity does not, the result stays null.
			if (_userByName == null)
			{
				LunaUserDetailCondition cd = new LunaUserDetailCondition();
				cd.eqRealName(name);
				ILunaUserDetailLogic userDetailLogic = getLogicService(ILunaUserDetailLogic.class);
				LunaUserDetail userDetail = userDetailLogic.getEntity(cd);
				if (userDetail != null)
				{
					 _userByName = getUserLogic().getEntity(userDetail.getUserId());
				}
			}
		}
		
		return _userByName;
	}
	
	
	
	/**
	 * 判断是否有对应的用户名。<br>
	 * 无通知信息提示。
	 * @return true表示用户名存在，false表示用户名不存在。
	 */
	public boolean isHasUserByName()
	{
		// Uses the non-notifying lookup, so an unknown name yields false without changing the page
		// notify.
		if (getUserByNameNoNotify() != null)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * 判断手机验证码是否通过验证通过<br>
	 * 手机验证码从页面获得
	 * 
	 * @return true表示通过，false表示没有通过。
	 */
	public boolean isVcodePhoneOK()
	{
		// Requires a logged-in user. If getLoginUser() returns null, the getId() call throws a
		// NullPointerException.
		return isVcodePhoneOK(getLoginUser().getId());
	}
	
	/**
	 * 判断手机验证码是否通过验证通过<br>
	 * 手机验证码从页面获得
	 * 
	 * @param userId 验证手机号码所属用户的ID。
	 * @return true表示通过，false表示没有通过。
	 */
	public boolean isVcodePhoneOK(Long userId)
	{
		// The code typed on the page is read from PARAM_VCODE_PHONE. The logic object then judges
		// it for this user at the current time, using the request environment.
		String vcodePhone = getParam(PARAM_VCODE_PHONE);
		return getVcodePhoneLogic().isVcodePhoneOK(userId, vcodePhone, getCurrentTime(), getRequestEnv());
	}
	
	/**
	 * 获取手机号码验证相关的通知信息。
	 * @return 手机号码验证相关的通知信息。
	 */
	public String getNotifyVcodePhone()
	{
		return getVcodePhoneLogic().getNotifyVcodePhone(getRequestEnv());  
	}
	
	/**
	 * 获取验证手机号码相关的通知信息。
	 * @return 验证手机号码相关的通知信息。
	 */
	public String getNotifySendVcodePhone()
	{
		return getVcodePhoneLogic().getNotifySendVcodePhone(getRequestEnv());  
	}
	
	/**
	 * 发送手机验证码到页面参数指定的手机号码。<br>
	 * 测试用。
	 * @return 手机验证码
	 */
	public String sendVcodePhone2PhoneTest()
	{
		// The target phone is taken from the PARAM_USER_PHONE request parameter. After sending,
		// the code is read back from storage so a test can use it without a real handset.
		String phone = getParam(PARAM_USER_PHONE);
		getVcodePhoneLogic().sendVcodePhone(getLoginUser(), phone, getCurrentTime(), getRequestEnv());
		return getVcode4Test(getLoginUser());
	}
	
	/**
	 * 获取安全手机发送验证码时候的验证码类型。<br/>
	 * 默认返回空字符串""。
	 * @return 验证码类型
	 */
	protected String getSafePhoneVcodeType()
	{
		// Hook for subclasses. The returned value is passed as the code type to
		// sendVcode2SafePhone.
		return "";
	}
	
	/**
	 * 获取安全手机发送验证码时候的扩展验证码内容。<br/>
	 * 默认返回空字符串""。
	 * @return 安全手机发送验证码时候的扩展验证码内容
	 */
	protected String getSafePhoneVcodeExtraNote()
	{
		return "";
	}
	
	/**
	 * 发送验证码到安全手机。测试用。
	 * @return 发送的验证码
	 */
	public String sendVcodePhone2SafePhoneTest()
	{
		// The code type and extra note come from the two overridable hooks above. The stored code
		// is then read back for the login user.
		getVcodePhoneLogic().sendVcode2SafePhone(getLoginUser(), getCurrentTime(), getRequestEnv(), getSafePhoneVcodeType(), getSafePhoneVcodeExtraNote());
		return getVcode4Test(getLoginUser());
	}
	
	/**
	 * 发送手机验证码到用户手机，不需要用户填写<br>
	 * 测试用。
	 * @return 手机验证码
	 */
	public String sendVcodePhoneTest()
	{
		return sendVcodePhoneTest(getLoginUser());
	}
	
	/**
	 * 发送手机验证码到指定用户手机（在用户绑定的手机上），不需要用户填写<br>
	 * 测试用。
	 * @param user 接收验证码的用户
	 * @return 手机验证码
	 */
	public String sendVcodePhoneTest(LunaUserBase user)
	{
		// Sends to the phone already recorded on the given user, not to a page parameter.
		getVcodePhoneLogic().sendVcodePhone(user, user.getPhone(), getCurrentTime(), getRequestEnv());
		return getVcode4Test(user);
	}
	
	/**
	 * 获取数据库中保存的验证码。用于自动化测试
	 * @param user 验证码所属用户
	 * @return 验证码
	 */
	protected String getVcode4Test(LunaUserBase user)
	{
		// Reads the SMS record stored for the user's id and returns its code. A record must exist,
		// otherwise getVcode() is called on null.
		ILunaUserSmsInfoLogic lunaUserSmsInfoLogic = getLogicFacade().getService(ILunaUserSmsInfoLogic.class);
		LunaUserSmsInfo lunaUserSmsInfo = lunaUserSmsInfoLogic.getLunaUserSmsInfo(user.getId());
		return lunaUserSmsInfo.getVcode();
	}
	
	/**
	 * 获取安全密码相关的通知消息
	 * @return 安全密码相关的通知消息
	 */
	public String getNotifySafePassword()
	{
		// Safe-password messages use their own key, SESSION_SAFE_PASSWORD_KEY, through
		// getNotifyInner, so they are kept apart from messages set by setNotify.
		return getNotifyInner(SESSION_SAFE_PASSWORD_KEY);
	}
	
	/**
	 * 设置安全密码相关的通知消息
	 * @param notify 安全密码相关的通知消息
	 */
	public void setNotifySafePassword(String notify)
	{
		setNotifyInner(SESSION_SAFE_PASSWORD_KEY, notify);
	}
	
	/**
	 * 判断安全密码是否正确
	 * @return true表示安全密码正确，false表示安全密码不正确
	 */
	protected boolean isSafePasswordOK()
	{
		// The checker compares the PARAM_SAFE_PASSOWRD parameter with the login user's stored safe
		// password. On a mismatch, the message goes to the safe-password notify channel.
		ISafePasswordChecker checker = getSafePasswordChecker();
		String safePassword = getParam(PARAM_SAFE_PASSOWRD);
		if (!checker.isOriginalPasswordOK(safePassword, getLoginUser()))
		{
			setNotifySafePassword(NOTIFY_SAFE_PASSOWRD_INCORRECT);
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * 获取审核相关条件选择项
	 * @return 审核相关条件选择项
	 */
	public List<AuditState> getAuditStates4Filter()
	{
		// The field is static, so the first bean to call this builds the list (AUDITING, APPROVED,
		// REJECT, in that order) and every other bean shares it.
		if (_auditStates4Filter == null)
		{
			_auditStates4Filter = ArrayUtil.toList(AuditState.AUDITING, AuditState.APPROVED, AuditState.REJECT);
		}
		
		return _auditStates4Filter;
	}
	
	/**
	 * 获取处理数据审核的对象
	 * @return 处理数据审核的对象
	 */
	protected IAuditingHandler getAuditingHandler()
	{
		// Caches whatever getAuditingHandlerInner() returns, so a subclass's handler is created
		// only once per bean.
		if (_auditingHandler == null)
		{
			_auditingHandler = getAuditingHandlerInner();
		}
		
		return _auditingHandler;
	}
	
	/**
	 * 获取处理数据审核的对象的内部实现
	 * @return 处理数据审核的对象
	 */
	protected IAuditingHandler getAuditingHandlerInner()
	{
		// The default throws. auditing(), isAuditNeedSafePhoneVcode() and getAuditingItem()
		// therefore all fail unless a subclass overrides this method.
		throw new LunaLogicException("数据审核功能需要重写方法getAuditingHandler()");
	}
	
	@Override
	public String auditing()
	{
		return getAuditingHandler().auditing();
	}
	
	@Override
	public boolean isAuditNeedSafePhoneVcode()
	{
		return getAuditingHandler().isAuditNeedSafePhoneVcode();
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public <T extends IAuditingEntity> T getAuditingItem()
	{
		if (_auditingItem == null)
		{
			// The auditing id is copied from the request into getParams() as a Long only when the
			// key is absent, so a value already placed there is kept for the handler to read.
			if (!getParams().containsKey(PARAM_AUDITING_ID))
			{
				Long auditingId = getRequestEnv().getParamLong(PARAM_AUDITING_ID);	
				getParams().put(PARAM_AUDITING_ID, auditingId);
			}
			// The handler's result is cast to IEntity and cached. A null result is not cached, so
			// the next call asks the handler again.
			_auditingItem = (IEntity) getAuditingHandler().getAuditingItem();
		}
		
		// Unchecked cast to whatever entity type the caller expects. A wrong type surfaces only
		// where the caller uses the value.
		return (T)_auditingItem;
	}
	
	/**
	 * 权限判断，没有权限返回false，并有通知信息提示。
	 * @param authKey 权限标识
	 * @return true表示目前用户有对应的权限。false表示没有权限
	 */
	public boolean checkAuth(String authKey)
	{
		// False when nobody is logged in or the user lacks the authority. Both cases set
		// NOTIFY_NO_AUTH.
		if (getLoginUser() != null)
		{
			if (getLoginUser().hasAuthority(authKey))
			{
				return true;
			}
		}
		
		setNotify(NOTIFY_NO_AUTH);
		
		return false;
	}
	
	/**
	 * 是否登陆，没有登陆返回false，并有通知信息提示。
	 * @return true表示登陆。false表示没有登陆
	 */
	public boolean checkLogin()
	{
		// Same outcome as isLogin(), but on failure it also sets NOTIFY_NO_LOGIN for the page.
		if (!isLogin())
		{
			setNotify(NOTIFY_NO_LOGIN);
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * 权限判断<br>
	 * 没有通知信息提示。
	 * @param authKey 权限标识
	 * @return true表示目前用户有对应的权限。false表示没有权限
	 */
	public boolean checkAuthNoNotify(String authKey)
	{
		// Same test as checkAuth, but it leaves the page notify unchanged.
		if (getLoginUser() != null)
		{
			if (getLoginUser().hasAuthority(authKey))
			{
				return true;
			}
		}
		
		return false;
	}
	

	/**
	 * 获取URL参数uname的值
	 * @return URL参数uname的值
	 */
	protected String getUrlParamUname()
	{
		// Raw request parameter, read on every call and not cached.
		return getRequestEnv().getParam("uname");
	}
	
	/**
	 * 获取用户名字URL参数的值。
	 * @return 用户名字URL参数的值。
	 */
	protected String getUrlParamRname()
	{
		return getRequestEnv().getParam("rname");
	}
	
	/**
	 * 获取手机号码URL参数的值。
	 * @return 手机号码URL参数的值。
	 */
	protected String getUrlParamPhone()
	{
		return getRequestEnv().getParam("phone");
	}
	
	/**
	 * 生日数据校验
	 * @param birthdayStr 生日字符串。要求格式为YYYY-MM-DD
	 * @return true表示生日字符串合法。false表示生日字符串不合法
	 */
	protected boolean checkBirthday(String birthdayStr)
	{
		// Only the shape YYYY-MM-DD, as judged by DateUtil, is tested here. On failure it sets
		// NOTIFY_BIRTHDAY_ILLEGAL.
		if (!DateUtil.isYYYY_MM_DD(birthdayStr))
		{
			setNotify(NOTIFY_BIRTHDAY_ILLEGAL);
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * 城市有效性判断
	 * @param cityCode 城市代码
	 * @return true表示合法。false表示不合法
	 */
	protected boolean checkCity(int cityCode)
	{
		// Uses the same isLegalPlaceCode test as checkProvince. A city code and a province code
		// pass or fail by one rule and differ only in the notify key set.
		if (!ChinesePlace.PLACE.isLegalPlaceCode(cityCode))
		{
			setNotify(NOTIFY_CITY_ILLEGAL);
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * 省份有效性判断
	 * @param provinceCode 省份代码
	 * @return true表示合法。false表示不合法
	 */
	protected boolean checkProvince(int provinceCode)
	{
		// Shares the place-code test with checkCity, so any code ChinesePlace accepts passes here
		// too.
		if (!ChinesePlace.PLACE.isLegalPlaceCode(provinceCode))
		{
			setNotify(NOTIFY_PROVINCE_ILLEGAL);
			
			return false;
		}
		
		return true;
	}
	
	/**
	 * 性别代码数据校验。
	 * @param sex 性别代码
	 * @return true表示合法。false表示不合法
	 */
	protected boolean checkSex(int sex)
	{
		// Sex.UNDEFINED serves only as the entry point to ask whether any Sex constant matches the
		// given code.
		if (!Sex.UNDEFINED.isHasMatchingEnum(sex))
		{
			setNotify(NOTIFY_SEX_ILLEGAL);
			
			return false;
		}
		
		return true;
	}
}
