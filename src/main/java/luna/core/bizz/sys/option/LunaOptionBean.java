/*
 * Concrete option controller bound to LunaUser: it supplies no password checker and resolves the
 * user logic through the logic service lookup.
 */
package luna.core.bizz.sys.option;

import luna.core.bizz.basicdata.user.ILunaUserLogic;
import luna.core.bizz.basicdata.user.LunaUser;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("lunaOptionBean")
public class LunaOptionBean extends LunaOptionBeanBase<LunaUser, ILunaUserLogic> {

    @Override
    protected ISafePasswordChecker getSafePasswordChecker() {
        return null;
    }

    @Override
    public ILunaUserLogic getUserLogic() {
        return getLogicService(ILunaUserLogic.class);
    }

}
