/*
 * Cancels a setting that is still in OPEN_PENDING and moves it to UNDO. After the transition it
 * releases the balance frozen under the setting's id. It deducts nothing, because hongbaos are
 * only created when a setting is opened.
 */
package cylavan.core.hongbao.state;

import java.util.Date;
import java.util.Map;

import luna.util.ArrayUtil;

import cylavan.core.fund.account.all.ICylaVanAccountAllLogic;
import cylavan.core.fund.tally.FundTallyType;
import cylavan.core.hongbao.setting.HongBaoSettingAction;
import cylavan.core.hongbao.setting.HongBaoSettingState;
import cylavan.core.hongbao.setting.CylaVanHongBaoSetting;

import org.springframework.stereotype.Service;

@Service
public class CylaVanHongBaoSettingStateHandlerOpenPendingUndoLogic extends
  CylaVanHongBaoSettingStateHandlerBaseLogic {

  public CylaVanHongBaoSettingStateHandlerOpenPendingUndoLogic() {
    this.setCurrentState(HongBaoSettingState.OPEN_PENDING);
    this.setNextState(HongBaoSettingState.UNDO);
    this.setActionEnum(HongBaoSettingAction.UNDO);
  }

  @Override
  protected void extraHandleAfter(CylaVanHongBaoSetting target, Map<String, Object> args,
    Date time, HongBaoSettingState oldState, HongBaoSettingState newState) {
    // The parent's after-step runs first, and the release follows it.
    super.extraHandleAfter(target, args, time, oldState, newState);
    this.unfrozenAmount(target, args, time);
  }

  /**
   * 取消冻结的余额
   */
  private void unfrozenAmount(CylaVanHongBaoSetting target, Map<String, Object> args, Date time) {
    ICylaVanAccountAllLogic accountAllLogic = getService(ICylaVanAccountAllLogic.class);
    // The setting id is wrapped in a one-element list for the HONG_BAO_PAY unfreeze. The close
    // base makes the same call.
    accountAllLogic.unfreezeAmountWhenActionFailedNoTran(FundTallyType.HONG_BAO_PAY,
      ArrayUtil.toList(new Long[]{target.getId()}));
  }
}
