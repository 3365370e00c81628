/*
 * Business operations for service accounts: lookups by service id or user id, a batch map by user
 * ids, access checks, and transactional save, switch and suspend, plus cache and paged-from-cache
 * support from the parent interfaces. CylaVanServiceBean calls saveServiceTX and resets caches for
 * the VIP list switchServiceTX returns. It calls suspendServiceTX only after getCustomerCount
 * returns zero.
 */
package cylavan.core.user.service;

import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;
import luna.util.oplog.LunaOpReturn;

import cylavan.core.user.CylaVanUser;
import cylavan.core.user.cache.IPageFromCache;
import cylavan.core.user.vip.CylaVanVip;

public interface ICylaVanServiceLogic extends ILogic<CylaVanService>, ILogicCache, IPageFromCache<CylaVanService>
{
	void fillServices(List<CylaVanUser> users);

	boolean isHasQueryAllServiceDataAuth(CylaVanUser user);
	boolean isHasQueryOneServiceDataAuth(CylaVanUser user, Long serviceId);
	
	CylaVanService getService(Long serviceId);
	CylaVanService getUserService(Long userId);

	Map<Long, CylaVanService> getUserServices(List<Long> userIds);

	void saveServiceTX(CylaVanService service, String qq, Date now, Long loginUserId);

	List<CylaVanVip> switchServiceTX(String usernameStr, Long serviceId, Long loginUserId, Date now,
			boolean isByUserSelf);

	LunaOpReturn suspendServiceTX(Long serviceId, Long loginUserId);

	int getCustomerCount(Long serviceId);
}
