/*
 * Shared open step that moves a setting to OPENING with the OPEN action. It stamps the open date
 * and the disabled date, then saves the individual hongbaos that the setting is split into.
 * Subclasses only set the state they start from.
 */
package cylavan.core.hongbao.state;

import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.util.DateUtil;

import cylavan.core.hongbao.ICylaVanHongBaoLogic;
import cylavan.core.hongbao.CylaVanHongBao;
import cylavan.core.hongbao.setting.HongBaoSettingAction;
import cylavan.core.hongbao.setting.HongBaoSettingState;
import cylavan.core.hongbao.setting.CylaVanHongBaoSetting;

public abstract class CylaVanHongBaoSettingStateHandlerOpenBaseLogic extends
  CylaVanHongBaoSettingStateHandlerBaseLogic {
  
  @Override
  public HongBaoSettingState getNextState() {
    return HongBaoSettingState.OPENING;
  }
  
  @Override
  public HongBaoSettingAction getActionEnum() {
    return HongBaoSettingAction.OPEN;
  }
  
  @Override
  protected void modifyNewState(CylaVanHongBaoSetting target, Map<String, Object> args,
    HongBaoSettingState newState, Date time) {
    // The disabled date is the open time plus getAvailableDays days. For example, opening at noon
    // with 3 days gives noon three days later.
    Date disabledDate = DateUtil.addDays(time, target.getAvailableDays());
    target.setOpenDate(time);
    target.setDisabledDate(disabledDate);
    super.modifyNewState(target, args, newState, time);
    // Hongbaos are created after the new state is applied, from a setting whose dates are already
    // set.
    this.createHongBaos(target, args, time);
  }

  /**
   * 创建分配的红包列表
   */
  private void createHongBaos(CylaVanHongBaoSetting target, Map<String, Object> args, Date time) {
    ICylaVanHongBaoLogic hongBaoLogic = getService(ICylaVanHongBaoLogic.class);
    List<CylaVanHongBao> hongBaos = hongBaoLogic.getHongBaos2Create(target, time);
    for (CylaVanHongBao hongBao : hongBaos) {
      // Each hongbao returned by getHongBaos2Create is saved one at a time. An empty list leaves
      // the setting open with nothing to grab.
      hongBaoLogic.saveEntity(hongBao);
    }
  }
}
