/*
 * Logic contract for content: basic entity operations, cache control and paged reads from the
 * cache.
 */
package cylavan.core.hongbao.content;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

import cylavan.core.user.cache.IPageFromCache;

public interface ICylaVanHongBaoContentLogic extends ILogic<CylaVanHongBaoContent>, ILogicCache, IPageFromCache<CylaVanHongBaoContent>{

}
