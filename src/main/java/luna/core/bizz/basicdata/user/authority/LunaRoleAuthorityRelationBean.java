/*
 * Web bean that wires the role-authority relation entity, its logic interface and its condition
 * type into WebBeanAbstract, adding no behavior.
 */
package luna.core.bizz.basicdata.user.authority;

import luna.core.ui.WebBeanAbstract;

import org.springframework.stereotype.Controller;

@Controller("lunaRoleAuthorityRelationBean")
public class LunaRoleAuthorityRelationBean extends
		WebBeanAbstract<LunaRoleAuthorityRelation, 
						ILunaRoleAuthorityRelationLogic, 
						LunaRoleAuthorityRelationCondition>
{

	public LunaRoleAuthorityRelationBean()
	{
		
	}
}
