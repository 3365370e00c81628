/*
 * Detail service contract joining generic entity operations, cache support and paging from cache,
 * which the detail web bean uses.
 */
package cylavan.core.fund.account.detail;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

import cylavan.core.user.cache.IPageFromCache;

public interface ICylaVanAccountAmountDetailLogic extends ILogic<CylaVanAccountAmountDetail>, ILogicCache,
        IPageFromCache<CylaVanAccountAmountDetail> {

}
