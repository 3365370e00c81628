/*
 * Runs a one-time referral bonus campaign that pays a configured amount to both each referred user
 * and that user's referrer. handle builds the filter list, including a temporary register-date
 * filter and a just-once filter. It passes each matching user to handleOneItemTX through an inner
 * callback, then deletes the temporary filter. The subclass supplies the account logic that
 * receives the money.
 */
package cylavan.core.user.referrer.activity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

import luna.aj.TX;
import luna.util.WebEnv;

import cylavan.core.activity.ActivityHandlerBase;
import cylavan.core.activity.CylaVanActivity;
import cylavan.core.fund.account.ICylaVanAccountAmountLogic;
import cylavan.core.fund.tally.FundTallyType;
import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserState;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;
import cylavan.core.user.filter.ICylaVanUserFilterLogic;
import cylavan.core.user.filter.CylaVanUserFilter;
import cylavan.core.user.filter.UserFilterId;

public abstract class ReferrerRewardHandlerAmountBase extends ReferrerRewardHandlerBase {

	/**
	 * Adapts handleOneItemTX to the per-user callback that handleUserOneByOne expects.
	 */
	private class HandlerBonusForOneUser implements ActivityHandlerBase.IHandlerForOneUser{

		public boolean handle(CylaVanActivity activity, Long userId, Date now) {
			return handleOneItemTX(activity, userId, now);
		}
	}
	
	/**
	 * Subclasses choose which account logic the bonus amounts are credited through.
	 */
	protected abstract ICylaVanAccountAmountLogic getAccountAmountLogic();

	@Override
	public int handle(CylaVanActivity activity, List<Long> filters, Date now) {
		// Adds filters to the caller's list, so the list passed in is changed.
		CylaVanUserFilter registerDateFilter = this.setCommonFilter(activity, filters, now);
		//注意：下面这个过滤器，只是针对一次性奖励活动的。
		//对于多次奖励活动，请复制此类，去掉这个过滤器用于每次奖励。
		filters.add(UserFilterId.REFERRER_REWARD_JUST_ONCE);
		int count = this.handleUserOneByOne(activity, filters,  now, new HandlerBonusForOneUser());
		//删除动态筛选器的筛选规则-用户注册日期
		ICylaVanUserFilterLogic userFilterLogic = this.getService(ICylaVanUserFilterLogic.class);
		// The register-date filter was created only for this run, so it is removed once all users
		// are processed.
		userFilterLogic.removeEntityTX(registerDateFilter.getId());
		return count;
	}
	
	/**
	 * 为每个用户分资金，单独事务。
	 */
	@TX
	public boolean handleOneItemTX(CylaVanActivity activity, Long userId, Date now) {
		if (this.getLogger().isDebugEnabled()) {
			this.getLogger().debug("-------------> 推荐人活动处理用户Id=" + userId + "，class=" + this.getClass());
		}

		//设置用户活动状态为：isRewardReferrer=true，表示已经处理过此活动
		ICylaVanUserLogic userLogic = this.getService(ICylaVanUserLogic.class);
		CylaVanUser user = userLogic.getEntity(userId);
		boolean flag = false;
		// The user is marked as rewarded, the cache is refreshed and the activity is logged only
		// if at least one of the two bonuses was paid. A user whose bonuses are both zero stays
		// unmarked.
		if(this.handleInner(user, now)) {
			user.setBool(CylaVanUserState.isRewardReferrer, true);
			userLogic.saveEntity(user);
			//刷新user cache
			ICylaVanUserCacheLogic userCacheLogic = this.getService(ICylaVanUserCacheLogic.class); 
			userCacheLogic.resetCache(user.getId());
			// 添加活动日志
			this.addActivityLogNoTran(activity, userId, now);
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 开始处理注册新用户的推荐人奖励。
	 * 对用户的奖励。
	 * 同时给用户的上线推荐人奖励。
	 */
	protected boolean handleInner(CylaVanUser user, Date now) {
		
		// Each bonus tally uses the other party's id as its key: the user's tally points to the
		// referrer, and the referrer's tally points to the user.
		CylaVanUser referrer = this.getReferrer(user.getCylaVanUserId());

		//给用户注册的数额奖励
		boolean rewardUser = rewardBonus(
				user, 
				now,
				referrer.getCylaVanUserId(),
				"data_referred_user_bonus",
				"您是被推荐人, 推荐人" + referrer.getName()
				);
		//给推荐人的数额奖励
		boolean rewardReferrer = rewardBonus(
				referrer, 
				now,
				user.getCylaVanUserId(),
				"data_referrer_bonus", 
				"您推荐了用户" + user.getName()
				);
		if(rewardUser || rewardReferrer) {
			return true;
		}else {
			return false;
		}
	}

	/**
	 * 获取配置的奖励金额。
	 */
	protected BigDecimal getBonus(String bonusAmountKey) {
		// Rounds the configured amount to cents, so for example 5.005 becomes 5.01.
		BigDecimal bonus = WebEnv.SINGLETON
				.getConfig(bonusAmountKey, BigDecimal.class)
				.setScale(2, RoundingMode.HALF_UP);
		return bonus;
	}
	
	/**
	 * 对用户正常奖励、或者给推荐人的奖励。
	 */
	protected boolean rewardBonus(CylaVanUser user, Date now, 
			Long fkey, 
			String bonusAmountKey, 
			String fundTallyNote) {
		BigDecimal rewardBonus = this.getBonus(bonusAmountKey);
		//避免有人将奖励设为0甚至负数，都不执行任何操作
		if(rewardBonus.compareTo( new BigDecimal("0.00")) > 0) {
			this.getAccountAmountLogic().modifyAvailableAmountWithTallyCreateNoTran(
					user.getCylaVanUserId(),
					FundTallyType.REFER_REWARD,
					rewardBonus,
					fkey,
					fundTallyNote,
					now);
			return true;
		}
		return false;
	}

}
