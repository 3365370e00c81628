/*
 * Runs as a task component registered as a Spring service. On each run it looks up the
 * transfer-logic service, hands it the given time through checkExpire, and returns that call's
 * integer result.
 */
package cylavan.core.borrowing.plan.receipt.transfer;

import java.util.Date;

import luna.core.bizz.sys.task.LunaTaskAbstract;

import org.springframework.stereotype.Service;

@Service
public class ReceiptTransferExpireTask extends LunaTaskAbstract {

	@Override
	protected int doAction(Date time) {
		ICylaVanReceiptTransferLogic transferLogic = getService(ICylaVanReceiptTransferLogic.class);
		return transferLogic.checkExpire(time);
	}

}
