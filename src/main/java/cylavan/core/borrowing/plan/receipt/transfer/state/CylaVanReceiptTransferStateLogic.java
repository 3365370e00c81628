/*
 * Entry point for receipt-transfer actions. It finds the handler registered for the transfer's
 * current state and the requested action, through the handler interface it names, and passes the
 * work to that handler's handleNoTran. The id-based handle loads the transfer and passes it to the
 * inherited entity-based handle.
 */
package cylavan.core.borrowing.plan.receipt.transfer.state;

import java.util.Date;
import java.util.Map;

import luna.core.designpatterns.state.StateManagerAbstract;

import cylavan.core.borrowing.plan.receipt.transfer.CylaVanReceiptTransfer;
import cylavan.core.borrowing.plan.receipt.transfer.ReceiptTransferAction;
import cylavan.core.borrowing.plan.receipt.transfer.ReceiptTransferState;

import org.springframework.stereotype.Service;

@Service("iCylaVanReceiptTransferStateLogic")
public class CylaVanReceiptTransferStateLogic
    extends
    StateManagerAbstract<CylaVanReceiptTransfer, ReceiptTransferState, ReceiptTransferAction>
    implements
    ICylaVanReceiptTransferStateLogic
{
  @Override
  protected ReceiptTransferState getAStateEnum() {
    return ReceiptTransferState.UNDEFINED;
  }

  @Override
  protected Class<ICylaVanReceiptTransferStateHandlerLogic> getStateHandlerInterfaceClass() {
    return ICylaVanReceiptTransferStateHandlerLogic.class;
  }

  @Override
  public void handle(
                     Long receiptTransferId,
                     ReceiptTransferAction receiptTransferAction,
                     Map<String, Object> args,
                     Date time) {
    // Loads the transfer by id, then uses the inherited overload that takes the entity.
    CylaVanReceiptTransfer target = getEntity(receiptTransferId);
    handle(target, receiptTransferAction, args, time);
  }

  @Override
  public void handleNoTran(
                           CylaVanReceiptTransfer target,
                           ReceiptTransferAction receiptTransferAction,
                           Map<String, Object> args,
                           Date time) {
    // The cast relies on each registered handler implementing the interface returned by
    // getStateHandlerInterfaceClass, which the shared base handler class does.
    ICylaVanReceiptTransferStateHandlerLogic handler =
        (ICylaVanReceiptTransferStateHandlerLogic) getHandler(
            target,
            receiptTransferAction,
            args,
            time);
    handler.handleNoTran(target, args, time);
  }
}
