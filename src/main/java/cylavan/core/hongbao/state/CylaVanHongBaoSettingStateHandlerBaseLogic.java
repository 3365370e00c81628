/*
 * Abstract base shared by the hongbao setting state handlers; subclasses supply the states, the
 * action and the per-state changes. handleNoTran sends the no-transaction path through the same
 * handleInner override, so the cache reset runs on that path as well.
 */
package cylavan.core.hongbao.state;

import java.util.Date;
import java.util.Map;

import luna.util.state.StatePatternTargetDataType;

import cylavan.core.CylaVanStateHandlerBaseLogic;
import cylavan.core.hongbao.setting.HongBaoSettingAction;
import cylavan.core.hongbao.setting.HongBaoSettingState;
import cylavan.core.hongbao.setting.ICylaVanHongBaoSettingLogic;
import cylavan.core.hongbao.setting.CylaVanHongBaoSetting;

/**
 * Base for every hongbao setting handler. It ties the handlers to CylaVanHongBaoSetting and the
 * HONG_BAO state data type, and refreshes the setting's cache after each transition.
 */
public abstract class CylaVanHongBaoSettingStateHandlerBaseLogic extends
  CylaVanStateHandlerBaseLogic<CylaVanHongBaoSetting, HongBaoSettingState, HongBaoSettingAction>
  implements ICylaVanHongBaoSettingStateHandlerLogic {
  
  @Override
  public Class<CylaVanHongBaoSetting> getEntityClass() {
    return CylaVanHongBaoSetting.class;
  }

  @Override
  protected StatePatternTargetDataType getStateManageType() {
    return StatePatternTargetDataType.HONG_BAO;
  }
  
  @Override
  public void handleNoTran(CylaVanHongBaoSetting hongBaoSetting, Map<String, Object> args, Date time) {
    // Calls handleInner directly; this method opens no transaction of its own.
    this.handleInner(hongBaoSetting, args, time);
  }
  
  @Override
  protected void handleInner(CylaVanHongBaoSetting target, Map<String, Object> args, Date time) {
    super.handleInner(target, args, time);
    
    ICylaVanHongBaoSettingLogic hongBaoSettingLogic = getService(ICylaVanHongBaoSettingLogic.class);
    // Runs after super.handleInner, so the reset follows whatever the parent has changed on the
    // setting.
    hongBaoSettingLogic.resetCache(target.getId());
  }
}
