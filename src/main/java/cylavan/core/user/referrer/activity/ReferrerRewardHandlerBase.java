/*
 * Shared base for referrer reward campaigns. It sets up the user filters common to them: the user
 * must have a referrer and must have registered within the campaign dates. It also looks up
 * referrers and writes activity log entries that link a user to their referrer. setCommonFilter
 * creates a dynamic register-date filter from a template and returns it, so the caller can delete
 * it after use.
 */
package cylavan.core.user.referrer.activity;

import java.util.Date;
import java.util.List;

import luna.util.DateUtil;

import cylavan.core.activity.ActivityHandlerBase;
import cylavan.core.activity.CylaVanActivity;
import cylavan.core.activity.log.ICylaVanActivityLogLogic;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.filter.ICylaVanUserFilterLogic;
import cylavan.core.user.filter.CylaVanUserFilter;
import cylavan.core.user.filter.UserFilterId;
import cylavan.core.user.filter.template.UserFilterTemplateId;
import cylavan.core.user.referrer.ICylaVanUserReferrerLogic;

/**
 * 推荐人奖励活动的基类。
 */
public abstract class ReferrerRewardHandlerBase extends ActivityHandlerBase implements IReferrerRewardHandler{
	
	@Override
	public String getName() {
		return "推荐人活动";
	}

	protected CylaVanUser getReferrer(Long userId) {
		ICylaVanUserReferrerLogic referrerLogic = this.getService(ICylaVanUserReferrerLogic.class);
		return referrerLogic.getReferrer(userId);
	}

	/**
	 * Appends two filter ids to the given list and creates a new stored filter each time it is
	 * called. The returned filter belongs to the caller, who must remove it.
	 */
	protected CylaVanUserFilter setCommonFilter(CylaVanActivity activity, List<Long> filters, Date now) {
		/**
		 * 设置筛选器 - 相同(用户有推荐人，过去式)
		 */
		filters.add(UserFilterId.USER_HAS_REFERRER);
		
		Date beginDate = activity.getBeginDate();
		Date endDate = activity.getEndDate();
		/**
		 * 设置筛选器 - 相同(注册时间在活动时间内)
		 */
		ICylaVanUserFilterLogic userFilterLogic= this.getService(ICylaVanUserFilterLogic.class);
		//使用后删除的动态筛选器
		CylaVanUserFilter registerDateFilter = userFilterLogic.addUserFilter(
				UserFilterTemplateId.REGISTER_IN_TIME_RANGE, 
				DateUtil.getDateFull(beginDate), 
				DateUtil.getDateFull(endDate));
		// The new dynamic filter's id goes into the same list as the fixed filter ids, so users
		// are matched against all of them.
		filters.add(registerDateFilter.getId());
		return registerDateFilter;
	}
	
	/**
	 * 添加活动记录，记录用户与其推荐人，不开启事务。
	 */
	protected void addActivityLogNoTran(CylaVanActivity activity, Long userId, Date now) {
		// With a null activity nothing is logged. Otherwise the entry records the referrer's id,
		// the activity id, the referred user's id and the time.
		if(activity != null) {
			CylaVanUser referrer = getReferrer(userId);
			ICylaVanActivityLogLogic activityLogLogic = this.getService(ICylaVanActivityLogLogic.class);
			activityLogLogic.addActivityLogNoTran(
					referrer.getCylaVanUserId(), 
					activity.getCylaVanActivityId(), 
					userId, 
					now);
		}
	}
}
