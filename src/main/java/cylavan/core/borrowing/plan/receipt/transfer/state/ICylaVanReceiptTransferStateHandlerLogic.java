/*
 * Contract that each receipt-transfer state handler implements, joining the entity logic and state
 * handler interfaces and adding one extra entry point.
 */
package cylavan.core.borrowing.plan.receipt.transfer.state;

import java.util.Date;
import java.util.Map;

import luna.core.designpatterns.state.IStateHandler;
import luna.core.logic.ILogic;

import cylavan.core.borrowing.plan.receipt.transfer.CylaVanReceiptTransfer;
import cylavan.core.borrowing.plan.receipt.transfer.ReceiptTransferAction;
import cylavan.core.borrowing.plan.receipt.transfer.ReceiptTransferState;

public interface ICylaVanReceiptTransferStateHandlerLogic
    extends
    ILogic<CylaVanReceiptTransfer>,
    IStateHandler<CylaVanReceiptTransfer, ReceiptTransferState, ReceiptTransferAction>
{
  /**
   * The state manager calls this once it has picked this handler for the transfer's state and
   * action.
   */
  void handleNoTran(CylaVanReceiptTransfer target, Map<String, Object> args, Date time);
}
