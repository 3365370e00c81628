/*
 * Test helpers that drive withdrawal flows end to end: each logs in or reuses the bean's login
 * user, fills the CylaVanWithdrawBean parameter map, invokes the bean action, asserts the notify
 * code it sets, then clears the Hibernate session. The applyWithdraw overloads chain from a string
 * amount to a BigDecimal to an explicit bank. Auditing first grants the needed authority to the
 * login user, and lookups go straight to the logic services.
 */
package cylavan.core.test;

import java.math.BigDecimal;
import java.util.Date;

import luna.core.bizz.basicdata.bank.LunaBank;
import luna.core.test.LoginUtil4Test;
import luna.core.test.TestCaseLunaCoreBase;
import luna.data.hibernate.HibernateUtil;

import cylavan.core.fund.withdraw.AuditingHandlerWithdraw;
import cylavan.core.fund.withdraw.ICylaVanWithdrawAmountLogic;
import cylavan.core.fund.withdraw.ICylaVanWithdrawLogic;
import cylavan.core.fund.withdraw.CylaVanWithdraw;
import cylavan.core.fund.withdraw.CylaVanWithdrawBean;
import cylavan.core.fund.withdraw.CylaVanWithdrawCondition;
import cylavan.core.fund.withdraw.WithdrawAction;
import cylavan.core.user.CylaVanUser;

import org.junit.Assert;

public final class CylaVanWithdrawUtil {
    public static CylaVanWithdraw applyWithdraw(CylaVanUser user, String password, String withdrawAmount, Date time) {
        // The string must be a valid BigDecimal literal such as "100.50"; otherwise the
        // constructor throws NumberFormatException.
        return applyWithdraw(user, password, new BigDecimal(withdrawAmount), time);
    }
    
    public static CylaVanWithdraw applyWithdraw(CylaVanUser user, String password, BigDecimal withdrawAmount, Date time) {
        // Obtains a bank from CylaVanBankUtil.addBank on every call, then delegates to the
        // overload taking an explicit bank.
        LunaBank bank = CylaVanBankUtil.addBank(user, password);
        return applyWithdraw(user, password, withdrawAmount, time, bank);
    }
    
    public static CylaVanWithdraw applyWithdraw(CylaVanUser user, String password, BigDecimal withdrawAmount, Date time,
            LunaBank bank) {
        // Logging in first makes this user the bean's login user, so the application is made on
        // their behalf.
        LoginUtil4Test.login(user, password);
        CylaVanWithdrawBean bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanWithdrawBean.class);
        bean.setCurrentTime(time);
        bean.getParams().put("safePassowrd", password);
        bean.getParams().put("withdrawAmount", withdrawAmount.toString());
        bean.getParams().put("withdrawBankId", bank.getId());
        // The phone verification code returned by sendVcodePhoneTest is fed straight back as the
        // submitted code.
        bean.getParams().put("vcodePhone", bean.sendVcodePhoneTest());
        bean.applyWithdraw();
        Assert.assertEquals("withdrawApplyOK", bean.getNotify());
        // Clearing the session drops cached entities so the following lookup reads the freshly
        // written withdrawal.
        HibernateUtil.clearSession();
        return getLastestWithdraw(user.getId());
    }
    
    public static void undoWithdraw(CylaVanUser user, String password, Long withdrawId, Date time) {
        CylaVanWithdrawBean bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanWithdrawBean.class);
        bean.setCurrentTime(time);
        bean.getParams().put("withdrawId", withdrawId);
        bean.undoWithdraw();
        Assert.assertEquals("withdrawUndoOK", bean.getNotify());
        HibernateUtil.clearSession();
    }
    
    public static CylaVanWithdraw getLastestWithdraw(Long userId) {
        CylaVanWithdrawCondition cd = new CylaVanWithdrawCondition();
        cd.eqUserId(userId);
        // Newest first by creation date, so the single entity fetched is the user's most recent
        // withdrawal.
        cd.orderByDescCreatedDate();
        ICylaVanWithdrawLogic logic = TestCaseLunaCoreBase.getLogicServiceStatic(ICylaVanWithdrawLogic.class);
        return logic.getEntity(cd);
    }
    
    /** 获得用户单笔最大可提现金额 */
    public static BigDecimal getCanWithdrawMaxAmount(Long userId, Date time) {
        ICylaVanWithdrawAmountLogic withdrawAmountLogic = TestCaseLunaCoreBase.getLogicServiceStatic(ICylaVanWithdrawAmountLogic.class);
        return withdrawAmountLogic.getCanWithdrawMaxAmount(userId, time);
    }
    
    public static void auditConfirmWithdraw(Long withdrawId, WithdrawAction withdrawAction, Date time) {
        ICylaVanWithdrawLogic logic = TestCaseLunaCoreBase.getLogicServiceStatic(ICylaVanWithdrawLogic.class);
        CylaVanWithdraw withdraw = logic.getEntity(withdrawId);
        //分配权限
        String authKey = logic.getAuditAuthorityKey(withdrawId);
        CylaVanWithdrawBean bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanWithdrawBean.class);
        CylaVanUser user = bean.getLoginUser();
        CylaVanAuthUtil.grantAuth(user, authKey);
        // Reloads the login user so the bean sees the authority just granted.
        bean.refreshLoginUser();// important
        //审核
        bean.setCurrentTime(time);
        bean.getParams().put("auditingId", withdrawId);
        // The state is read before auditing and passed as the expected prior state.
        bean.getParams().put("preAuditState", withdraw.getStateInt());
        bean.getParams().put("auditingResult", withdrawAction.getCaption());
        bean.getParams().put("auditingNote", "");
        bean.auditing();
        // The expected notify code is derived from the action, so each action checks its own
        // message.
        Assert.assertEquals(AuditingHandlerWithdraw.getAuditNotify(withdrawAction), bean.getNotify());
        HibernateUtil.clearSession();
    }
}
