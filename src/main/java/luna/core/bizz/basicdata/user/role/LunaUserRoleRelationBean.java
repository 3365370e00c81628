package luna.core.bizz.basicdata.user.role;

import luna.core.ui.WebBeanAbstract;

import org.springframework.stereotype.Controller;

/**
 * `LunaUserRoleRelation`的Web Bean.
 * 
 * 
 */
@Controller("lunaUserRoleRelationBean")
public class LunaUserRoleRelationBean
		extends
		WebBeanAbstract<LunaUserRoleRelation, ILunaUserRoleRelationLogic, LunaUserRoleRelationCondition> {

}
