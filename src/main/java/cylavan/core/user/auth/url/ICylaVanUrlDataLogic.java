package cylavan.core.user.auth.url;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;
import luna.data.EntityAbstract;

/**
 * 用户授权 Logic
 *
 */
public interface ICylaVanUrlDataLogic extends ILogic<EntityAbstract>
	,ILogicCache {

}
