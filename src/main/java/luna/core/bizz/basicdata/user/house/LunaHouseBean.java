/*
 * Prototype-scoped web bean for LunaHouse records, so each lookup of lunaHouseBean yields a new
 * instance. It plugs the house entity, logic interface and condition into
 * WebBeanUserSupportLunaDefault, and both of its overrides return null.
 */
package luna.core.bizz.basicdata.user.house;

import luna.core.bizz.basicdata.user.ILunaUserLogic;
import luna.core.bizz.basicdata.user.WebBeanUserSupportLunaDefault;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Bean的實作類別<br>
 * 這邊實作這個類別時記得去將這個類別的Id設定好, 一般是使用類別名稱並將首字改為小寫 lunaHouseBean<br>
 * 另還有"prototype"的一個scope設定, 一定要改為prototype, 因為這個bizz是屬於prototype.
 */
@Scope("prototype")
@Controller("lunaHouseBean")
public class LunaHouseBean extends
		WebBeanUserSupportLunaDefault<LunaHouse, ILunaHouseLogic, LunaHouseCondition>
{
	@Override
	protected ISafePasswordChecker getSafePasswordChecker()
	{
		return null;
	}

	@Override
	public ILunaUserLogic getUserLogic()
	{
		return null;
	}

}
