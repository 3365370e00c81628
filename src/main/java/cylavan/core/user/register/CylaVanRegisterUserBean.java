/*
 * Holds the data for one registration request and decides which referrer to attach to the new
 * user. A referrer can come from an encrypted user id in the "c" URL parameter or from a user name
 * typed into a form field. The URL referrer takes precedence. Both lookups are cached per bean
 * instance. checkRegiserEx rejects the registration only when a typed referrer name cannot be
 * resolved. getDefaultUserToRegister fills in the initial state flags and puts the chosen referrer
 * on the user's wrapper, where the registration logic later reads it.
 */
package cylavan.core.user.register;

import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.basicdata.user.register.ILunaRegisterUserLogic;
import luna.core.bizz.basicdata.user.register.LunaRegisterUserBeanBase;
import luna.util.Const;
import luna.util.MiscUtil;
import luna.util.StrUtil;

import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserState;
import cylavan.core.user.CylaVanUserWrapper;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;
import cylavan.core.user.password.TradePasswordChecker;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 注册显示用Bean
 * 
 */
@Scope("prototype")
@Controller("cylaVanRegisterUserBean")
public class CylaVanRegisterUserBean 
				extends LunaRegisterUserBeanBase<CylaVanUser, ICylaVanUserLogic>{

	public final static String PARAM_REFERRER_BY_INPUT = "referrerByInput";
	public final static String PARAM_USER_REFERENCE1 = "reference1";
	public final static String PARAM_USER_REFERENCE2 = "reference2";
	public final static String PARAM_USER_REFERENCE3 = "reference3";
	/**
	 * Notification key that checkReferrerInput sets when a typed referrer name matches no user.
	 */
	public static final String NOTIFY_REFERRER_ERROR = "referrerError";
	
	//推荐人（url带过来的，第三方推荐）
	private CylaVanUser _referrerByURL;
	//推荐人（输入的值，系统推荐）
	private CylaVanUser _referrerByInput;
	
	@Override
	public ICylaVanUserLogic getUserLogic() {
		return this.getLogicFacade().getService(ICylaVanUserLogic.class);
	}

	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		return new TradePasswordChecker();
	}

	@Override
	protected ILunaRegisterUserLogic getLunaRegisterUserLogic() {
		return getLogicService(ICylaVanRegisterUserLogic.class);
	}
	
	/**
	 * The "c" value is decrypted to a user id and the user is looked up in the user cache.
	 * Const.LONG_NONE means the parameter is absent. Only a non-null result is cached, so a failed
	 * lookup is retried on each call.
	 */
	public CylaVanUser getReferrerByURL(){
		if (_referrerByURL == null){
			Long urlCode = getRequestEnv().getParamLong("c");
			if (!Const.LONG_NONE.equals(urlCode)){
				Long userId = MiscUtil.getDecriptLong(urlCode);
				ICylaVanUserCacheLogic userCacheLogic = getLogicService(ICylaVanUserCacheLogic.class);
				_referrerByURL = userCacheLogic.getValueFromCache(userId);
			}
		}
		return _referrerByURL;
	}
	
	public boolean isHasReferrerByURL(){
		if (getReferrerByURL() != null){
			return true;
		}
		return false;
	}
	
	/**
	 * New users need mobile activation but not mail activation, and they start with every listed
	 * SMS notification turned on.
	 */
	@Override
	protected CylaVanUser getDefaultUserToRegister(){

		CylaVanUser user = new CylaVanUser();
		user.setBool(CylaVanUserState.isAccountNonExpired, true);
		user.setBool(CylaVanUserState.isAccountNonLocked, true);
		user.setBool(CylaVanUserState.isCredentialsNonExpired, true);
		user.setBool(CylaVanUserState.isEnabled, true);
		user.setBool(CylaVanUserState.isNeedToActivatedByMail, false);
		user.setBool(CylaVanUserState.isNeedToActivatedByMobile, true);
		
		user.setBool(CylaVanUserState.isSmsNotInRest, true);
		user.setBool(CylaVanUserState.isSmsReceiptPlan, true);
		user.setBool(CylaVanUserState.isSmsRechargeOffline, true);
		user.setBool(CylaVanUserState.isSmsWithdrawResult, true);
		user.setBool(CylaVanUserState.isSmsBidResult, true);
		
		CylaVanUserWrapper wrapper = (CylaVanUserWrapper)user.getEntityWrapper();
		wrapper.setReferrer(this.getReferrer());
		
		return user;
	}
	
	/**
	 * When a URL referrer is present, any typed referrer name is ignored.
	 */
	private CylaVanUser getReferrer(){
		if (getReferrerByURL() != null){
			return getReferrerByURL();
		}
		return getReferrerByInput();
	}

	@Override
	protected void setUser2BeActivatedByPhone(CylaVanUser user) {
		user.setBool(CylaVanUserState.isNeedToActivatedByMobile, false);
	}

	@Override
	protected boolean checkRegiserEx() {
		//推荐人检查
		if ( !checkReferrerInput() ){
			//检查信息有误，返回
			return false;
		}
		
		return true;
	}
	
	/**
	 * This fails only when there is no URL referrer, a name was typed, and no user was found. A
	 * name that fails the user-name format check also ends here, because the lookup is skipped and
	 * returns null.
	 */
	private boolean checkReferrerInput() {
		String referrerName = getParam(PARAM_REFERRER_BY_INPUT);
		if ( !isHasReferrerByURL() 
				&& StrUtil.hasText(referrerName) 
				&& getReferrerByInput() == null){
			//输入了推荐人，但找不到该推荐人
			setNotify(NOTIFY_REFERRER_ERROR);
			return false;
		}
		
		return true;
	}

	/**
	 * The database lookup runs only for text that passes isAvailableRegisterUserName. Otherwise
	 * the result stays null.
	 */
	private CylaVanUser getReferrerByInput() {
		if (_referrerByInput == null) {
			String referrerName = getParam(PARAM_REFERRER_BY_INPUT);
			if (StrUtil.hasText(referrerName) 
					&& StrUtil.isAvailableRegisterUserName(referrerName)) {
				ICylaVanUserLogic userLogic = this.getUserLogic();
				_referrerByInput = userLogic.getUserByName(referrerName);
			}
		}
		return _referrerByInput;
	}
}
