/*
 * Web bean that ties the user-authority relation entity to its logic interface and condition type
 * through WebBeanAbstract, adding nothing itself.
 */
package luna.core.bizz.basicdata.user.authority;

import luna.core.ui.WebBeanAbstract;

import org.springframework.stereotype.Controller;

@Controller("lunaUserAuthorityRelationBean")
public class LunaUserAuthorityRelationBean extends
		WebBeanAbstract<LunaUserAuthorityRelation, ILunaUserAuthorityRelationLogic, LunaUserAuthorityRelationCondition>
{

	public LunaUserAuthorityRelationBean()
	{
	}
}
