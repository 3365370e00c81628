package luna.core.bizz.basicdata.user;

import java.util.List;
import java.util.UUID;

import luna.core.bizz.basicdata.user.password.ILunaPasswordLogic;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.basicdata.user.password.LoginPasswordChecker;
import luna.data.condition.ICondition;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope gives each lookup its own instance, so entity state held by the bean is not
 * shared.
 */
@Scope("prototype")
@Controller("lunaUserBean")
public class LunaUserBean extends WebBeanUserSupportLunaDefault<LunaUser, ILunaUserLogic, LunaUserCondition>{

	@Override
	public ILunaUserLogic getUserLogic() {
		return getLogicFacade().getService(ILunaUserLogic.class);
	}

	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		// A new checker is created on every call.
		return new LoginPasswordChecker();
	}
	
	public LunaUser getUserWithAuthorityObjectFilled(Long entityId){
		return getLogicService().getEntityWithRelationObjectFilled(entityId);
	}
	
	public LunaUser getUserWithAuthorityObjectFilled(ICondition condition){
		return getLogicService().getEntityWithRelationObjectFilled(condition);
	}
	
	public List<LunaUser> getUsersWithAuthorityObjectFilled(ICondition condition){
		return getLogicService().getEntitiesWithRelationObjectFilled(condition);
	}
	
	public List<LunaUser> getUser4Admin() {
		LunaUserCondition cd = (LunaUserCondition) new LunaUserCondition().queryAllDataWhenNoCondtion();
		return getEntities(cd);
	}
	
	public String addUser(){
		LunaUser user = getEntity();
		// All four account flags are set before saveEntity so they are persisted with the row;
		// without them Spring Security treats the account as expired, locked or disabled.
		user.setBool(LunaUserState.isAccountNonExpired, true);
		user.setBool(LunaUserState.isAccountNonLocked, true);
		user.setBool(LunaUserState.isEnabled, true);
		user.setBool(LunaUserState.isCredentialsNonExpired, true);
		// As on registration: the first save gives the id, which is the exkey the password is
		// encoded with, so the user can log in with the password typed here.
		String rawPassword = user.getPassword();
		// A random placeholder is stored until the encoded password is written by the second save.
		user.setPassword(UUID.randomUUID().toString());
		saveEntity(user);
		user.setExkey(user.getId());
		user.setPassword(getLogicService(ILunaPasswordLogic.class).wrapPassword(user, rawPassword));
		saveEntity(user);
		setNotify("entityModifyfalse");
		return redirect();
	}
}
