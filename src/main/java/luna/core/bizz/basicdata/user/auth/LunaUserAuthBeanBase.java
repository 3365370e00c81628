/*
 * Web action that resets the authorities of the user returned by getUserByName to the set that
 * user already holds. It then sets a notification key for the outcome and redirects.
 */
package luna.core.bizz.basicdata.user.auth;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.WebBeanUserSupportNoEntity;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

/**
 * 用户授权管理基础逻辑bean<br>
 */
public abstract class LunaUserAuthBeanBase<U extends LunaUserBase, UL extends ILunaUserLogicBase<U>>
		extends WebBeanUserSupportNoEntity<U, UL> {

	public LunaUserAuthBeanBase() {
		super();
	}

	/**
	 * 获取逻辑
	 */
	public ILunaUserAuthLogic getLunaUserAuthLogic() {
		return getLogicFacade().getService(ILunaUserAuthLogic.class);
	}

	/**
	 * 重置权限
	 */
	public String resetAuthorities() {
		if (getUserByName() != null) {// NOT NULL 刷新权限，清除原有权限赋予新的权限
			doResetAuthorities();
			this.setNotify("resetAuthoritiesOK");
		}
		else {
			setNotify("resetAuthoritiesUserIsNull");
		}

		return redirect();
	}

	/**
	 * The annotation tags this as an authority-modification operation. The returned LunaOpReturn
	 * carries a success result, the target user's id, an empty string and the logged-in user's id.
	 */
	@LunaOpLog(type = LunaOpType.MODIFY_AUTH)
	private LunaOpReturn doResetAuthorities() {
		getLunaUserAuthLogic()
				.resetAuthorities(getUserByName());
		return new LunaOpReturn(LunaOpResult.SUCCEED, getUserByName().getId(), "", getLoginUser().getId());
	}
}
