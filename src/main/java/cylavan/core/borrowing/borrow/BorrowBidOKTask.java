/*
 * Scheduled task that has the bidding-info logic check borrows for success against the run time,
 * while holding the shared PlanPayTask lock for the whole check.
 */
package cylavan.core.borrowing.borrow;

import java.util.Date;

import luna.core.bizz.sys.task.LunaTaskAbstract;
import luna.util.DateUtil;

import cylavan.core.borrowing.borrow.bidding.ICylaVanBorrowBiddingInfoLogic;
import cylavan.core.borrowing.plan.repayment.PlanPayTask;

import org.springframework.stereotype.Service;

/**
 * 检查借款状态, 看投标是否满足成功条件
 */
@Service
public class BorrowBidOKTask extends LunaTaskAbstract {

	@Override
	protected int doAction(Date time) {
		if (this.getLogger().isDebugEnabled()) {
			this.getLogger().debug(new StringBuilder("-------->结束招标任务等待：").append(DateUtil.getDateFullMillisecond(time)).toString());
		}
		// Serialises this check with any other code synchronizing on SYS_TASK_LOCK. The debug
		// lines before and after bracket the wait, though both print the passed run time, not the
		// current clock.
		synchronized (PlanPayTask.SYS_TASK_LOCK) {
			if (this.getLogger().isDebugEnabled()) {
				this.getLogger().debug(new StringBuilder("-------->结束招标任务执行：").append(DateUtil.getDateFullMillisecond(time)).toString());
			}
			ICylaVanBorrowBiddingInfoLogic biddingInfoLogic = getService(ICylaVanBorrowBiddingInfoLogic.class);
			return biddingInfoLogic.checkBorrowSuccess(time);
		}
	}
}
