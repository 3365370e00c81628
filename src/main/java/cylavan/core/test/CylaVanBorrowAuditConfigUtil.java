/*
 * Test helpers that turn borrow audit steps off or on and grant the matching audit authorities.
 * Each step is an option whose key BorrowAuditStepUtil builds from a borrow type and an audit
 * state: the "no step" reset writes an empty value for every pair, while the enabling resets write
 * a random 8-character value and make sure the step's audit authority exists. The grant methods
 * then give those authorities to an audit bean's login user or to a user looked up by id.
 */
package cylavan.core.test;

import java.util.List;

import luna.core.bizz.basicdata.user.authority.ILunaAuthorityLogic;
import luna.core.bizz.test.LunaAuthUtil;
import luna.core.bizz.test.LunaOptionUtil;
import luna.core.test.TestCaseLunaCoreBase;
import luna.util.ArrayUtil;
import luna.util.TestUtil;

import cylavan.core.borrowing.borrow.BorrowState;
import cylavan.core.borrowing.borrow.BorrowType;
import cylavan.core.borrowing.borrow.state.audit.BorrowAuditStepUtil;
import cylavan.core.borrowing.borrow.state.audit.ICylaVanBorrowAuditLogic;
import cylavan.core.borrowing.borrow.state.audit.CylaVanBorrowAuditBean;
import cylavan.core.user.CylaVanUser;

public final class CylaVanBorrowAuditConfigUtil {

  public static void resetNoAuditStepAvailable() {
    // Only delegates; no further refresh happens here.
    resetNoAuditStepAvailableNoWebEvnRefresh();
  }

  public static void resetNoAuditStepAvailableNoWebEvnRefresh() {
    List<BorrowType> borrowTypes = BorrowType.getAllBorrowTypes();
    List<BorrowState> borrowAuditState = BorrowState.getAllAuditStates();
    for (BorrowType borrowType : borrowTypes) {
      for (BorrowState borrowState : borrowAuditState) {
        String configKey = BorrowAuditStepUtil.getConfigKey(borrowType, borrowState);
        LunaOptionUtil.updateOption(configKey, "");
      }
    }
  }

  public static void resetAllAuditStepAvailable() {
    List<BorrowType> borrowTypes = BorrowType.getAllBorrowTypes();
    List<BorrowState> borrowAuditStates = BorrowState.getAllAuditStates();
    resetAuditStepAvailable(borrowTypes, borrowAuditStates);
  }

  public static void resetAuditStepAvailable(List<BorrowType> borrowTypes,
      List<BorrowState> borrowAuditStates) {
    for (BorrowType borrowType : borrowTypes) {
      for (BorrowState borrowState : borrowAuditStates) {
        String configKey = BorrowAuditStepUtil.getConfigKey(borrowType, borrowState);
        // Every type and state pair gets its own option write and authority check, so 2 types and
        // 3 states give 6 writes.
        LunaOptionUtil.updateOption(configKey, TestUtil.getRandom8CharStr());
        insertAuditAuthMetaIf(borrowType, borrowState);
      }
    }
  }

  public static void resetAuditStepAvailable(BorrowType borrowType, BorrowState... borrowStates) {
    // Wraps the single type in a one-element list so the nested loop covers just that type across
    // the given states.
    resetAuditStepAvailable(ArrayUtil.toList(new BorrowType[]{borrowType}),
        ArrayUtil.toList(borrowStates));
  }

  public static void insertAuditAuthMetaIf(BorrowType borrowType, BorrowState borrowState) {
    String authKey = BorrowAuditStepUtil.getAuditAuthorityKey(borrowType, borrowState);
    ILunaAuthorityLogic authorityLogic = TestCaseLunaCoreBase.getLogicServiceStatic(
        ILunaAuthorityLogic.class);
    if (!authorityLogic.existAuthority(authKey)) {
      LunaAuthUtil.insertAuthority(authKey);
    }
  }

  /**
   * 授予登录用户审核对应状态的权限
   */
  public static void grantAuditAuth2LoginUser(CylaVanBorrowAuditBean auditBean, Long borrowId) {
    ICylaVanBorrowAuditLogic borrowAuditLogic = auditBean.getLogicService(
        ICylaVanBorrowAuditLogic.class);
    // The key is derived by the audit logic from the borrow id, not from a type and state passed
    // in.
    String authKey = borrowAuditLogic.getAuditAuthorityKey(borrowId);
    CylaVanAuthUtil.insertAuthorityIf(authKey);
    CylaVanUser loginUser = auditBean.getLoginUser();
    if (!loginUser.hasAuthority(authKey)) {
      CylaVanAuthUtil.grantAuth(loginUser, authKey);
      // Reloads the bean's login user so its later authority checks see the new grant; skipped
      // when the user already had it.
      auditBean.refreshLoginUser();
    }
  }

  public static CylaVanUser grantAuditAuth2User(Long userId, BorrowType borrowType,
      BorrowState... auditStates) {
    CylaVanUser user = CylaVanUserUtil.SINGLETON.get(userId);
    for (BorrowState state : auditStates) {
      String authKey = BorrowAuditStepUtil.getAuditAuthorityKey(borrowType, state);
      // grantAuth inserts the authority when missing, so these keys need not exist beforehand.
      if (!user.hasAuthority(authKey)) {
        CylaVanAuthUtil.grantAuth(user, authKey);
      }
    }
    // Reloaded after granting so the returned user reflects the new authorities, not the instance
    // loaded before the loop.
    return CylaVanUserUtil.SINGLETON.get(userId);
  }
}
