/*
 * Handles one grab on an open setting; the state stays OPENING. After the transition, one
 * still-available hongbao is picked at random, marked SUCCESS for the current user and saved. Its
 * amount is then credited to that user's available balance with a HONG_BAO tally. The hongbao is
 * placed in args under PARAM_GRABED_HONG_BAO for the caller to read. If no hongbao is left,
 * nothing changes and the key is not set.
 */
package cylavan.core.hongbao.state;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import cylavan.core.fund.account.common.ICylaVanAccountCommonLogic;
import cylavan.core.fund.tally.FundTallyType;
import cylavan.core.hongbao.HongBaoState;
import cylavan.core.hongbao.ICylaVanHongBaoLogic;
import cylavan.core.hongbao.CylaVanHongBao;
import cylavan.core.hongbao.setting.HongBaoSettingAction;
import cylavan.core.hongbao.setting.HongBaoSettingState;
import cylavan.core.hongbao.setting.CylaVanHongBaoSetting;

import org.springframework.stereotype.Service;

@Service
public class CylaVanHongBaoSettingStateHandlerOpeningGrabLogic extends
  CylaVanHongBaoSettingStateHandlerBaseLogic {

  public CylaVanHongBaoSettingStateHandlerOpeningGrabLogic() {
    this.setCurrentState(HongBaoSettingState.OPENING);
    // The next state equals the current state, so a grab never ends the setting by itself.
    this.setNextState(HongBaoSettingState.OPENING);
    this.setActionEnum(HongBaoSettingAction.GRAB);
  }

  @Override
  protected void extraHandleAfter(CylaVanHongBaoSetting target, Map<String, Object> args, Date time,
    HongBaoSettingState oldState, HongBaoSettingState newState) {
    super.extraHandleAfter(target, args, time, oldState, newState);
    this.grabHongBao(target, args, time, oldState, newState);
  }

  /**
   * 抢红包
   */
  private void grabHongBao(CylaVanHongBaoSetting target, Map<String, Object> args, Date time,
    HongBaoSettingState oldState, HongBaoSettingState newState) {
    ICylaVanHongBaoLogic hongBaoLogic = getService(ICylaVanHongBaoLogic.class);
    List<Long> availableIds =
      hongBaoLogic.getAvailableHongBaoIds(target.getCylaVanHongBaoSettingId());

    if (availableIds.size() > 0) {
      // Passes the last valid index: with 4 ids, lastIndex is 3 and the pick falls in 0..3.
      int randomIndex = this.getRandomIndex(availableIds.size() - 1);
      CylaVanHongBao hongBao = hongBaoLogic.getEntity(availableIds.get(randomIndex));
      hongBao.setHongBaoState(HongBaoState.SUCCESS);
      // The grabber is taken from the current user carried in args.
      hongBao.setUserId(getCurrentUser(args).getCylaVanUserId());
      hongBao.setSuccessDate(time);
      hongBaoLogic.saveEntity(hongBao);
      hongBaoLogic.resetCache(hongBao.getId());
      // The credit comes after setUserId, because addUserAccount reads the user from the hongbao.
      this.addUserAccount(hongBao, time);
      // This key is only put on a successful grab, so callers must handle its absence.
      args.put(ICylaVanHongBaoSettingStateHandlerLogic.PARAM_GRABED_HONG_BAO, hongBao);
    }
  }

  /**
   * 添加用户账户余额
   */
  private void addUserAccount(CylaVanHongBao hongBao, Date time) {
    ICylaVanAccountCommonLogic accountCommonLogic = getService(ICylaVanAccountCommonLogic.class);
    accountCommonLogic.modifyAvailableAmountWithTallyCreateNoTran(hongBao.getUserId(),
      FundTallyType.HONG_BAO, hongBao.getAmount(), hongBao.getCylaVanHongBaoId(), "", time);
  }

  /**
   * 获取随机红包id索引（0 到 lastIndex，含 lastIndex）
   */
  private int getRandomIndex(int lastIndex) {
    // A single id needs no random draw.
    if (lastIndex == 0) {
      return 0;
    }

    Random random = new Random();
    // nextInt's bound is exclusive, so adding one makes lastIndex itself reachable.
    return random.nextInt(lastIndex + 1);
  }
}
