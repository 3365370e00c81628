/*
 * Shared base for the receipt-transfer state handlers. It ties each handler to the transfer entity
 * and its state-management type, and routes handleNoTran into the inherited handleInner. After
 * each state change it clears cached data for both the transfer and the receipt plan the transfer
 * belongs to. Subclasses pick the from-state, action and to-state in their constructors.
 */
package cylavan.core.borrowing.plan.receipt.transfer.state;

import java.util.Date;
import java.util.Map;

import luna.util.state.StatePatternTargetDataType;

import cylavan.core.CylaVanStateHandlerBaseLogic;
import cylavan.core.borrowing.plan.receipt.ICylaVanReceiptPlanLogic;
import cylavan.core.borrowing.plan.receipt.transfer.ICylaVanReceiptTransferLogic;
import cylavan.core.borrowing.plan.receipt.transfer.CylaVanReceiptTransfer;
import cylavan.core.borrowing.plan.receipt.transfer.ReceiptTransferAction;
import cylavan.core.borrowing.plan.receipt.transfer.ReceiptTransferState;

public abstract class CylaVanReceiptTransferStateHandlerBaseLogic
    extends
    CylaVanStateHandlerBaseLogic<CylaVanReceiptTransfer, ReceiptTransferState, ReceiptTransferAction>
    implements
    ICylaVanReceiptTransferStateHandlerLogic
{

  @Override
  public Class<CylaVanReceiptTransfer> getEntityClass() {
    return CylaVanReceiptTransfer.class;
  }

  @Override
  protected StatePatternTargetDataType getStateManageType() {
    return StatePatternTargetDataType.RECEIPT_TRANSFER;
  }

  @Override
  public void handleNoTran(CylaVanReceiptTransfer target, Map<String, Object> args, Date time) {
    handleInner(target, args, time);
  }

  @Override
  protected void modifyNewState(
                                CylaVanReceiptTransfer target,
                                Map<String, Object> args,
                                ReceiptTransferState newState,
                                Date time) {
    // The caches are cleared only after the inherited update, so a later read does not return the
    // pre-change transfer or plan.
    super.modifyNewState(target, args, newState, time);
    resetCache(target);
  }

  /**
   * The buy handler also calls this, because its own state update does not call the inherited one.
   */
  protected void resetCache(CylaVanReceiptTransfer target) {
    ICylaVanReceiptTransferLogic transferLogic = getService(ICylaVanReceiptTransferLogic.class);
    transferLogic.resetCache(target.getId());
    ICylaVanReceiptPlanLogic planLogic = getService(ICylaVanReceiptPlanLogic.class);
    planLogic.resetCache(target.getCylaVanReceiptPlanId());
  }

}
