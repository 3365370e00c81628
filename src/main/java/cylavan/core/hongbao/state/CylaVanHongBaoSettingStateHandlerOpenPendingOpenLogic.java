/*
 * Opens a setting that is waiting in OPEN_PENDING. All of the open work is inherited from the open
 * base; only the starting state is set here.
 */
package cylavan.core.hongbao.state;

import cylavan.core.hongbao.setting.HongBaoSettingState;

import org.springframework.stereotype.Service;

@Service
public class CylaVanHongBaoSettingStateHandlerOpenPendingOpenLogic extends
  CylaVanHongBaoSettingStateHandlerOpenBaseLogic {
  
  public CylaVanHongBaoSettingStateHandlerOpenPendingOpenLogic() {
    this.setCurrentState(HongBaoSettingState.OPEN_PENDING);
  }
}
