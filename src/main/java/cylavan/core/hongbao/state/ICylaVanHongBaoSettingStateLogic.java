package cylavan.core.hongbao.state;

import java.util.Date;
import java.util.Map;

import luna.core.designpatterns.state.IStateManager;
import luna.core.logic.ILogic;

import cylavan.core.hongbao.setting.HongBaoSettingAction;
import cylavan.core.hongbao.setting.CylaVanHongBaoSetting;

/**
 * 红包设置的状态控制逻辑
 */
public interface ICylaVanHongBaoSettingStateLogic extends ILogic<CylaVanHongBaoSetting>,
  IStateManager<CylaVanHongBaoSetting, HongBaoSettingAction> {

  /**
   * 执行
   */
  void handle(Long hongBaoSettingId, HongBaoSettingAction hongBaoSettingAction,
    Map<String, Object> args, Date time);

  /**
   * 执行（无事务）
   */
  void handleNoTran(CylaVanHongBaoSetting hongBaoSetting, HongBaoSettingAction hongBaoSettingAction,
    Map<String, Object> args, Date time);
}
