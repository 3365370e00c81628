/*
 * Fixed ids of predefined user filters, kept as Long so they pass straight to the Long...
 * userFilterIds parameters of CylaVanUserFilterLogic, such as isMatch and getMatchingUserCount.
 */
package cylavan.core.user.filter;

public final class UserFilterId {

	public static final Long USER_ALL = 1L;

	public static final Long USER_NONE = 2L;

	//------------------------------------
	// 全服VIP活动使用
	//------------------------------------
	public static final Long VIP_ACTIVITY_BASE = 3L;
	
	//------------------------------------
	// 发送代金券用
	//------------------------------------
	public static final Long HONG_BAO_DEFAULT = 4L;

	//------------------------------------
	// 分享奖励，仅仅允许奖励1次
	//------------------------------------
	public static final Long REFERRER_REWARD_JUST_ONCE = 5L;
	
	//------------------------------------
	// 拥有推荐人
	//------------------------------------
	public static final Long USER_HAS_REFERRER = 6L;
	
	//------------------------------------
	// 体验金（仅一次）
	//------------------------------------
	public static final Long EXPERIENCE_FUND_ONCE = 7L;

}
