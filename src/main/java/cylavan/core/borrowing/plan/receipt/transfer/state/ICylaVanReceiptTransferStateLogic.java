/*
 * Contract for the receipt-transfer state manager, with one action entry point that takes a
 * transfer id and one that takes an already-loaded transfer.
 */
package cylavan.core.borrowing.plan.receipt.transfer.state;

import java.util.Date;
import java.util.Map;

import luna.core.designpatterns.state.IStateManager;
import luna.core.logic.ILogic;

import cylavan.core.borrowing.plan.receipt.transfer.CylaVanReceiptTransfer;
import cylavan.core.borrowing.plan.receipt.transfer.ReceiptTransferAction;

public interface ICylaVanReceiptTransferStateLogic
    extends
    ILogic<CylaVanReceiptTransfer>,
    IStateManager<CylaVanReceiptTransfer, ReceiptTransferAction>
{
  /**
   * Looks up the transfer by id before applying the action.
   */
  void handle(
              Long receiptTransferId,
              ReceiptTransferAction receiptTransferAction,
              Map<String, Object> args,
              Date time);

  /**
   * Takes the loaded transfer, so callers that already hold the entity skip the lookup.
   */
  void handleNoTran(
                    CylaVanReceiptTransfer target,
                    ReceiptTransferAction receiptTransferAction,
                    Map<String, Object> args,
                    Date time);
}
