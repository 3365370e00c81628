package cylavan.core.user;

import luna.core.logic.LogicAbstract;
import luna.data.EntityAbstract;
import luna.data.condition.ConditionAbstract;

/**
 * 备 一些 支持管理用户的 其他 实体 不需要 使用 
 */
public abstract class WebBeanUserSupportCylaVanDefaultNoEntity
extends WebBeanUserSupportCylaVanDefault<EntityAbstract,LogicAbstract<EntityAbstract>,ConditionAbstract<EntityAbstract> >{
	 
}
