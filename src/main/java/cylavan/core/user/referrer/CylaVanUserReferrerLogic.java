/*
 * Service for the referral relation: each row links a user id to a referrer id, and the user
 * objects come from ICylaVanUserCacheLogic. rebuildCache loads a row and attaches both users to
 * its wrapper. fillReferrers then copies that wrapper's referrer onto each CylaVanUserWrapper.
 * getMyReferrers and getAllReferrers turn rows into pages of cached users.
 */
package cylavan.core.user.referrer;

import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.data.condition.page.LunaPage;
import luna.util.ArrayUtil;

import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserCondition;
import cylavan.core.user.CylaVanUserWrapper;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;
import cylavan.core.user.cache.LogicCacheUserBeseAbstract;

import org.springframework.stereotype.Service;

@Service("iCylaVanUserReferrerLogic")
public class CylaVanUserReferrerLogic extends
		LogicCacheUserBeseAbstract<CylaVanUserReferrer> implements ICylaVanUserReferrerLogic {

	/**
	 * 这里不是从缓存中查询，而是从entity中查找推荐人的id，通过id到缓存查找推荐人实体user，并赋值
	 */
	@Override
	public <C, P> C rebuildCache(P param) {
		// param must be the row's own id as a Long. If no row is found, the next line throws.
		CylaVanUserReferrer referrerData = getEntity((Long) param);
		CylaVanUserReferrerWrapper wrapper = (CylaVanUserReferrerWrapper) referrerData.getEntityWrapper();
		ICylaVanUserCacheLogic userCacheLogic = getService(ICylaVanUserCacheLogic.class);
		// 推荐人实体
		CylaVanUser referrer = userCacheLogic.getValueFromCache(referrerData.getReferrerId());
		wrapper.setRefferrer(referrer);
		// 被赋予推荐人的user
		CylaVanUser user = userCacheLogic.getValueFromCache(referrerData.getUserId());
		wrapper.setUser(user);
		// Unchecked cast; the caller's chosen C must accept a CylaVanUserReferrer.
		return (C) referrerData;
	}

	/**
	 * 从entity取出推荐人，从缓存取出引荐人实体User返回
	 * 
	 * @param userId 被引荐人id
	 */
	@Override
	public CylaVanUser getReferrer(Long userId) {
		CylaVanUserReferrerCondition cd = new CylaVanUserReferrerCondition();
		cd.eqUserId(userId); // 用户和推荐人 1对1
		// Matched by user id only, so one row per user is expected; no row gives null here and
		// null from this method.
		CylaVanUserReferrer referrer = getEntity(cd);
		if (referrer != null) {
			ICylaVanUserCacheLogic userCacheLogic = getService(ICylaVanUserCacheLogic.class);
			return userCacheLogic.getValueFromCache(referrer.getReferrerId());
		}
		return null;
	}

	/**
	 * 保存用户的推荐人信息
	 * 
	 * @param userId 当前用户id
	 * @param referrer 推荐人实体
	 */
	@Override
	public void saveReferrerNoTran(Long userId, CylaVanUser referrer, Date now) {
		CylaVanUserReferrer userReferrer = new CylaVanUserReferrer();
		userReferrer.setCreatedDate(now);
		userReferrer.setUserId(userId);
		userReferrer.setReferrerId(referrer.getId());
		// bitState stays 0. referrer must be non-null, or getId throws before anything is saved.
		saveEntity(userReferrer);
	}

	/**
	 * 我的推荐用户
	 */
	@Override
	public LunaPage<CylaVanUser> getMyReferrers(Long userId, CylaVanUserCondition cd) {
		CylaVanUserReferrerCondition referrerCd = new CylaVanUserReferrerCondition();
		referrerCd.eqReferrerId(userId);
		List<CylaVanUserReferrer> referrers = getItemsFromCache(referrerCd);
		// Collects each row's value of the field named _userId by name, so renaming that field
		// breaks this line.
		List<Long> userIds = ArrayUtil.toList("_userId", referrers);
		if (!userIds.isEmpty()) {
			ICylaVanUserCacheLogic userCacheLogic = getService(ICylaVanUserCacheLogic.class);
			// Mutates the caller's condition, so its existing filters and paging apply together
			// with this user-id restriction.
			cd.inUserId(userIds);
			return userCacheLogic.getPageFromCache(cd);
		}
		// Returns null, not an empty page, when the user referred nobody; callers must check for
		// null.
		return null;
	}

	/**
	 * 全站推荐用户
	 */
	@Override
	public LunaPage<CylaVanUser> getAllReferrers(CylaVanUserCondition cd) {
		ICylaVanUserCacheLogic userCacheLogic = getService(ICylaVanUserCacheLogic.class);
		// Mutates cd so that only users with a referrer are paged; the page's items then get their
		// referrer objects attached.
		cd.queryHasReferrer();
		LunaPage<CylaVanUser> userPage = userCacheLogic.getPageFromCache(cd);
		fillReferrers(userPage.getItems());
		return userPage;
	}

	// 绑定推荐人
	@Override
	public void fillReferrers(List<CylaVanUser> users) {
		if (users == null || users.isEmpty()) {
			return;
		}
		// Keyed by each user's _cylaVanUserId, so the referrer rows are fetched with a single
		// id-list condition.
		Map<Long, CylaVanUser> usersMap = ArrayUtil.toMap("_cylaVanUserId", users);
		CylaVanUserReferrerCondition referrerCondition = new CylaVanUserReferrerCondition();
		referrerCondition.inUserId(ArrayUtil.toList(usersMap.keySet()));
		List<CylaVanUserReferrer> referrerData = getItemsFromCache(referrerCondition);

		Map<Long, CylaVanUserReferrer> referrerMap = ArrayUtil.toMap("_userId", referrerData);

		for (CylaVanUser u : users) {
			// Users without a row are left untouched. For the rest, the referrer is whatever
			// object rebuildCache stored on the row's wrapper.
			if (referrerMap.containsKey(u.getCylaVanUserId())) {
				CylaVanUserReferrerWrapper wrapper = (CylaVanUserReferrerWrapper) referrerMap
						.get(u.getCylaVanUserId()).getEntityWrapper();
				CylaVanUserWrapper userWrapper = (CylaVanUserWrapper) u.getEntityWrapper();
				userWrapper.setReferrer(wrapper.getRefferrer());
			}
		}
	}
}
