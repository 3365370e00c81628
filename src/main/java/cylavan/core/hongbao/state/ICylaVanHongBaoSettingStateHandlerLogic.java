package cylavan.core.hongbao.state;

import java.util.Date;
import java.util.Map;

import luna.core.designpatterns.state.IStateHandler;
import luna.core.logic.ILogic;

import cylavan.core.hongbao.setting.HongBaoSettingAction;
import cylavan.core.hongbao.setting.HongBaoSettingState;
import cylavan.core.hongbao.setting.CylaVanHongBaoSetting;

/**
 * 红包设置（CylaVanHongBaoSetting）的状态处理类 
 *
 */
public interface ICylaVanHongBaoSettingStateHandlerLogic extends ILogic<CylaVanHongBaoSetting>,
  IStateHandler<CylaVanHongBaoSetting, HongBaoSettingState, HongBaoSettingAction>{

  /**
   * Key under which the grab handler puts the grabbed CylaVanHongBao into args. It is not set when
   * no available hongbao was left.
   */
  String PARAM_GRABED_HONG_BAO = "PARAM_GRABED_HONG_BAO";
  
  /**
   * 执行（无事务）
   */
  void handleNoTran(CylaVanHongBaoSetting hongBaoSetting, Map<String, Object> args, Date time);
}
