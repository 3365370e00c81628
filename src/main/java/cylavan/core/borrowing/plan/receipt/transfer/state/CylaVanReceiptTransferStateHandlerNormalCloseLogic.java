/*
 * Handler for the close action, moving a receipt transfer from NORMAL to CLOSE; it adds no steps
 * of its own, so the base class's update and cache clearing apply.
 */
package cylavan.core.borrowing.plan.receipt.transfer.state;

import cylavan.core.borrowing.plan.receipt.transfer.ReceiptTransferAction;
import cylavan.core.borrowing.plan.receipt.transfer.ReceiptTransferState;

import org.springframework.stereotype.Service;

@Service
public class CylaVanReceiptTransferStateHandlerNormalCloseLogic
    extends
    CylaVanReceiptTransferStateHandlerBaseLogic
{
  public CylaVanReceiptTransferStateHandlerNormalCloseLogic() {
    setCurrentState(ReceiptTransferState.NORMAL);
    setActionEnum(ReceiptTransferAction.CLOSE);
    setNextState(ReceiptTransferState.CLOSE);
  }
}
