/*
 * Prototype-scoped web controller that ties SMS records to their logic service and condition type
 * through WebBeanAbstract.
 */
package luna.core.bizz.sys.sms.user;

import luna.core.ui.WebBeanAbstract;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("lunaUserSmsInfoBean")
public class LunaUserSmsInfoBean extends
		WebBeanAbstract<LunaUserSmsInfo, ILunaUserSmsInfoLogic, LunaUserSmsInfoCondition> {

}
