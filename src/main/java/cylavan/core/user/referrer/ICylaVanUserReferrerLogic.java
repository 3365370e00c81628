/*
 * Contract of the referral service: generic entity logic, cache rebuilding and cache paging for
 * CylaVanUserReferrer, plus lookups that return CylaVanUser objects.
 */
package cylavan.core.user.referrer;

import java.util.Date;
import java.util.List;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;
import luna.data.condition.page.LunaPage;

import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserCondition;
import cylavan.core.user.cache.IPageFromCache;

public interface ICylaVanUserReferrerLogic extends ILogic<CylaVanUserReferrer>, ILogicCache,
		IPageFromCache<CylaVanUserReferrer> {

	/**
	 * 从entity取出推荐人，从缓存取出引荐人实体User返回
	 * 
	 * @param userId 被引荐人id
	 */
	public CylaVanUser getReferrer(Long userId);

	/**
	 * 保存用户的推荐人信息
	 * 
	 * @param userId 当前用户id
	 * @param referrer 推荐人实体
	 */
	public void saveReferrerNoTran(Long userId, CylaVanUser referrer, Date now);

	/**
	 * Adds a user-id filter to cd and returns null rather than an empty page when the user has
	 * referred nobody.
	 */
	public LunaPage<CylaVanUser> getMyReferrers(Long userId, CylaVanUserCondition cd);

	/**
	 * cd is modified to require a referrer, and each returned user gets its referrer attached.
	 */
	public LunaPage<CylaVanUser> getAllReferrers(CylaVanUserCondition cd);

	/**
	 * A null or empty list is ignored.
	 */
	public void fillReferrers(List<CylaVanUser> items);

}
