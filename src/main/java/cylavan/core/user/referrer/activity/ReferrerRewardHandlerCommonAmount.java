/*
 * Describes and configures a referrer activity whose referrer and referred-user bonuses are both
 * paid into the basic account, so they can be used as principal. The description text depends on
 * which of the two configured bonuses is positive, and the account used for payout comes from the
 * common account logic.
 */
package cylavan.core.user.referrer.activity;

import java.math.BigDecimal;

import cylavan.core.fund.account.ICylaVanAccountAmountLogic;
import cylavan.core.fund.account.common.ICylaVanAccountCommonLogic;

import org.springframework.stereotype.Service;

/**
 * 推荐人活动：推荐人奖励和被推荐人奖励都进基本账户（即可本金使用）
 *
 */
@Service("referrerRewardHandlerCommonAmount")
public class ReferrerRewardHandlerCommonAmount extends ReferrerRewardHandlerAmountBase{
	@Override
	public String getDescription() {
		BigDecimal bonusUser = getBonus("data_referred_user_bonus");
		BigDecimal bonusReferrer = getBonus("data_referrer_bonus");
		// compareTo ignores scale, so a bonus of 0 or 0.00 counts as no reward. For example,
		// referrer bonus 10 and user bonus 0 skips the first two branches and describes only the
		// referrer reward of 10.
		if ( bonusUser.compareTo(new BigDecimal("0.00")) > 0
				&& bonusReferrer.compareTo(new BigDecimal("0.00")) > 0){
			
			return String.format("奖励推荐人%1$s元，被推荐人%2$s元（推荐人活动对同一用户只实施一次）", bonusReferrer, bonusUser);
		}
		else if ( bonusUser.compareTo(new BigDecimal("0.00")) > 0 ){
			
			return String.format("奖励被推荐人%1$s元（推荐人活动对同一用户只实施一次）", bonusUser);
		}
		else if ( bonusReferrer.compareTo(new BigDecimal("0.00")) > 0 ){
			
			return String.format("奖励推荐人%1$s元（推荐人活动对同一用户只实施一次）", bonusReferrer);
		}
		else {
			return "推荐人活动不进行任何奖励";
		}
	}

	/**
	 * The base class uses this logic to decide which account receives the bonus; here it is the
	 * common account.
	 */
	@Override
	protected ICylaVanAccountAmountLogic getAccountAmountLogic() {
		return getService(ICylaVanAccountCommonLogic.class);
	}
}
