package luna.core.bizz.basicdata.user;

import luna.core.bizz.basicdata.user.login.ILunaLoginInfo;
import luna.core.logic.ILogic;
import luna.data.IEntity;
import luna.data.condition.ICondition;

/**
 * 本Bean没有定义Entity。 <br>提供用户登录信息。用户相关业务的Bean支撑类。
 * @param <U> 用户类。本类及其子类都默认用户是唯一性的。而不支持多用户登录。
 * @param <UL> 用户逻辑类。
 */
public abstract class WebBeanUserSupportNoEntity<U extends LunaUserBase, UL extends ILunaUserLogicBase<U>> extends WebBeanUserSupport<IEntity, ILogic<IEntity>, ICondition, U, UL> implements ILunaLoginInfo<U> 
{

}
