/*
 * Expires an open setting, moving it from OPENING to EXPIRE with the EXPIRE action. The close base
 * supplies the date, the count and the publisher settlement. After the transition, every hongbao
 * that is still available is marked EXPIRE, saved, and has its cache reset, one at a time.
 */
package cylavan.core.hongbao.state;

import java.util.Date;
import java.util.List;
import java.util.Map;

import cylavan.core.hongbao.HongBaoState;
import cylavan.core.hongbao.ICylaVanHongBaoLogic;
import cylavan.core.hongbao.CylaVanHongBao;
import cylavan.core.hongbao.CylaVanHongBaoCondition;
import cylavan.core.hongbao.setting.HongBaoSettingAction;
import cylavan.core.hongbao.setting.HongBaoSettingState;
import cylavan.core.hongbao.setting.CylaVanHongBaoSetting;

import org.springframework.stereotype.Service;

@Service
public class CylaVanHongBaoSettingStateHandlerOpeningExpireLogic extends
  CylaVanHongBaoSettingStateHandlerCloseBaseLogic {
  
  public CylaVanHongBaoSettingStateHandlerOpeningExpireLogic() {
    this.setCurrentState(HongBaoSettingState.OPENING);
    this.setNextState(HongBaoSettingState.EXPIRE);
    this.setActionEnum(HongBaoSettingAction.EXPIRE);
  }
  
  @Override
  protected void extraHandleAfter(CylaVanHongBaoSetting target, Map<String, Object> args, Date time,
    HongBaoSettingState oldState, HongBaoSettingState newState) {
    super.extraHandleAfter(target, args, time, oldState, newState);
    // Runs after the parent's after-step.
    this.handleUnsuccessHongBaos(target);
  }
  
  /**
   * 处理未抢到的红包
   */
  private void handleUnsuccessHongBaos(CylaVanHongBaoSetting target) {
    ICylaVanHongBaoLogic hongBaoLogic = getService(ICylaVanHongBaoLogic.class);
    // Ids of hongbaos that can still be grabbed are looked up by target.getId(), and then their
    // entities are loaded in one query by those ids.
    List<Long> availableIds = hongBaoLogic.getAvailableHongBaoIds(target.getId());
    CylaVanHongBaoCondition cd = new CylaVanHongBaoCondition();
    cd.inIds(availableIds);
    List<CylaVanHongBao> hongBaosFailed = hongBaoLogic.getItems(cd);
    
    for (CylaVanHongBao hongBao : hongBaosFailed) {
      hongBao.setHongBaoState(HongBaoState.EXPIRE);
      hongBaoLogic.saveEntity(hongBao);
      // The cache reset follows the save, so a later read does not return the hongbao in its old
      // state.
      hongBaoLogic.resetCache(hongBao.getId());
    }
  }
}
