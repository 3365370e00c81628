/*
 * Shared closing step for a setting that leaves the open state. It stamps the close date and the
 * number of grabbed hongbaos, and then settles the publisher's money. The whole frozen amount tied
 * to the setting is released, and then only the sum that was actually grabbed is taken from the
 * publisher's available balance.
 */
package cylavan.core.hongbao.state;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.util.ArrayUtil;

import cylavan.core.fund.account.all.ICylaVanAccountAllLogic;
import cylavan.core.fund.tally.FundTallyType;
import cylavan.core.hongbao.ICylaVanHongBaoLogic;
import cylavan.core.hongbao.CylaVanHongBao;
import cylavan.core.hongbao.setting.HongBaoSettingState;
import cylavan.core.hongbao.setting.CylaVanHongBaoSetting;

public abstract class CylaVanHongBaoSettingStateHandlerCloseBaseLogic extends
  CylaVanHongBaoSettingStateHandlerBaseLogic {

  @Override
  protected void modifyNewState(CylaVanHongBaoSetting target, Map<String, Object> args,
    HongBaoSettingState newState, Date time) {
    ICylaVanHongBaoLogic hongBaoLogic = getService(ICylaVanHongBaoLogic.class);
    // The grabbed list is loaded once and used for both the count and the amount deducted, so both
    // come from the same snapshot.
    List<CylaVanHongBao> successHongBaos = hongBaoLogic.getSuccessHongBaos(target.getId());
    target.setClosedDate(time);
    target.setSuccessCount(successHongBaos.size());
    
    // Date and count are set before super.modifyNewState, so they are already on the setting when
    // the parent applies the new state.
    super.modifyNewState(target, args, newState, time);
    
    // Account settlement runs last, after the new state has been applied.
    this.handlePublisherAccount(target, args, successHongBaos, time);
  }
  
  /**
   * 处理发起者账户
   */
  private void handlePublisherAccount(CylaVanHongBaoSetting target, Map<String, Object> args,
    List<CylaVanHongBao> successHongBaos, Date time) {
    ICylaVanAccountAllLogic accountAllLogic = getService(ICylaVanAccountAllLogic.class);
    //解冻余额
    accountAllLogic.unfreezeAmountWhenActionFailedNoTran(FundTallyType.HONG_BAO_PAY,
      ArrayUtil.toList(new Long[]{target.getId()}));
    
    // If nothing was grabbed, the unfreeze above returns the whole amount and no deduction
    // follows.
    if (successHongBaos.isEmpty()) {
      return;
    }
    
    // Example: grabbed hongbaos of 1.50 and 2.25 give a successAmount of 3.75.
    BigDecimal successAmount = BigDecimal.ZERO; 
    
    for (CylaVanHongBao hongBao : successHongBaos) {
      successAmount = successAmount.add(hongBao.getAmount());
    }
    
    // The current available balance is read here and passed to the subtraction together with the
    // amount.
    BigDecimal availableAmount = accountAllLogic.getUserAvailableAmountExculdeExperience(target.getUserId());
    //扣减发起者账户余额
    accountAllLogic.subtractAvailableAmountNoTran(target.getUserId(), successAmount,
      availableAmount, FundTallyType.HONG_BAO_PAY, target.getCylaVanHongBaoSettingId(), "", time);
  }
  
}
