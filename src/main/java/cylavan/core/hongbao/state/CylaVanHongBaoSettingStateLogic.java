/*
 * Entry point for acting on a hongbao setting. Callers pass a setting, or its id, together with an
 * action. The id form loads the entity and hands it to the inherited handle. The no-transaction
 * form looks up the handler for the setting's current state and the action, and then calls that
 * handler's handleNoTran.
 */
package cylavan.core.hongbao.state;

import java.util.Date;
import java.util.Map;

import luna.core.designpatterns.state.StateManagerAbstract;

import cylavan.core.hongbao.setting.HongBaoSettingAction;
import cylavan.core.hongbao.setting.HongBaoSettingState;
import cylavan.core.hongbao.setting.CylaVanHongBaoSetting;

import org.springframework.stereotype.Service;

/**
 * Picks the handler for a setting by its current state and the requested action. Handlers are
 * found through ICylaVanHongBaoSettingStateHandlerLogic.
 */
@Service("iCylaVanHongBaoSettingStateLogic")
public class CylaVanHongBaoSettingStateLogic extends
  StateManagerAbstract<CylaVanHongBaoSetting, HongBaoSettingState, HongBaoSettingAction> implements
  ICylaVanHongBaoSettingStateLogic {

  @Override
  protected HongBaoSettingState getAStateEnum() {
    return HongBaoSettingState.UNDEFINED;
  }

  @Override
  protected Class<ICylaVanHongBaoSettingStateHandlerLogic> getStateHandlerInterfaceClass() {
    return ICylaVanHongBaoSettingStateHandlerLogic.class;
  }

  @Override
  public void handle(Long hongBaoSettingId, HongBaoSettingAction hongBaoSettingAction,
    Map<String, Object> args, Date time) {
    // The setting is loaded by id before dispatch, because the handler is chosen by its current
    // state.
    CylaVanHongBaoSetting hongBaoSetting = this.getEntity(hongBaoSettingId);
    this.handle(hongBaoSetting, hongBaoSettingAction, args, time);
  }

  @Override
  public void handleNoTran(CylaVanHongBaoSetting hongBaoSetting,
    HongBaoSettingAction hongBaoSettingAction, Map<String, Object> args, Date time) {
    // The handler found must implement ICylaVanHongBaoSettingStateHandlerLogic for this cast and
    // its handleNoTran to work.
    ICylaVanHongBaoSettingStateHandlerLogic handler =
      (ICylaVanHongBaoSettingStateHandlerLogic) this.getHandler(hongBaoSetting,
        hongBaoSettingAction, args, time);
    // In the base handler this calls handleInner and then resets the setting's cache, with no
    // transaction opened at this level.
    handler.handleNoTran(hongBaoSetting, args, time);
  }
}
