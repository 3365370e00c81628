/*
 * Service logic for repayment plans. It attaches plans to their borrows, fills borrows into paged
 * results, and drives the two scheduled jobs. checkPlanExpire moves NORMAL plans that are due and
 * past the configured cutoff to EXPIRE when the owner cannot cover capital plus interest.
 * checkPlanPay sends PAY to the oldest EXPIRE plans in one batch and counts those that read back
 * as PAID. In both jobs, an error on one plan is logged and the loop continues with the next.
 */
package cylavan.core.borrowing.plan.repayment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.data.condition.ConditionHibernateAbstract;
import luna.data.condition.page.LunaPage;
import luna.util.ArrayUtil;
import luna.util.DateUtil;
import luna.util.WebEnv;

import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.CylaVanBorrowWrapper;
import cylavan.core.borrowing.plan.CylaVanBorrowPlanCondition;
import cylavan.core.borrowing.plan.CylaVanBorrowPlanLogic;
import cylavan.core.borrowing.plan.repayment.state.ICylaVanRepaymentPlanStateLogic;
import cylavan.core.fund.account.all.ICylaVanAccountAllLogic;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;

@Service("iCylaVanRepaymentPlanLogic")
public class CylaVanRepaymentPlanLogic
		extends
		CylaVanBorrowPlanLogic<CylaVanRepaymentPlan>
		implements
		ICylaVanRepaymentPlanLogic {

	private static Log _logger = LogFactory.getLog(CylaVanRepaymentPlanLogic.class);
	
	public Class<CylaVanRepaymentPlan> getEntityClass() {
		return CylaVanRepaymentPlan.class;
	}

	@Override
	protected CylaVanBorrowPlanCondition<CylaVanRepaymentPlan> getNewCondition() {
		return new CylaVanRepaymentPlanCondition();
	}

	public void fillRepayPlans(List<CylaVanBorrow> borrows) {
		if(borrows == null || borrows.isEmpty()){
			return;
		}
		
		// Borrows are keyed by their _cylaVanBorrowId field. A single query then loads the plans
		// for all of them, ordered by expire date, so each borrow's list comes out in due order.
		Map<Long, CylaVanBorrow> borrowsMap = ArrayUtil.toMap("_cylaVanBorrowId", borrows);
		CylaVanRepaymentPlanCondition cd = new CylaVanRepaymentPlanCondition();
		cd.inBorrowIds(ArrayUtil.toList(borrowsMap.keySet()));
		cd.orderByAscExpireDate();
		List<CylaVanRepaymentPlan> plans = getItemsFromCache(cd);
		// A borrow may come from the cache with the list of an earlier fill: each starts afresh.
		for(CylaVanBorrow b: borrows){
			((CylaVanBorrowWrapper) b.getEntityWrapper()).setBorrowRepayPlans(null);
		}
		
		for(CylaVanRepaymentPlan p: plans){
			Long borrowId = p.getBorrowId();
			// The lookup always finds a borrow, because plans were queried only for the ids in
			// borrowsMap.
			CylaVanBorrowWrapper borrowWrapper = (CylaVanBorrowWrapper) borrowsMap.get(borrowId).getEntityWrapper();
			if(borrowWrapper.getBorrowRepayPlans()==null){
				borrowWrapper.setBorrowRepayPlans(new ArrayList<>());
			}
			
			borrowWrapper.getBorrowRepayPlans().add(p);
		}
	}

	@Override
	public <CD extends ConditionHibernateAbstract<CylaVanRepaymentPlan>> LunaPage<CylaVanRepaymentPlan> getPageFromCache(CD cd) {
		LunaPage<CylaVanRepaymentPlan> page = super.getPageFromCache(cd);
		// After paging, the borrows for all items on the page are filled in one call rather than
		// one lookup per plan.
		ICylaVanBorrowLogic borrowLogic = getService(ICylaVanBorrowLogic.class);
		borrowLogic.fillBorrows(page.getItems(), true);
		return page;
	}

	// ===============
	// 定时检查逾期相关都据
	// ===============
	@Override
	public List<CylaVanRepaymentPlan> getNormalPlansByThisDay(Date time) {
		// Moves to the next day's midnight. For example, a time of 15:30 gives midnight at the end
		// of that day, so expireDateLt selects every NORMAL plan expiring that day or earlier.
		time = DateUtil.getDayBegin(time);
		time = DateUtil.addDays(time, 1);
		CylaVanRepaymentPlanCondition cd = new CylaVanRepaymentPlanCondition();
		cd.expireDateLt(time);
		cd.inRepaymentState(RepaymentState.NORMAL);
		return getItems(cd);
	}

	@Override
	public List<CylaVanRepaymentPlan> getBorrowRepaymentPlans(Long borrowId) {
		CylaVanRepaymentPlanCondition cd = new CylaVanRepaymentPlanCondition();
		cd.inBorrowIds(borrowId);
		cd.orderByAscCreatedDate();
		return getItemsFromCache(cd);
	}

	@Override
	public boolean isPlanExpireDateBeforeCheckingTimePoint(Date time, Date planExpireDate) {
		
		// Defaults to 24 when data_plan_expire_hour is not configured. With 24, the cutoff is
		// midnight after the expiry day; with 2, it is 02:00 on the expiry day itself. The cutoff
		// must be strictly before time.
		int checkingHour = WebEnv.SINGLETON.getConfig("data_plan_expire_hour", Integer.valueOf(24), Integer.class);
		Date dayBeginOfPlanExpireDate = DateUtil.getDayBegin(planExpireDate);
		Date planShouldExpireDate = DateUtil.addHour(dayBeginOfPlanExpireDate, checkingHour);
		
		return planShouldExpireDate.before(time);
	}


	@Override
	public int checkPlanExpire(Date time) {
		int count=0;
		List<CylaVanRepaymentPlan> plans = getNormalPlansByThisDay(time);
		ICylaVanRepaymentPlanStateLogic stateLogic = getService(ICylaVanRepaymentPlanStateLogic.class);
		ICylaVanAccountAllLogic accountAllLogic = getService(ICylaVanAccountAllLogic.class);
		for(CylaVanRepaymentPlan p: plans){
			try{
				if(isPlanExpireDateBeforeCheckingTimePoint(time, p.getExpireDate())){
					BigDecimal availableAmount = accountAllLogic.getUserAvailableAmountExculdeExperience(p.getUserId());
					CylaVanRepaymentPlanWrapper planWrapper = (CylaVanRepaymentPlanWrapper) p.getEntityWrapper();
					// A plan is expired only when the owner's balance is below capital plus
					// interest. If the owner can cover it, the plan stays NORMAL and is checked
					// again on the next run.
					if(availableAmount.compareTo(planWrapper.getCapitalInterest())<0){
						stateLogic.handle(p, RepaymentPlanAction.EXPIRE, null, time);
						count++;
					}
				}
				
			} catch (Exception e) {
				_logger.error("执行逾期操作时发生错误，planId="+p.getId(), e);
			}
		}
		
		return count;
	}

	@Override
	public int checkPlanPay(Date time) {
		// Default batch size of 50 plans per run.
		return checkPlanPay(time, 50);
	}
	
	/**
	 * 分批对已逾期的计划执行垫付，返回垫付成功的数量
	 */
	public int checkPlanPay(Date time, int batchCount) {
		int count=0;
		CylaVanRepaymentPlanCondition cd = new CylaVanRepaymentPlanCondition();
		cd.eqRepaymentState(RepaymentState.EXPIRE);
		cd.orderByAscExpireDate();
		// Takes only the first page, oldest expiry first. Any remaining EXPIRE plans wait for the
		// next run.
		cd.setCountInPage(batchCount);
		List<CylaVanRepaymentPlan> plans = getPageFromCache(cd).getItems();
		ICylaVanRepaymentPlanStateLogic stateLogic = getService(ICylaVanRepaymentPlanStateLogic.class);
		for(CylaVanRepaymentPlan p: plans){
			try{
				Long planId = p.getId();
				// The success count rests on the plan's state as read back afterwards, not on
				// handle returning without an exception.
				stateLogic.handle(planId, RepaymentPlanAction.PAY, null, time);
				
				// 确认是否真的代偿成功了
				p = getValueFromCache(planId);
				if(p.getState()==RepaymentState.PAID){
					count++;
				}
			} catch (Exception e) {
				_logger.error("执行垫付操作时发生错误，planId="+p.getId(), e);
			}
		}
		
		return count;
	}
}
