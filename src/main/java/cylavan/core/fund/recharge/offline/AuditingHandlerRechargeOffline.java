/*
 * Handles auditing of offline recharges. The audit runs only for users with the offline-recharge
 * audit permission, and only REJECT or RECHARGE_OFFLINE_PENDING are accepted as the requested
 * result.
 */
package cylavan.core.fund.recharge.offline;

import luna.core.bizz.auditing.AuditState;
import luna.core.bizz.auditing.AuditingHandler;
import luna.core.bizz.auditing.IAuditingLogic;

public class AuditingHandlerRechargeOffline extends AuditingHandler<CylaVanRechargeOfflineBean>
{

  public AuditingHandlerRechargeOffline(CylaVanRechargeOfflineBean bean, IAuditingLogic auditingLogic)
  {
    super(bean, auditingLogic);
  }

  @Override
  protected void doAuditing() {
    // Without the permission the audit is skipped, and no notification is set here.
    if (getBean().checkAuth("R_AUDIT_RECHARGE_OFFLINE")) {
      super.doAuditing();
    }
  }

  @Override
  protected boolean checkAudit2TargetResult() {
    String auditResultStr = getBean().getParam("auditingResult");
    // The request parameter is parsed by caption; unknown or missing text yields UNDEFINED, which
    // the check below rejects with an auditingResultError notification.
    AuditState auditState = AuditState.UNDEFINED.getEnum(auditResultStr);
    if ((auditState != AuditState.REJECT) && (auditState != AuditState.RECHARGE_OFFLINE_PENDING)) {
      getBean().setNotify("auditingResultError");
      return false;
    }
    return true;
  }

}
