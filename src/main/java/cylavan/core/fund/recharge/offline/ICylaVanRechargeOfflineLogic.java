/*
 * Defines the logic contract for offline recharges, combining generic entity logic, caching, paged
 * reads from cache and auditing. It adds a count of pending records and two operations: one
 * applies a trade code to a recharge, and one acts on a recharge by id with a trade date and bank.
 */
package cylavan.core.fund.recharge.offline;

import java.util.Date;

import luna.core.bizz.auditing.IAuditingLogic;
import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

import cylavan.core.user.cache.IPageFromCache;

public interface ICylaVanRechargeOfflineLogic extends ILogic<CylaVanRechargeOffline>, ILogicCache, IPageFromCache<CylaVanRechargeOffline>, IAuditingLogic
{
  int getRechargeOfflinePendingCount();

  void applyTX(CylaVanRechargeOffline rechargeOffline, String tradeCode);

  void doRechargeOfflineTX(Long rechargeOfflineId, Date tradeDate, Long bankId);
}
