/*
 * Runs the referrer activity in which a referrer shares the interest of users they referred.
 * handle builds a common filter, adds a once-per-user filter and passes each matching user through
 * SignUserHanlder to handleOneItemTX. handleOneItemTX sets two flags on the user, saves them,
 * clears the user's cache entry and writes an activity log. The temporary filter from
 * setCommonFilter is deleted after the batch. getDescription builds a text from the interest fee
 * rate and two configuration values.
 */
package cylavan.core.user.referrer.activity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

import luna.util.MiscUtil;
import luna.util.WebEnv;

import cylavan.core.activity.ActivityHandlerBase;
import cylavan.core.activity.CylaVanActivity;
import cylavan.core.borrowing.plan.receipt.ICylaVanReceiptPlanLogic;
import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserState;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;
import cylavan.core.user.filter.ICylaVanUserFilterLogic;
import cylavan.core.user.filter.CylaVanUserFilter;
import cylavan.core.user.filter.UserFilterId;

import org.springframework.stereotype.Service;

/**
 * 推荐人活动实现：推荐人分享被推荐人利息
 *
 */
@Service("referrerRewardHandlerInterestShare")
public class ReferrerRewardHandlerInterestShare extends ReferrerRewardHandlerBase{

	@Override
	public String getDescription() {
		ICylaVanReceiptPlanLogic receiptPlanLogic = getService(ICylaVanReceiptPlanLogic.class);
		BigDecimal interestFeeRate = receiptPlanLogic.getInterestFeeRate(null);
		
		// The share rate is rounded to four decimals with HALF_UP before it is formatted; for
		// example, 0.12345 becomes 0.1235.
		BigDecimal interestShareRateReferrer = WebEnv.SINGLETON.getConfig(
				"data_referred_interest_share_rate", 
				BigDecimal.class)
				.setScale(4, RoundingMode.HALF_UP);
		String daysNote = "不限";
		Integer daysThreshold = WebEnv.SINGLETON.getConfig(
				"data_referred_interest_share_days_threshold", 
				Integer.class);
		// A threshold of zero or less keeps the note "不限" (unlimited); 30 would print as 30 days.
		if (daysThreshold > 0){
			daysNote = daysThreshold.toString();
		}
		return String.format("利息管理费分成：管理费费率=%1$s，分成比例=%2$s，有效期=%3$s天（推荐人活动对同一用户只实施一次）", 
				MiscUtil.getPercentFormat(interestFeeRate),
				MiscUtil.getPercentFormat(interestShareRateReferrer),
				daysNote);
	}

	/**
	 * The user is saved before its cache entry is reset, so the next cache read loads the new
	 * flags. The log is written inside the same call, so each handled user gets exactly one log
	 * entry.
	 */
	@Override
	public boolean handleOneItemTX(CylaVanActivity activity, Long itemId, Date time) {
		ICylaVanUserLogic userLogic = getService(ICylaVanUserLogic.class);
		ICylaVanUserCacheLogic userCacheLogic = getService(ICylaVanUserCacheLogic.class);
		
		CylaVanUser user = userLogic.getEntity(itemId);
		user.setBool(CylaVanUserState.isRewardReferrer, true);
		user.setBool(CylaVanUserState.isReferrerHasInterestShare, true);
		userLogic.saveEntity(user);
		userCacheLogic.resetCache(user.getId());
		
		this.addActivityLogNoTran(activity, itemId, time);
		
		return true;
	}
	
	/**
	 * Adapter that lets handleUserOneByOne call handleOneItemTX for each matching user id.
	 */
	private class SignUserHanlder implements ActivityHandlerBase.IHandlerForOneUser{
		@Override
		public boolean handle(CylaVanActivity activity, Long itemId, Date time) {
			return handleOneItemTX(activity, itemId, time);
		}
	}

	@Override
	public int handle(CylaVanActivity activity, List<Long> filterIds, Date time) {
		// Keep the returned filter, because it is removed by id once all users have been handled.
		CylaVanUserFilter registerDateFilter = setCommonFilter(
				activity, 
				filterIds, 
				time);
		//对每个用户只进行一次
		filterIds.add(UserFilterId.REFERRER_REWARD_JUST_ONCE);
		
		int count = this.handleUserOneByOne(
				activity, 
				filterIds, 
				time, 
				new SignUserHanlder());
		
		ICylaVanUserFilterLogic userFilterLogic = getService(ICylaVanUserFilterLogic.class);
		// This runs only after handleUserOneByOne returns normally.
		userFilterLogic.removeEntityTX(registerDateFilter.getId());
		
		// The count is whatever handleUserOneByOne reports for the users it processed.
		return count;
	}
}
