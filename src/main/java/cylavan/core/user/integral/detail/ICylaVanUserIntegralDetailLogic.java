/*
 * Service contract for points detail rows: generic entity logic, cache control and paging from the
 * cache.
 */
package cylavan.core.user.integral.detail;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

import cylavan.core.user.cache.IPageFromCache;

public interface ICylaVanUserIntegralDetailLogic extends ILogic<CylaVanUserIntegralDetail>, ILogicCache, IPageFromCache<CylaVanUserIntegralDetail> {

}
