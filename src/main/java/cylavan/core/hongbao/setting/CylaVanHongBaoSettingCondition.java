/*
 * Builds query conditions for hong bao settings. Each method appends one WHERE clause on a stored
 * column, with states matched by their int values and dates by the long form from
 * DateUtil.getDateLong.
 */
package cylavan.core.hongbao.setting;

import java.util.Date;
import java.util.List;
import java.util.Set;

import luna.core.bizz.basicdata.user.ConditionUser;
import luna.util.ArrayUtil;
import luna.util.DateUtil;

public class CylaVanHongBaoSettingCondition
    extends ConditionUser<CylaVanHongBaoSetting> {

  public void eqHongBaoSettingState(HongBaoSettingState state) {
    addWhereCondition(
        eq("hongBaoStateInt", state.getValue()));
  }

  /**
   * Collects the _value of each given state, so passing OPEN_PENDING and OPENING matches rows
   * whose hongBaoStateInt equals either one.
   */
  public void inStates(HongBaoSettingState... states) {
    List<Integer> stateValues = ArrayUtil.toList("_value", ArrayUtil.toList(states));
    addWhereCondition(
        in("hongBaoStateInt", stateValues));
  }

  public void ltEqOpenDate(Date time) {
    addWhereCondition(ltEq("openDateLong", DateUtil.getDateLong(time)));
  }

  public void ltEqDisabledDate(Date time) {
    addWhereCondition(ltEq("disabledDateLong", DateUtil.getDateLong(time)));
  }

  public void inIds(Set<Long> settingIds) {
    addWhereCondition(in("cylaVanHongBaoSettingId", settingIds));
  }

  public void excludeState(HongBaoSettingState hongBaoSettingState) {
    addWhereCondition(notIn("hongBaoStateInt", new Integer[] { hongBaoSettingState.getValue() }));
  }

  /**
   * Replaces the whole query with a SUM of amount over settings in OPEN_PENDING or OPENING,
   * formatting the IN clause in after WHERE 1=1.
   */
  public void queryOpenPendingOrOpenningAmount() {
    List<Integer> stateValues = ArrayUtil
        .toList(new Integer[] { HongBaoSettingState.OPEN_PENDING.getValue(),
            HongBaoSettingState.OPENING.getValue() });

    String sql = String.format(
        "SELECT SUM(cylaVanHongBaoSetting.amount) AS amount FROM CylaVanHongBaoSetting cylaVanHongBaoSetting WHERE 1=1 %1$s ",
        in("hongBaoStateInt", stateValues));

    setSqlAll(sql);
  }
}
