/*
 * Audit handler for withdrawal requests, driven by the generic AuditingHandler. It first rejects
 * actions outside the four allowed results, then in doAuditing reads the request parameters and
 * checks that the stored state still matches the state the client submitted and that the user
 * holds the withdrawal's audit authority. Only then does it hand the action to the bean's state
 * transition, set an approved or rejected notice and possibly send the user a result SMS. Each
 * step reads the withdrawal separately, by entity load or from the cache.
 */
package cylavan.core.fund.withdraw;

import luna.core.bizz.auditing.AuditState;
import luna.core.bizz.auditing.AuditingHandler;
import luna.core.bizz.auditing.IAuditingLogic;
import luna.core.bizz.sys.sms.ILunaSmsLogic;
import luna.util.DateUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;

import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserWrapper;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;

public class AuditingHandlerWithdraw extends AuditingHandler<CylaVanWithdrawBean> {

    public AuditingHandlerWithdraw(CylaVanWithdrawBean bean, IAuditingLogic auditingLogic) {
        super(bean, auditingLogic);
    }

    @Override
    protected void doAuditing() {
        Long itemId = getBean().getParamLong("auditingId");
        String auditResultStr = getBean().getParam("auditingResult");
        String auditNote = getBean().getParam("auditingNote");
        // The free-text note is passed through StrUtil.getStrMax with a limit of 100 before it is
        // stored with the transition.
        auditNote = StrUtil.getStrMax(auditNote, 100);

        ICylaVanWithdrawLogic auditLogic = getBean().getLogicService(ICylaVanWithdrawLogic.class);

        // The && order matters: a stale state stops the request before the authority check, and
        // checkWithdrawState has already set the "mismatchPreState" notice.
        if (checkWithdrawState(itemId) && getBean().checkAuth(auditLogic.getAuditAuthorityKey(itemId))) {
            WithdrawAction withdrawAction = WithdrawAction.UNDEFINED.getEnum(auditResultStr);
            getBean().handleBorrowStateTransform(itemId, withdrawAction, auditNote);
            getBean().setNotify(getAuditNotify(withdrawAction));
            // Runs last, after the transition, so it sees the state the action has just produced.
            sendSmsNotifyIf(itemId);
        }
    }

    /**
     * 发送通知短信
     * 
     * @param withdrawId
     */
    private void sendSmsNotifyIf(Long withdrawId) {
        ICylaVanWithdrawLogic withdrawLogic = getBean().getLogicService(ICylaVanWithdrawLogic.class);
        CylaVanWithdraw withdraw = (CylaVanWithdraw) withdrawLogic.getValueFromCache(withdrawId);
        String sms = "";
        // Only the three end states select an SMS template; any other state leaves sms empty, so
        // no message is sent.
        if (withdraw.getState() == WithdrawState.REJECTED) {
            sms = WebEnv.SINGLETON.getConfig("sms_tem_withdraw_rejected");
        } else if (withdraw.getState() == WithdrawState.FAIDED) {
            sms = WebEnv.SINGLETON.getConfig("sms_tem_withdraw_failed");
        } else if (withdraw.getState() == WithdrawState.TRANSFERED) {
            sms = WebEnv.SINGLETON.getConfig("sms_tem_withdraw_ok");
        }
        if (StrUtil.hasText(sms)) {
            ICylaVanUserCacheLogic userCacheLogic = getBean().getLogicService(ICylaVanUserCacheLogic.class);
            CylaVanUser user = (CylaVanUser) userCacheLogic.getValueFromCache(withdraw.getUserId());
            CylaVanUserWrapper userWrapper = (CylaVanUserWrapper) user.getEntityWrapper();
            // Sends only if the user wants withdrawal-result messages, isSmsNotInRest() returns
            // true and the current time is not a rest period by DateUtil.isNowRest.
            if (userWrapper.isSmsWithdrawResult() && userWrapper.isSmsNotInRest() && !DateUtil.isNowRest(getBean().getCurrentTime())) {
                // The template's format placeholder receives the masked username, never the full
                // name.
                sms = String.format(sms, userWrapper.getUsernameMask());
                ILunaSmsLogic smsLogic = getBean().getLogicService(ILunaSmsLogic.class);
                smsLogic.sendNotifySms(user, sms, getBean().getCurrentTime(), getBean().getRequestEnv().getRequest());
            }
        }
    }

    /**
     * Maps an action to the notice caption: AUDIT_APPROVE and TRANSFER_SUCCESS give the APPROVED
     * caption, and every other action, AUDIT_REJECT and TRANSFER_FAILED included, gives REJECT.
     */
    public static String getAuditNotify(WithdrawAction withdrawAction) {
        if (withdrawAction == WithdrawAction.AUDIT_APPROVE || withdrawAction == WithdrawAction.TRANSFER_SUCCESS) {
            return AuditState.APPROVED.getCaption();
        } else {
            return AuditState.REJECT.getCaption();
        }
    }

    /**
     * 检查提现状态是否匹配,审核时，是否状态已经发生了改变
     * 
     * @param borrowId
     * @return
     */
    private boolean checkWithdrawState(Long borrowId) {
        // Compares the state the client submitted as preAuditState with the state now stored,
        // loaded by getEntity rather than the cache. If another auditor moved the record first,
        // say from AUDITING to REJECTED, the numbers differ and no transition happens.
        int preStateInt = getBean().getParamInt("preAuditState");
        ICylaVanWithdrawLogic withdrawLogic = getBean().getLogicService(ICylaVanWithdrawLogic.class);
        CylaVanWithdraw withdraw = withdrawLogic.getEntity(borrowId);
        if (preStateInt != withdraw.getStateInt()) {
            getBean().setNotify("mismatchPreState");
            return false;
        }
        return true;
    }

    @Override
    protected boolean checkAudit2TargetResult() {
        String auditResultCapiton = getBean().getParam("auditingResult");
        WithdrawAction withdrawAction = WithdrawAction.UNDEFINED.getEnum(auditResultCapiton);
        // A whitelist of the four decisions an auditor may submit; any other value sets the
        // "auditingResultError" notice and the audit stops.
        if (withdrawAction == WithdrawAction.AUDIT_APPROVE || withdrawAction == WithdrawAction.AUDIT_REJECT || withdrawAction == WithdrawAction.TRANSFER_FAILED
                || withdrawAction == WithdrawAction.TRANSFER_SUCCESS) {
            return true;
        } else {
            getBean().setNotify("auditingResultError");
            return false;
        }
    }
}
