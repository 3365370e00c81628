/*
 * Scheduled task that checks whether TI borrows have succeeded, returning the number the logic
 * processed.
 */
package cylavan.core.borrowing.borrow.ti;

import java.util.Date;

import luna.core.bizz.sys.task.LunaTaskAbstract;

import org.springframework.stereotype.Service;

/**
 * 定时任务: 检查体验标是否已成功 <br>
 */
@Service
public class TiBorrowTask extends LunaTaskAbstract {

	@Override
	protected int doAction(Date time) {
		ICylaVanBorrowTiLogic borrowTiLogic = getService(ICylaVanBorrowTiLogic.class);
		return borrowTiLogic.checkTiBorrowsSuccess(time);
	}
}
