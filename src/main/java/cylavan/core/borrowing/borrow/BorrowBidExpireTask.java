/*
 * Scheduled task whose run fetches the ICylaVanBorrowLogic service, hands the run time to
 * checkBorrowExpire and returns that call's integer result.
 */
package cylavan.core.borrowing.borrow;

import java.util.Date;

import luna.core.bizz.sys.task.LunaTaskAbstract;

import org.springframework.stereotype.Service;

@Service
public class BorrowBidExpireTask extends LunaTaskAbstract {

	@Override
	protected int doAction(Date time) {
		ICylaVanBorrowLogic borrowLogic = getService(ICylaVanBorrowLogic.class);
		return borrowLogic.checkBorrowExpire(time);
	}

}
