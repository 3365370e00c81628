/*
 * Handles the buy action, which moves a receipt transfer from NORMAL to SUCCESS. The state update
 * stamps the success time, the new state and the current service fee rate. The follow-up step
 * hands the receipt plan to the buying user and moves the money in three steps: the seller is
 * credited the success amount, the seller is charged a fee, and the buyer is debited the same
 * success amount.
 */
package cylavan.core.borrowing.plan.receipt.transfer.state;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.Map;

import cylavan.core.borrowing.plan.receipt.ICylaVanReceiptPlanLogic;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.borrowing.plan.receipt.ReceiptAttribute;
import cylavan.core.borrowing.plan.receipt.transfer.ICylaVanReceiptTransferLogic;
import cylavan.core.borrowing.plan.receipt.transfer.CylaVanReceiptTransfer;
import cylavan.core.borrowing.plan.receipt.transfer.CylaVanReceiptTransferWrapper;
import cylavan.core.borrowing.plan.receipt.transfer.ReceiptTransferAction;
import cylavan.core.borrowing.plan.receipt.transfer.ReceiptTransferState;
import cylavan.core.fund.account.all.ICylaVanAccountAllLogic;
import cylavan.core.fund.account.common.ICylaVanAccountCommonLogic;
import cylavan.core.fund.tally.FundTallyType;

import org.springframework.stereotype.Service;

@Service
public class CylaVanReceiptTransferStateHandlerNormalBuyLogic
    extends
    CylaVanReceiptTransferStateHandlerBaseLogic
{
  public CylaVanReceiptTransferStateHandlerNormalBuyLogic() {
    setCurrentState(ReceiptTransferState.NORMAL);
    setActionEnum(ReceiptTransferAction.BUY);
    setNextState(ReceiptTransferState.SUCCESS);
  }

  /**
   * Does not call the inherited update, so it saves the entity and clears both caches itself; the
   * rate stored here is the one extraHandleAfter later reads back.
   */
  @Override
  protected void modifyNewState(
                                CylaVanReceiptTransfer target,
                                Map<String, Object> args,
                                ReceiptTransferState newState,
                                Date time) {
    ICylaVanReceiptTransferLogic transferLogic = getService(ICylaVanReceiptTransferLogic.class);
    BigDecimal serviceFeeRate = transferLogic.getServiceFeeRate();
    target.setSuccessDate(time);
    target.setState(newState);
    target.setServiceFeeRate(serviceFeeRate);
    saveEntity(target);
    resetCache(target);
  }

  @Override
  protected void extraHandleAfter(
                                  CylaVanReceiptTransfer target,
                                  Map<String, Object> args,
                                  Date time,
                                  ReceiptTransferState oldState,
                                  ReceiptTransferState newState) {
    // The acting user from args becomes the buyer, and the plan's owner is switched to them and
    // marked as transferred.
    Long currentUserId = getCurrentUser(args).getId();
    ICylaVanReceiptPlanLogic planLogic = getService(ICylaVanReceiptPlanLogic.class);
    CylaVanReceiptPlan plan = planLogic.getEntity(target.getCylaVanReceiptPlanId());
    plan.setUserId(currentUserId);
    plan.setBool(ReceiptAttribute.TRANSFERRED, true);
    planLogic.saveEntity(plan);
    planLogic.resetCache(plan.getId());
    CylaVanReceiptTransferWrapper wrapper =
        (CylaVanReceiptTransferWrapper) target.getEntityWrapper();
    // The amount from the wrapper is stored on the transfer first, because the credit and debit
    // below read it back from the transfer.
    BigDecimal successAmount = wrapper.getCalculatedSuccessAmount();
    target.setSuccessAmount(successAmount);
    target.setNewUserId(currentUserId);
    saveEntity(target);
    ICylaVanReceiptTransferLogic transferLogic = getService(ICylaVanReceiptTransferLogic.class);
    transferLogic.resetCache(target.getId());
    ICylaVanAccountCommonLogic commonLogic = this
        .getService(ICylaVanAccountCommonLogic.class);
    // target.getUserId() still holds the seller, since only newUserId was set to the buyer, so
    // this credit goes to the seller.
    commonLogic.modifyAvailableAmountWithTallyCreateNoTran(
        target.getUserId(),
        FundTallyType.RECEIPT_TRANSFER,
        target.getSuccessAmount(),
        target.getCylaVanReceiptTransferId(),
        "",
        time);

    ICylaVanAccountAllLogic accountAllLogic = getService(ICylaVanAccountAllLogic.class);
    // The fee is the success amount times the stored rate, rounded half-up to cents: 1000.00 at
    // 0.0035 gives 3.50, and 1234.56 at 0.003 gives 3.70368, which becomes 3.70. A zero rate gives
    // no fee tally.
    BigDecimal serviceFee = successAmount
        .multiply(target.getServiceFeeRate())
        .setScale(2, RoundingMode.HALF_UP);
    if (serviceFee.compareTo(BigDecimal.ZERO) > 0) {
      // The seller's available balance is read after the credit above.
      BigDecimal bidderAvailableAmount =
          accountAllLogic.getUserAvailableAmountExculdeExperience(target.getUserId());
      accountAllLogic.subtractAvailableAmountNoTran(
          target.getUserId(),
          serviceFee,
          bidderAvailableAmount,
          FundTallyType.RECEIPT_TRANSFER_FEE,
          target.getCylaVanReceiptTransferId(),
          "",
          time);
    }

    // The buyer pays the full success amount; only the seller is charged the fee.
    BigDecimal buyerAvailableAmount =
        accountAllLogic.getUserAvailableAmountExculdeExperience(currentUserId);
    accountAllLogic.subtractAvailableAmountNoTran(
        currentUserId,
        target.getSuccessAmount(),
        buyerAvailableAmount,
        FundTallyType.RECEIPT_TRANSFER_BUY,
        target.getCylaVanReceiptTransferId(),
        "",
        time);
  }
}
