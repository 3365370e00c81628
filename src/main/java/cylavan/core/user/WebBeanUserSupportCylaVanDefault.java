/*
 * Abstract base for web beans that manage some entity type together with CylaVanUser accounts. It
 * supplies the user logic from the logic facade and a trade-password checker. It also offers
 * shared helpers: name checks, which set a notify key on the bean and return false on failure,
 * resolution of a semicolon-separated username list into user ids through the user cache logic,
 * and extraction of users from entity wrappers. The static variants take the bean explicitly, so
 * other beans can reuse the checks.
 */
package cylavan.core.user;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;
import luna.core.bizz.basicdata.user.WebBeanUserSupport;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.logic.ILogic;
import luna.core.ui.WebBeanAbstract;
import luna.data.EntityAbstract;
import luna.data.IEntity;
import luna.data.condition.ICondition;
import luna.data.condition.page.LunaPage;
import luna.util.ArrayUtil;
import luna.util.StrUtil;

import cylavan.core.user.cache.ICylaVanUserCacheLogic;
import cylavan.core.user.password.TradePasswordChecker;

/**
 * 
 * 本类中 定义一些通用的方法
 */
public abstract class WebBeanUserSupportCylaVanDefault<E extends IEntity, L extends ILogic<E>, C extends ICondition>
		extends WebBeanUserSupport<E, L, C, CylaVanUser, ICylaVanUserLogic> 
{
	/**
	 * The NOTIFY_ constants are keys passed to setNotify when a check fails.
	 */
	public static final String PARAM_PRE_AUDIT_STATE = "preAuditState";
	//预状态 不同
	public static final String NOTIFY_MISMATCH_PRE_STATE = "mismatchPreState";
	// 实名字符不合法!
	public static final String NOTIFY_REAL_NAME_NOT_CHINESE_2_20 = "realNameNotChinese2_20";
	public final static String NOTIFY_SPECIAL_NAME_NOT_2_30 = "specialNameNot2_30";
	public static final String NOTIFY_MUST_LOCK_NAEM_FIRSET = "mustLockNameFirst";
	//账号可用金额 不足
	public static final String NOTIFY_NOT_ENOUGH_MONEY = "notEnoughAmount";
	public static final String NOTIFY_NO_USER_LIST = "noUserList";
	public static final String NOTIFY_INCORRET_NAME_IN_LIST = "incorretNameInList";
	
	@Override
	public ICylaVanUserLogic getUserLogic() {
		return getLogicFacade().getService(ICylaVanUserLogic.class);
	}
	
	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		// A new checker is built on every call, so none of its state is shared between calls.
		return new TradePasswordChecker();
	}

	/**
	 * The cast assumes the login user's wrapper is a CylaVanUserWrapper. Its special-name flag
	 * chooses which rule applies.
	 */
	protected boolean checkRealName(String realName) {
		CylaVanUserWrapper w = (CylaVanUserWrapper)getLoginUser().getEntityWrapper();
		return checkRealName( realName,this, w.isHasSpecialRealName());
	}
	
	/**
	 * The special-name flag picks which rule applies: isSpecialRealName for special names,
	 * otherwise a non-blank name whose trimmed text passes isChineseName. The notify key is set
	 * only on failure, and the result is false in both failing branches.
	 */
	public static boolean checkRealName(String realName,WebBeanAbstract bean, boolean isHasSpecialRealName) {
		if(isHasSpecialRealName){
			if( StrUtil.isSpecialRealName(realName )) {
				return true;
			} else{
				bean.setNotify (NOTIFY_SPECIAL_NAME_NOT_2_30);
			}	
		}else{
			// A null or blank name skips the Chinese-name test and falls through to the notify.
			if ( StrUtil.hasText(realName)) {
				if (StrUtil.isChineseName(realName.trim())) {
					return true ;
				}	
			}
			bean.setNotify(NOTIFY_REAL_NAME_NOT_CHINESE_2_20);
		}
		return false ;
	}
	

	protected boolean checkLockedNameFirst() {
		CylaVanUser u = getLoginUser();
		return checkLockedNameFirst(u);
	}
	
	protected boolean checkLockedNameFirst(CylaVanUser user){
		return checkLockedNameFirst(this,user);
	}
	
	/**
	 * Casts the user's wrapper to CylaVanUserWrapper. When the real name is not locked, it sets
	 * the must-lock notify and returns false.
	 */
	public static boolean checkLockedNameFirst(WebBeanAbstract bean, CylaVanUser user){
		CylaVanUserWrapper w = (CylaVanUserWrapper)user.getEntityWrapper();
		if (!w.isLockedRealName()) {
			bean.setNotify(NOTIFY_MUST_LOCK_NAEM_FIRSET);
			return false;
		}
		return true;
	}
	
	 
	
	/**
	 * Builds a fresh map with the keys "currentUser" and "note" for state-handling calls; the note
	 * is stored as given, even when null.
	 */
	public Map<String, Object> getArgs4StateHandle(String note) {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("currentUser", getLoginUser());
		args.put("note", note);
		return args;
	}
	
	/**检查用户列表
	 * @param usernameStr
	 * @param userIds4UserFunction
	 * @return boolean
	 */
	protected boolean checkUserListStr(String usernameStr,List<Long>userIds4UserFunction){
		// Succeeds only when the cache returns exactly as many users as there are tokens. For
		// "alice;bob" with no user bob, the total is 1, not 2, so the incorrect-name notify is set
		// and the id list is left untouched.
		if (StrUtil.hasText(usernameStr)){
			List<String> names = StrUtil.getTokens(usernameStr,";",String.class);
			if (!names.isEmpty()){
				CylaVanUserCondition cd = new CylaVanUserCondition();
				cd.inNames(names);
				// A single page of unlimited size starting at index 1, so the total count covers
				// every match and can be compared with the token count.
				cd.setCountInPage(Integer.MAX_VALUE);
				cd.setIndex(1);
				ICylaVanUserCacheLogic userCacheLogic = getLogicService (ICylaVanUserCacheLogic.class);
				LunaPage<CylaVanUser> page = userCacheLogic.getPageFromCache(cd);
				if (page.getTotalCount()==names.size()){
					// Ids are read by the field name "_cylaVanUserId" and appended to the caller's
					// list; that list is not cleared first.
					List<Long> ids = ArrayUtil.toList("_cylaVanUserId", page.getItems());
					userIds4UserFunction.addAll(ids);
					return true;
				}else{
					setNotify(NOTIFY_INCORRET_NAME_IN_LIST);
					return false;
				}
			}
		}
		// Reached when the string is blank or yields no tokens.
		setNotify(NOTIFY_NO_USER_LIST);
		
		
		return false;
	}
	
	protected <W extends EntityWrpperWithUser> List<CylaVanUser> getUsersFromEntityWrapperWithUser( List<W> wrappers) {
		List<CylaVanUser> users = new ArrayList<CylaVanUser>();
		// A null or empty input gives an empty list, never null.
		if (wrappers != null && !wrappers.isEmpty()) {
			for (W wp : wrappers) {
				users.add((CylaVanUser)wp.getUser());
			}
			return users;
		}
		return users;
	}
	
	
	protected <ET extends EntityAbstract> List<CylaVanUser> getUsersFromEntity( List<ET> ets) {
		List<CylaVanUser> users = new ArrayList<CylaVanUser>();
		if (ets != null && !ets.isEmpty()) {
			for (ET et : ets) {
				// Entities whose wrapper is not an EntityWrpperWithUser are skipped, so the result
				// can be shorter than the input.
				if ( et.getEntityWrapper() instanceof EntityWrpperWithUser  ){
					@SuppressWarnings("unchecked")
					EntityWrpperWithUser<CylaVanUser> wp =((EntityWrpperWithUser<CylaVanUser>)et.getEntityWrapper());
					if ( wp != null ) {
						users.add((CylaVanUser)wp.getUser());
					}
				}
			}
			return users;
		}
		return users;
	}
	
}
