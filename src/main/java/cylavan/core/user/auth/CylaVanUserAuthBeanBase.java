/*
 * Base bean for user authority pages that sorts authorities into display categories. A static
 * table pairs each category caption with its authority keys. getAuthClassicMap inverts that table
 * to a key-to-caption map and records the caption order, and getAuthData uses the map to bucket
 * the authorities from ILunaAuthorityLogic once per instance. The caption list is filled only as a
 * side effect of that build. resetAuthorities adds an admin and phone-code check and a user cache
 * reset before the inherited reset runs.
 */
package cylavan.core.user.auth;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.core.bizz.basicdata.user.auth.LunaUserAuthBeanBase;
import luna.core.bizz.basicdata.user.authority.ILunaAuthorityLogic;
import luna.core.bizz.basicdata.user.authority.LunaAuthority;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;

import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;
import cylavan.core.user.password.TradePasswordChecker;

public abstract class CylaVanUserAuthBeanBase extends LunaUserAuthBeanBase<CylaVanUser, ICylaVanUserLogic> {

	public static final String AUTH_CLASSIC_BORROWING = "借贷管理";
	public static final String AUTH_CLASSIC_USER = "用户管理";
	public static final String AUTH_CLASSIC_FINANCE = "财务管理";
	public static final String AUTH_CLASSIC_MARKET = "市场管理";
	public static final String AUTH_CLASSIC_SYSTEM = "系统设置";
	public static final String AUTH_CLASSIC_DEV = "开发维护";

	/**
	 * Each row is {caption, Object[] of authority keys}, and getAuthClassicMap casts data[1] to
	 * Object[], so every row must keep this shape. A key listed under two captions ends up under
	 * the later one, because the map put overwrites it.
	 */
	private static Object[][] _authKeysData = {
			{AUTH_CLASSIC_FINANCE, new Object[] {
					"R_ADMIN_OFFLINE_ACCOUNT",
					"R_AUDIT_WITHDRAW",
					"R_CONFIRM_WITHDRAW",
					"R_AUDIT_RECHARGE_OFFLINE",
					"R_RECHARGE_OFFLINE",
					"R_RECHARGE_SYS",
					"R_RECHARGE_ONLINE_MAKEUP",
					"R_REPAY_BORROW",
					"R_QUERY_FINANCE",
					}
					},
			{AUTH_CLASSIC_BORROWING, new Object[] {
					"R_TI_BORROWER",
					"R_MAKE_BORROW_TI",
					"R_UNDO_BORROW",
					"R_PUBLISH_BORROW",
					"R_MAKE_BORROW_SUCCESS",
					"R_ADMIN_SYS_BORROWER",
					"R_UNDO_RECEIPT_TRANSFER",
					"R_MODIFY_USER_REFERENCE",
					"R_MODIFY_BORROW",
					"R_VIEW_CONTRACT",
					"R_QUERY_BIDS", //投标查询
					"R_QUERY_BORROWING", //借贷查询
			}
			},
			{AUTH_CLASSIC_USER, new Object[] {
					"R_AUDIT_IDENTITY",
					"R_RESET_PASSWORD",
					"R_GIFT_VIP",
					"R_AUDIT_PHONE_BAND",
					"R_ADMIN_BLACK",
					"R_USER_DETAIL",
					"R_VIP_BIRTHDAY",
					"R_QUERY_USER",
					}
					},
			{AUTH_CLASSIC_MARKET, new Object[] {
					"R_SERVICE_ADMIN", //客服管理
					"R_HONG_BAO_ADMIN", //红包管理
					"R_MODIFY_ACTIVITY", //修改活动
					"R_HONG_BAO_FILTER_EX",
					"R_SERVICE_QUERY", //客服记录查询
					"R_INTEGRAL_ADMIN", //积分商城
					"R_BANNER_ADMIN",
					"R_SMS_BATCH",
					"R_ADMIN_ANNOUNCEMENT",
					"R_PLATE_ADMIN", //分类管理
					"R_MODERATORS_ADMIN", //版主管理
					"R_BLACK_ADMIN",
					"R_LABEL_ADMIN", //标签设置
					"R_STATIC_SITE", //静态站点
					"R_QUERY_MARKET", //市场管理查询
					}
					},
			{AUTH_CLASSIC_SYSTEM, new Object[] {
					"R_MODIFY_OPTION",
					"R_QUERY_SYSTEM"
			}
			},
			{AUTH_CLASSIC_DEV, new Object[] {
					"R_DEVELOP",
			}
			}

	};

	@Override
	public ICylaVanUserLogic getUserLogic(){
		return this.getLogicFacade().getService(ICylaVanUserLogic.class);
	}

	@Override
	protected ISafePasswordChecker getSafePasswordChecker(){
		// A new checker is created on each call.
		return new TradePasswordChecker();
	}
	
	private List<String> _authDataClassic;
	//按模块区分的权限数据。
	public List<String> getAuthDataClassic(){
		// Called for its side effect. On first use it builds the map and, through
		// getAuthClassicMap, the caption list in table order, AUTH_CLASSIC_FINANCE first and
		// AUTH_CLASSIC_DEV last. Captions with no matching authorities still appear in this list.
		this.getAuthData();
		return this._authDataClassic;
	}

	private Map<String, List<LunaAuthority>> _authData;

	/**
	 * Built only once per instance. Authorities whose key is absent from the table are dropped,
	 * and a caption gets an entry only when at least one authority matches. For example, an
	 * authority keyed "R_AUDIT_WITHDRAW" is added to the AUTH_CLASSIC_FINANCE list. Order within
	 * each list follows getAllAuthorities.
	 */
	public Map<String, List<LunaAuthority>> getAuthData(){
		if (_authData == null){
			_authData = new HashMap<String, List<LunaAuthority>>();
			ILunaAuthorityLogic authorityLogic = this.getLogicService(ILunaAuthorityLogic.class);

			List<LunaAuthority> auths = authorityLogic.getAllAuthorities();

			Map<String, String> authClassicMap = this.getAuthClassicMap();

			for (LunaAuthority auth : auths){
				if (authClassicMap.containsKey(auth.getAuthKey())){
					String classicKey = authClassicMap.get(auth.getAuthKey());
					if (!_authData.containsKey(classicKey))
						_authData.put(classicKey, new ArrayList<LunaAuthority>());
					_authData.get(classicKey).add(auth);
				}
			}
		}
		return _authData;
	}

	protected Map<String, String> getAuthClassicMap(){
		// Replaces the caption list on every call, so repeated calls never accumulate duplicate
		// captions.
		this._authDataClassic = new ArrayList<String>();
		Map<String, String> authMap = new HashMap<String, String>();
		for (Object[] data : _authKeysData){
			String classicKey = data[0].toString();
			Object[] authKeys = (Object[]) data[1];
			
			this._authDataClassic.add(classicKey);
			
			for (Object authKey : authKeys)
				authMap.put(authKey.toString(), classicKey);
		}
		return authMap;
	}
	// 重置权限
	public String resetAuthorities(){
		// 检测管理员权限
		if (!this.checkAuth("R_ADMIN") || !this.isVcodePhoneOK()){
			return this.redirect();
		}
		// Reached only when checkAuth("R_ADMIN") and isVcodePhoneOK both succeed; otherwise the
		// redirect above ends the call before anything is reset. The named user's cache entry is
		// cleared before the inherited reset runs.
		CylaVanUser user = this.getUserByNameNoNotify();
		if (user != null){
			//删除用户缓存
			ICylaVanUserCacheLogic userCacheLogic = this.getLogicService(ICylaVanUserCacheLogic.class);
			userCacheLogic.resetCache(this.getUserByName().getId());
		}
		
		return super.resetAuthorities();

	}

}
