/*
 * Logic contract for account totals that combines base logic, cache control and cached paging with
 * lookups by user id and an interest total over all users.
 */
package cylavan.core.fund.account.sum;

import java.math.BigDecimal;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

import cylavan.core.user.cache.IPageFromCache;

public interface ICylaVanAccountAmountSumLogic
		extends ILogic<CylaVanAccountAmountSum>, ILogicCache, IPageFromCache<CylaVanAccountAmountSum> {

	Long getEnitityId(Long uid);

	CylaVanAccountAmountSum getValueFromCacheByUserId(Long lunaUserId);

	BigDecimal getAllUsersInterestSum();

}
