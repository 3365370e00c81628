package luna.core.bizz.basicdata.user;

import luna.core.logic.ILogic;
import luna.data.IEntity;
import luna.data.condition.ICondition;

/**
 * 使用系统LunaUser定义的情况下。 用户相关业务的Bean支撑类。
 * @param <E> 实体类
 * @param <L> 实体对应的逻辑类
 * @param <C> 实际条件类
 */
public abstract class WebBeanUserSupportLunaDefault<E extends IEntity, L extends ILogic<E>, C extends ICondition> extends WebBeanUserSupport<E, L, C, LunaUser, ILunaUserLogic> 
{

}
