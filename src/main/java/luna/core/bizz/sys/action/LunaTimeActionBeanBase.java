/*
 * Generic web bean base that ties the user-support parent to the time-action entity, logic
 * interface and condition type. The three class getters hand these types to the parent at run
 * time, because erasure drops generic type arguments.
 */
package luna.core.bizz.sys.action;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.WebBeanUserSupport;

public abstract class LunaTimeActionBeanBase<U extends LunaUserBase, UL extends ILunaUserLogicBase<U>>
		extends WebBeanUserSupport<LunaTimeAction, ILunaTimeActionLogic, LunaTimeActionCondition, U, UL> {

	@Override
	public Class<LunaTimeAction> getEntityClass() {
		return LunaTimeAction.class;
	}

	@Override
	public Class<ILunaTimeActionLogic> getLogicServiceClass() {
		return ILunaTimeActionLogic.class;
	}

	@Override
	public Class<LunaTimeActionCondition> getConditionClass() {
		return LunaTimeActionCondition.class;
	}

	public LunaTimeActionBeanBase() {
	}

}
