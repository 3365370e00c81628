/*
 * Business contract for VIP records, adding cache support and cached paging on top of the generic
 * logic. The TX-suffixed methods perform the writes the bean triggers: apply, pay, gift and renew.
 * Gifting has two overloads, one of which also takes an activity. checkVipExpired returns an int
 * and comes in two overloads, one with a cap on rows updated. The remaining methods answer
 * balance, renewal-limit and current-VIP queries.
 */
package cylavan.core.user.vip;

import java.util.Date;
import java.util.List;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;
import luna.data.condition.page.LunaPage;

import cylavan.core.activity.CylaVanActivity;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.cache.IPageFromCache;

public interface ICylaVanVipLogic extends ILogic<CylaVanVip>, ILogicCache, IPageFromCache<CylaVanVip>{
	void fillVipEndData(List<CylaVanVip> datas);
	CylaVanVip giftVipTX(Long userId,  VipAchieveType achieveType,  Date currentTime, Long operatorUserId);
	CylaVanVip giftVipTX(CylaVanActivity activity,  Long userId,  VipAchieveType achieveType,  Date currentTime, Long operatorUserId);
	/**
	 * @param userId
	 * @return 余额是否足够支付Vip费用。
	 */
	 Boolean isSufficient2PayVip(Long userId);
	 CylaVanVip applyVipTX(Long userId,  Long serviceId,  Date date);
	 void payVipFeeTX(Long vipId,  Date date);
	/**
	 * 扫描过期VIP。
	 * @param curTime
	 */
	 int checkVipExpired(Date curTime, int maxRowCountOfUpdating);
	 int checkVipExpired(Date curTime);
	LunaPage<CylaVanVip> getCustomers(Long serviceId, CylaVanVipCondition cd);
	boolean checkRenewalCountLimit(Long userId);
	void renewalVipTX(Long userId, Date currentTime);
	/**
	 * @param user
	 * @return 当前可用的Vip。
	 */
	CylaVanVip getCurentAvailableVip(CylaVanUser user);
}
