/*
 * Runs the scheduled automatic repayment of due repayment plans. doAction first waits on the lock
 * it shares with PlanPayTask, so a run of this task never overlaps a section that holds the same
 * lock. It then calls repay with a batch size of 100. repay loads unfinished plans due by the end
 * of the given day and holds back normal-state plans until the configured hour. It hands each plan
 * whose borrower's balance covers capital, interest and late fee to the plan state logic as a
 * REPAY action, then rebuilds the borrow's static page if the borrow is now closed.
 */
package cylavan.core.borrowing.plan.repayment;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.core.bizz.sys.sitestatic.ILunaSiteStaticLogic;
import luna.core.bizz.sys.task.LunaTaskAbstract;
import luna.util.DateUtil;
import luna.util.WebEnv;

import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.CylaVanBorrowWrapper;
import cylavan.core.borrowing.plan.repayment.state.ICylaVanRepaymentPlanStateLogic;
import cylavan.core.fund.account.all.ICylaVanAccountAllLogic;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;

/**
 * 还款任务
 */
@Service
public class PlanRepayTask extends LunaTaskAbstract {
	private static Log _logger = LogFactory.getLog(PlanRepayTask.class);

	/** {@inheritDoc} */
	@Override
	protected int doAction(Date time) {
		if (getLogger().isDebugEnabled()) {
			getLogger().debug(
					new StringBuilder(
							"-------->还款任务等待：").append(
							DateUtil.getDateFullMillisecond(time)).toString());
		}

		// The lock is a static object owned by PlanPayTask, so a thread blocks here while another
		// holds it; the two debug messages record the wait and the start of the actual work.
		synchronized (PlanPayTask.SYS_TASK_LOCK) {
			if (getLogger().isDebugEnabled()) {
				getLogger().debug(
						new StringBuilder("-------->还款任务执行：").append(
								DateUtil.getDateFullMillisecond(time))
								.toString());
			}
			return repay(time);
		}
	}

	/**
	 * 获取需要还款的计划
	 * 
	 * @param time
	 *            时间
	 * @param batchCount
	 *            批数量
	 */
	public List<CylaVanRepaymentPlan> getPlans2Repay(Date time, int batchCount) {
		// Using the end of the day means every plan expiring later on the same day is already due;
		// a run at 09:30 also picks up a plan expiring at 23:00 that day.
		Date dayEnd = DateUtil.getDayEnd(time);
		CylaVanRepaymentPlanCondition cd = new CylaVanRepaymentPlanCondition();
		cd.queryNotDonePlans();
		cd.expireDateLtEq(dayEnd);
		// This narrows the query to plans whose users appear to have enough money, but repay still
		// checks the balance again before paying each plan.
		cd.queryHasEnoughAvailableAmount2Repay();

		// The three sort keys give each batch a fixed order, first by state, then by expiry date,
		// then by borrow.
		cd.orderByAscRepaymentState();
		cd.orderByAscExpireDate();
		cd.orderByAscBorrowId();

		ICylaVanRepaymentPlanLogic planLogic = getService(ICylaVanRepaymentPlanLogic.class);
		// Only page 1 is requested, with batchCount as the page size, so one run handles at most
		// batchCount plans.
		return planLogic.getPagingItems(cd, CylaVanRepaymentPlan.class, 1,
				batchCount);
	}

	/**
	 * 执行还款工作；找出可用余额足够的用户，对其还款计划进行还款；
	 * 
	 * @param time
	 *            时间
	 */
	public int repay(Date time) {
		return repay(time, 100);
	}

	/** 执行还款工作，返回处理的记录数；使用批量处理方式 */
	public int repay(Date time, int batchCount) {
		// With the default of 8, a run at 07:59 (hour 7) skips NORMAL plans but still repays
		// EXPIRE plans.
		int autoRepayHour = WebEnv.SINGLETON.<Integer> getConfig(
				"data_auto_repay_hour", 8, Integer.class);
		int currentHour = DateUtil.getHour(time);

		int count = 0;
		List<CylaVanRepaymentPlan> plans = this.getPlans2Repay(time, batchCount);
		ICylaVanAccountAllLogic accountAllLogic = getService(ICylaVanAccountAllLogic.class);
		ICylaVanRepaymentPlanStateLogic planStateLogic = getService(ICylaVanRepaymentPlanStateLogic.class);
		// One map is reused for all plans; repayAmount is overwritten before every handle call, so
		// no value from an earlier plan leaks into a later one.
		Map<String, Object> args = new HashMap<String, Object>();

		for (CylaVanRepaymentPlan p : plans) {
			// Each plan has its own try block, so a failure is logged with the plan id and the
			// loop continues; count grows only after handle returns.
			try {
				if (p.getState() == RepaymentState.NORMAL
						&& currentHour < autoRepayHour) {
					// 正常还款的情况：需要到了配置的自动还款小时以后，才能够进行自动还款，而逾期的情况可以随时还款
					continue;
				}

				BigDecimal availableAmount = accountAllLogic
						.getUserAvailableAmountExculdeExperience(p.getUserId());
				CylaVanRepaymentPlanWrapper wrapper = (CylaVanRepaymentPlanWrapper) p
						.getEntityWrapper();
				// The comparison allows equality: a balance of 1000.00 against a total due of
				// 1000.00 repays, while 999.99 skips the plan without counting it.
				if (availableAmount.compareTo(wrapper
						.getCapitalInterestLateFee()) >= 0) {
					// 当账户的可用余额满足还款需求时才实际执行操作；
					args.put("repayAmount", wrapper.getCapitalInterestLateFee());
					planStateLogic.handle(p, RepaymentPlanAction.REPAY, args,
							time);
					count++;

					// 刷新一下页面的缓存数据
					this.refreshBorrowSite(p);
				}
			} catch (Exception e) {
				_logger.error("系统自动还款时发生错误，planId=" + p.getId(), e);
			}
		}
		return count;
	}

	/**
	 * 刷新借款站点数据；借款已结束时重新生成借款的静态页面
	 */
	protected boolean refreshBorrowSite(CylaVanRepaymentPlan plan) {
		ICylaVanBorrowLogic borrowLogic = this
				.getService(ICylaVanBorrowLogic.class);
		// The borrow is read from the cache after the repayment; only a closed borrow gets its
		// static page regenerated, and the result of makeStaticSite is returned, otherwise false.
		CylaVanBorrow borrow = (CylaVanBorrow) borrowLogic.getValueFromCache(plan.getBorrowId());
		CylaVanBorrowWrapper wrapper = (CylaVanBorrowWrapper) borrow
				.getEntityWrapper();
		if (wrapper.isClosed()) {
			ILunaSiteStaticLogic siteStaticLogic = getService(ILunaSiteStaticLogic.class);
			return siteStaticLogic.makeStaticSite(borrow, null);
		}
		return false;
	}
}
