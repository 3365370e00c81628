/*
 * Handler for the expire action, moving a receipt transfer from NORMAL to EXPIRE; it adds no steps
 * of its own, so the base class's state update and cache clearing apply.
 */
package cylavan.core.borrowing.plan.receipt.transfer.state;

import cylavan.core.borrowing.plan.receipt.transfer.ReceiptTransferAction;
import cylavan.core.borrowing.plan.receipt.transfer.ReceiptTransferState;

import org.springframework.stereotype.Service;

@Service
public class CylaVanReceiptTransferStateHandlerNormalExpireLogic
    extends
    CylaVanReceiptTransferStateHandlerBaseLogic
{
  public CylaVanReceiptTransferStateHandlerNormalExpireLogic() {
    setCurrentState(ReceiptTransferState.NORMAL);
    setActionEnum(ReceiptTransferAction.EXPIRE);
    setNextState(ReceiptTransferState.EXPIRE);
  }
}
