/*
 * Closes an open setting as SUCCESS with the SUCCESS action. The date stamp, the grabbed count and
 * the publisher settlement all come from the close base, so only the states and the action are set
 * here.
 */
package cylavan.core.hongbao.state;

import cylavan.core.hongbao.setting.HongBaoSettingAction;
import cylavan.core.hongbao.setting.HongBaoSettingState;

import org.springframework.stereotype.Service;

@Service
public class CylaVanHongBaoSettingStateHandlerOpeningSuccessLogic extends
  CylaVanHongBaoSettingStateHandlerCloseBaseLogic {
  
  public CylaVanHongBaoSettingStateHandlerOpeningSuccessLogic() {
    this.setCurrentState(HongBaoSettingState.OPENING);
    this.setNextState(HongBaoSettingState.SUCCESS);
    this.setActionEnum(HongBaoSettingAction.SUCCESS);
  }
}
