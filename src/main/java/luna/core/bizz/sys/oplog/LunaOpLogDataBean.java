/*
 * Prototype-scoped web controller that binds the operation-log base bean to the LunaUser type and
 * its logic service. A new instance per request keeps state such as the cached daily count from
 * being shared.
 */
package luna.core.bizz.sys.oplog;

import luna.core.bizz.basicdata.user.ILunaUserLogic;
import luna.core.bizz.basicdata.user.LunaUser;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * LunaOpLogData bean.
 * 
 */
@Scope("prototype")
@Controller("lunaOpLogDataBean")
public class LunaOpLogDataBean extends LunaOpLogDataBeanBase<LunaUser, ILunaUserLogic>
{

	public static final String PARAM_OP_RESULT = "opresult";

	@Override
	protected ISafePasswordChecker getSafePasswordChecker() 
	{
		return null;
	}
	
	/**
	 * Fetched on each call from the bean's logic services.
	 */
	@Override
	public ILunaUserLogic getUserLogic() 
	{
		return this.getLogicService(ILunaUserLogic.class);
	}

}
