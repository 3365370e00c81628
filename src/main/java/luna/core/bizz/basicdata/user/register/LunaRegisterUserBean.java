/*
 * Supplies the concrete parts of the generic registration bean for LunaUser: the user logic
 * service, a LoginPasswordChecker, and the default state of a new account. A newly registered user
 * is enabled, unlocked, with account and credentials not expired, and waits for mobile activation
 * rather than mail activation.
 */
package luna.core.bizz.basicdata.user.register;

import luna.core.bizz.basicdata.user.ILunaUserLogic;
import luna.core.bizz.basicdata.user.LunaUser;
import luna.core.bizz.basicdata.user.LunaUserState;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.basicdata.user.password.LoginPasswordChecker;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 用户注册JavaBean,生成实体用户的实现,用于绑定登陆或者注册页面。<br>
 * 
 * 
 */
@Scope("prototype")
@Controller("lunaRegisterUserBean")
public class LunaRegisterUserBean extends
		LunaRegisterUserBeanBase<LunaUser, ILunaUserLogic> {

	@Override
	public ILunaUserLogic getUserLogic() {
		// Looked up from the logic facade on every call rather than cached.
		return getLogicFacade().getService(ILunaUserLogic.class);
	}

	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		return new LoginPasswordChecker();
	}

	@Override
	protected LunaUser getDefaultUserToRegister() {
		LunaUser u = new LunaUser();
		u.setBool(LunaUserState.isAccountNonExpired, true);
		u.setBool(LunaUserState.isAccountNonLocked, true);
		u.setBool(LunaUserState.isCredentialsNonExpired, true);
		u.setBool(LunaUserState.isEnabled, true);
		u.setBool(LunaUserState.isNeedToActivatedByMail, false);
		// This flag is the one setUser2BeActivatedByPhone clears once the phone is verified.
		u.setBool(LunaUserState.isNeedToActivatedByMobile, true);
		return u;
	}

	@Override
	protected void setUser2BeActivatedByPhone(LunaUser user) {
		// Only changes the in-memory flag; the caller saves the user through the register logic.
		user.setBool(LunaUserState.isNeedToActivatedByMobile, false);
	}
}
