/*
 * Opens a setting directly from UNDEFINED, with no pending step; everything else is inherited from
 * the open base.
 */
package cylavan.core.hongbao.state;

import cylavan.core.hongbao.setting.HongBaoSettingState;

import org.springframework.stereotype.Service;

@Service
public class CylaVanHongBaoSettingStateHandlerUndefineOpenLogic extends
  CylaVanHongBaoSettingStateHandlerOpenBaseLogic {

  public CylaVanHongBaoSettingStateHandlerUndefineOpenLogic() {
    this.setCurrentState(HongBaoSettingState.UNDEFINED);
  }
}
