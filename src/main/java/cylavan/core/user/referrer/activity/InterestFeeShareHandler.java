/*
 * Gives each referrer a share of the interest management fee on repayments received by the users
 * they referred. handle pulls up to 50 received plans from yesterday's start to today's end that
 * are not yet marked HANDLED_REFERRER_SHARE. It loads their users in one cache query and passes
 * each plan to handleOneItemTX. That method checks the conditions, credits the referrer and always
 * marks the plan as handled. The mark keeps later runs from handling a plan twice, so the task can
 * be run again and each run takes the next batch.
 */
package cylavan.core.user.referrer.activity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.aj.TX;
import luna.core.logic.LogicAbstract;
import luna.util.ArrayUtil;
import luna.util.DateUtil;
import luna.util.MiscUtil;
import luna.util.WebEnv;

import cylavan.core.borrowing.plan.receipt.ICylaVanReceiptPlanLogic;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlanCondition;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlanWrapper;
import cylavan.core.borrowing.plan.receipt.ReceiptAttribute;
import cylavan.core.fund.account.common.ICylaVanAccountCommonLogic;
import cylavan.core.fund.tally.FundTallyType;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserCondition;
import cylavan.core.user.CylaVanUserWrapper;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;
import cylavan.core.user.referrer.ICylaVanUserReferrerLogic;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;

@Service("iInterestFeeShareHandler")
public class InterestFeeShareHandler extends LogicAbstract<CylaVanReceiptPlan> implements 
	IInterestFeeShareHandler {

	private final Log _logger = LogFactory.getLog("interestfeeshare");


	/**
	 * Takes only the first page of maxCount rows. Handled plans drop out of the query, so repeated
	 * calls work through the backlog.
	 */
	public List<CylaVanReceiptPlan> getReceiptPlans2Handle(Date now, int maxCount) {
		// The window spans two calendar days, from the start of the previous day to the end of
		// now's day, so a plan missed by yesterday's run is still picked up.
		Date beginDate = DateUtil.getDayBegin(DateUtil.addDays(now, -1));
		Date endDate = DateUtil.getDayEnd(now);
		ICylaVanReceiptPlanLogic receiptPlanLogic = this.getService(ICylaVanReceiptPlanLogic.class);
		CylaVanReceiptPlanCondition cd = new CylaVanReceiptPlanCondition();

		cd.queryReceiptedPlans();
		cd.queryReceiptDate(beginDate, endDate);
		cd.queryUserHasReferrerInterestFeeShare();//用户有推荐人
		cd.queryAttributeFalse(ReceiptAttribute.HANDLED_REFERRER_SHARE);
		cd.setCountInPage(maxCount);
		cd.setIndex(1);
		List<CylaVanReceiptPlan> plans = receiptPlanLogic.getPageFromCache(cd).getItems();
		return plans;
	}

	/**
	 * 处理所有回款，给每个被推荐人的推荐人按比例分回款的管理费。可重复执行。
	 */
	public int handle(Date now) {
		int count = 0;
		// Handles at most 50 plans per call. Any plans left over wait for the next run.
		List<CylaVanReceiptPlan> plans = this.getReceiptPlans2Handle(now, 50);
		
		if (_logger.isDebugEnabled()) {
			_logger.debug("--------------> 开始处理推荐人管理费分成，此批次个数：" + plans.size());
		}

		if (!plans.isEmpty()) {
			// Collects the plan owners' ids so all users load in one cache query rather than one
			// lookup per plan.
			List<Long> userIds = ArrayUtil.toList("_userId", plans);
			ICylaVanUserCacheLogic userCacheLogic = this.getService(ICylaVanUserCacheLogic.class);
			CylaVanUserCondition userCD = new CylaVanUserCondition();
			userCD.inUserId(userIds);
			List<CylaVanUser> users = userCacheLogic.getItemsFromCache(userCD);
			Map<Long, CylaVanUser> usersMap = ArrayUtil.toMap("_cylaVanUserId", users);
			for (CylaVanReceiptPlan plan : plans) {
				CylaVanUser user = usersMap.get(plan.getUserId());
				// Each plan is handled on its own. An exception is logged and the loop goes on, so
				// one bad plan does not stop the rest of the batch.
				try {
					if (_logger.isDebugEnabled()) {
						_logger.debug("--------------> 开始处理推荐人管理费分成，回款用户=" + user.getName()
								+ ", 用户Id=" + user.getCylaVanUserId()
								+ ", planId=" + plan.getCylaVanReceiptPlanId());
					}
					// Only plans where money was actually credited are counted. Plans skipped by a
					// condition are marked as handled but not counted.
					if (handleOneItemTX(plan.getId(), user, now)) {
						count++;
					}
				}catch(Exception e) {
					_logger.error("处理推荐人分成利息管理费时出错，planId=" + plan.getId(), e);
				}
			}
		}

		return count;
	}

	/**
	 * 获取被投资用户(B用户)的推荐人(A用户)。
	 * @param userId 被推荐人（B用户）Id。
	 * @return 推荐人（A用户）。如果没有返回空。
	 */
	private CylaVanUser getReferrer(Long userId) {
		ICylaVanUserReferrerLogic referrerLogic = this.getService(ICylaVanUserReferrerLogic.class);
		return referrerLogic.getReferrer(userId);
	}
	
	/**
	 * 处理一个回款的推荐人管理费分成，需要事务。
	 * @param itemId 回款计划Id。
	 * @param user 回款用户，被投资人B用户。
	 * @param now 处理时间。
	 */
	@TX
	private boolean handleOneItemTX(Long itemId, CylaVanUser user, Date now) {

		ICylaVanReceiptPlanLogic receiptPlanLogic = this.getService(ICylaVanReceiptPlanLogic.class);
		// Reloads the plan by id instead of using the cached list item, then checks the handled
		// flag again, so a plan already done since the query ran is skipped.
		CylaVanReceiptPlan receiptPlan = receiptPlanLogic.getEntity(itemId);
		CylaVanReceiptPlanWrapper wrapper = receiptPlan.getEntityWrapper();
		if(wrapper.isHandledReferrerShare()) {
			if (_logger.isDebugEnabled()) {
				_logger.debug("--------------> 该回款期次已经处理过管理费分成，planId="+itemId);
			}
			return false;
		}	
		boolean flag = false;
		/*
		 * 满足下列条件才处理：
		 * 1 回款用户B用户的推荐人有分成；
		 * 2 在分成有效期内：从回款用户开户开始，设定的分成天数内。
		 *   天数不大于0表示不限制
		 *   配置项：data_referred_interest_share_days_threshold
		 * 3 回款用户有推荐人
		 * 4 回款利息管理费大于0
		 * 5 推荐分成比例大于0
		 */
		CylaVanUserWrapper userWrapper = user.getEntityWrapper();
		if(userWrapper.isReferrerHasInterestShare() &&
			this.isReferrerShareAvailable(user, receiptPlan, now)) {
			CylaVanUser referrer = getReferrer(receiptPlan.getUserId());
			if(referrer != null) {
				BigDecimal interestFee = receiptPlanLogic.getInterestFee(receiptPlan);
				// Example: a fee of 12.35 with a configured rate of 0.1 (scaled to 0.1000) gives
				// 1.235, which rounds HALF_UP to a share of 1.24.
				if(interestFee.compareTo(new BigDecimal("0.00")) > 0) {
					BigDecimal interestShareRateReferrer = WebEnv.SINGLETON
							.getConfig("data_referred_interest_share_rate", BigDecimal.class)
							.setScale(4, RoundingMode.HALF_UP);
					if(interestShareRateReferrer.compareTo(new BigDecimal("0.0000")) > 0) {
						//计算得到推荐人的分成
						BigDecimal interestShareReferrer = interestFee
							.multiply(interestShareRateReferrer)
							.setScale(2, RoundingMode.HALF_UP);
						// The rounded share can still be zero. For example, a fee of 0.04 at a
						// rate of 0.1000 gives 0.004, which rounds to 0.00, so nothing is
						// credited.
						if( interestShareReferrer.compareTo( new BigDecimal("0.00")) > 0) {
							//推荐人处理分成
							ICylaVanAccountCommonLogic commonLogic = this.getService(ICylaVanAccountCommonLogic.class);
							// Credits the referrer's available amount and writes a tally of type
							// INTEREST_COMMISSION_REFERRER, linked to the plan id, so the entry
							// can be traced back to this repayment.
							commonLogic.modifyAvailableAmountWithTallyCreateNoTran(referrer.getCylaVanUserId(),
								FundTallyType.INTEREST_COMMISSION_REFERRER,
								interestShareReferrer, 
								receiptPlan.getCylaVanReceiptPlanId(), 
								getTallyNote(receiptPlan, user, interestFee, interestShareRateReferrer), 
								now);
							flag = true;
	
							if (_logger.isDebugEnabled()) {
								_logger.debug("--------------> 推荐成功获得分成，planId=" + itemId 
										+ ", 回款用户=" + user.getName() + ", 推荐人=" + referrer.getName()
										+ ", 分成=" + interestShareReferrer);
							}
						} else {
							if (_logger.isDebugEnabled()) {
								_logger.debug("--------------> 计算得到的推荐分成比例不大于零，planId=" + itemId);
							}
						}
					}else {
						if (_logger.isDebugEnabled()) {
							_logger.debug("--------------> 推荐分成比例为零，planId=" + itemId);
						}
					}
				}else {
					if (_logger.isDebugEnabled()) {
						_logger.debug("--------------> 回款没有利息管理费，planId=" + itemId);
					}
				}
			}else {
				if (_logger.isDebugEnabled()) {
					_logger.debug("--------------> 回款用户没有推荐人，planId=" + itemId);
				}
			}
		}else {
			if (_logger.isDebugEnabled()) {
				_logger.debug("--------------> 推荐人没有分成或分成有效期已过，planId=" + itemId);
			}
		}
		//-------------- 设置此回款计划为已处理
		receiptPlan.setBool(ReceiptAttribute.HANDLED_REFERRER_SHARE, true);
		receiptPlanLogic.saveEntity(receiptPlan);
		return flag;
	}
	
	/**
	 * Builds the tally note from the paying user's name, the plan's capital-interest-late-fee
	 * total, the value passed as interestShare and the rate as a percent. The rate goes in an HTML
	 * span with a tooltip. The caller passes the plan's interest fee as interestShare, not the
	 * referrer's share.
	 */
	private String getTallyNote(CylaVanReceiptPlan receiptPlan, 
			CylaVanUser user,
			BigDecimal interestShare,
			BigDecimal interestShareRateReferrer) {
		CylaVanReceiptPlanWrapper wrapper = receiptPlan.getEntityWrapper();
		//管理费应该是按照回款的管理费分成
		//回款用户A收款1B元, 利息管理费X*<span title='分成比例'>Y</span>
		return String.format("%1$s收款%2$s元, 利息管理费%3$s*<span title='分成比例'>%4$s</span>",
				user.getName(),
				wrapper.getCapitalInterestLateFee(),
				interestShare,
				MiscUtil.getPercentFormat(interestShareRateReferrer));
		
	}
	
	/**
	 * 判断一个用户的推荐人推荐分成是否还在有效期内。
	 * 具体指当前日期有没有大于用户开户日期后设定的几天。
	 * @param user B用户，也即回款用户。
	 * @return 在有效期内或不限制时返回true。
	 */
	private boolean isReferrerShareAvailable(CylaVanUser user, CylaVanReceiptPlan receiptPlan, Date now) {
		// A threshold of zero or less means the share period has no limit. Example: a user created
		// on day 1 with a threshold of 30 is still eligible until the end of day 31, and not after
		// that.
		int daysThreshold = WebEnv.SINGLETON
				.getConfig("data_referred_interest_share_days_threshold", Integer.class)
				.intValue();
		if(daysThreshold > 0) {
			Date maxDate = DateUtil.addDays(user.getCreatedDate(), daysThreshold);
			maxDate = DateUtil.getDayEnd(maxDate);
			return !now.after(maxDate);
		}
		return true;
	}
}
