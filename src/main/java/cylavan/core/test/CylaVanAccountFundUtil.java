/*
 * Test helpers that check user account balances, check that system-wide fund totals balance, read
 * user balances and grant experience amounts. Each account check gets a UI bean through
 * TestCaseLunaCoreBase.getUiBeanStatic and asks that bean's logic service for the user's available
 * and frozen amounts. The per-account checks hand off to the base class's shared assertUserFund.
 * The combined check uses calculateUserAmountAll instead. The many giftExperienceAmount overloads
 * all end in the last one, which fills in a null activity and the GIFT type where they are not
 * given, then clears the Hibernate session.
 */
package cylavan.core.test;

import java.math.BigDecimal;
import java.util.Date;

import luna.core.test.TestCaseLunaCoreBase;
import luna.data.hibernate.HibernateUtil;

import cylavan.core.activity.CylaVanActivity;
import cylavan.core.fund.account.CylaVanAccountAmount;
import cylavan.core.fund.account.all.ICylaVanAccountAllLogic;
import cylavan.core.fund.account.common.CylaVanAccountCommonBean;
import cylavan.core.fund.account.experience.CylaVanAccountExperienceBean;
import cylavan.core.fund.account.experience.detail.ExperienceDetailType;
import cylavan.core.fund.account.experience.detail.IExperienceFundActivityHandler;
import cylavan.core.fund.account.receipt.CylaVanAccountReceiptBean;
import cylavan.core.fund.account.recharge.CylaVanAccountRechargeBean;
import cylavan.core.fund.sys.ICylaVanSystemFundLogic;
import cylavan.core.fund.sys.CylaVanSystemFundBean;
import cylavan.core.user.CylaVanUser;

import org.junit.Assert;

public final class CylaVanAccountFundUtil extends CylaVanAccountFundUtilBase {

    /**
     * Row 0 is recharge, row 1 receipt, row 2 experience and the optional row 3 common; each row
     * holds the available amount at index 0 and the frozen amount at index 1. Fewer than three
     * rows, or a row shorter than two, throws ArrayIndexOutOfBoundsException. For example, rows
     * {10,0},{5,2},{1,0} check each account and then expect totals of 16 available and 2 frozen.
     */
    public static void assertUserFundData(Long userId, BigDecimal[][] fundData) {
        assertUserRechargeFund(userId, fundData[0][0], fundData[0][1]);
        assertUserReceiptFund(userId, fundData[1][0], fundData[1][1]);
        assertUserExperienceFund(userId, fundData[2][0], fundData[2][1]);
        // Rows past the fourth get no account check of their own, but the loop below still adds
        // them into the totals.
        if (fundData.length > 3) {
            assertUserCommonFund(userId, fundData[3][0], fundData[3][1]);
        }

        BigDecimal totalAvailableAmount = BigDecimal.ZERO;
        BigDecimal totalFrozenAmount = BigDecimal.ZERO;
        // Every row, including the optional common row, is summed, so the totals checked below are
        // always the sum of the rows passed in.
        for (BigDecimal[] data : fundData) {
            totalAvailableAmount = totalAvailableAmount.add(data[0]);
            totalFrozenAmount = totalFrozenAmount.add(data[1]);
        }

        assertUserFund(userId, totalAvailableAmount, totalFrozenAmount);
    }

    /**
     * The String overloads parse with new BigDecimal, so non-numeric text throws
     * NumberFormatException and the scale of the text is kept ("1.50" has scale 2).
     */
    public static void assertUserFund(Long userId, String availableAmount, String frozenAmount) {
        assertUserFund(userId, new BigDecimal(availableAmount), new BigDecimal(frozenAmount));
    }

    /**
     * Checks the combined amount over all of the user's accounts. assertEquals goes through
     * BigDecimal.equals, which compares scale, so 16 and 16.00 do not match; the expected values
     * must have the same scale as the returned amounts.
     */
    public static void assertUserFund(Long userId, BigDecimal availableAmount, BigDecimal frozenAmount) {
        CylaVanAccountRechargeBean bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanAccountRechargeBean.class);
        ICylaVanAccountAllLogic accountAllLogic = bean.getLogicService(ICylaVanAccountAllLogic.class);
        CylaVanAccountAmount data = accountAllLogic.calculateUserAmountAll(userId);

        Assert.assertEquals(availableAmount, data.getAvailableAmount());
        Assert.assertEquals(frozenAmount, data.getFrozenAmount());
    }

    public static void assertUserRechargeFund(Long userId, String availableAmount, String frozenAmount) {
        assertUserRechargeFund(userId, new BigDecimal(availableAmount), new BigDecimal(frozenAmount));
    }

    /**
     * Each typed check gets its own account bean and passes that bean's logic service to the
     * shared base assertion.
     */
    public static void assertUserRechargeFund(Long userId, BigDecimal availableAmount, BigDecimal frozenAmount) {
        CylaVanAccountRechargeBean bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanAccountRechargeBean.class);
        assertUserFund(userId, availableAmount, frozenAmount, bean.getLogicService());
    }

    public static void assertUserReceiptFund(Long userId, String availableAmount, String frozenAmount) {
        assertUserReceiptFund(userId, new BigDecimal(availableAmount), new BigDecimal(frozenAmount));
    }

    public static void assertUserReceiptFund(Long userId, BigDecimal availableAmount, BigDecimal frozenAmount) {
        CylaVanAccountReceiptBean bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanAccountReceiptBean.class);
        assertUserFund(userId, availableAmount, frozenAmount, bean.getLogicService());
    }

    public static void assertUserExperienceFund(Long userId, String availableAmount, String frozenAmount) {
        assertUserExperienceFund(userId, new BigDecimal(availableAmount), new BigDecimal(frozenAmount));
    }

    public static void assertUserExperienceFund(Long userId, BigDecimal availableAmount, BigDecimal frozenAmount) {
        CylaVanAccountExperienceBean bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanAccountExperienceBean.class);
        assertUserFund(userId, availableAmount, frozenAmount, bean.getLogicService());
    }

    public static void assertUserCommonFund(Long userId, String availableAmount, String frozenAmount) {
        assertUserCommonFund(userId, new BigDecimal(availableAmount), new BigDecimal(frozenAmount));
    }

    public static void assertUserCommonFund(Long userId, BigDecimal availableAmount, BigDecimal frozenAmount) {
        CylaVanAccountCommonBean bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanAccountCommonBean.class);
        assertUserFund(userId, availableAmount, frozenAmount, bean.getLogicService());
    }

    /**
     * aggregateFundSum is called before the four totals are read. The check is that available plus
     * frozen over all users equals income minus outcome. For example, income 100 and outcome 30
     * give 70, which must equal available 60 plus frozen 10.
     */
    public static void checkSystemFund() {
        CylaVanSystemFundBean bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanSystemFundBean.class);
        ICylaVanSystemFundLogic fundLogic = bean.getFundLogicService();
        fundLogic.aggregateFundSum();

        BigDecimal availableFrozen = fundLogic.getAllUserAvailableAmount().add(fundLogic.getAllUserFrozenAmount());
        BigDecimal incomeOutcome = fundLogic.getAllUserIncomeAmount().subtract(fundLogic.getAllUserOutcomeAmount());

        Assert.assertEquals(availableFrozen, incomeOutcome);
    }

    /**
     * Reads the balance through the account-all logic that the recharge bean exposes, the same
     * service assertUserFund uses.
     */
    public static BigDecimal getUserAccountAmount(Long userId) {
        CylaVanAccountRechargeBean bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanAccountRechargeBean.class);
        ICylaVanAccountAllLogic accountAllLogic = bean.getLogicService(ICylaVanAccountAllLogic.class);
        return accountAllLogic.getUserBalanceAmount(userId);
    }

    /**
     * Returns what getUserAvailableAmountExculdeExperience reports for this user.
     */
    public static BigDecimal getUserAvailableAmount(Long userId) {
        CylaVanAccountRechargeBean bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanAccountRechargeBean.class);
        ICylaVanAccountAllLogic accountAllLogic = bean.getLogicService(ICylaVanAccountAllLogic.class);
        return accountAllLogic.getUserAvailableAmountExculdeExperience(userId);
    }

    /**
     * The overloads that take a CylaVanUser call user.getId() right away, so a null user throws
     * NullPointerException. Leaving out the activity passes null.
     */
    public static void giftExperienceAmount(CylaVanUser user, String amount, Date time) {
        giftExperienceAmount((CylaVanActivity) null, user.getId(), amount, time);
    }

    public static void giftExperienceAmount(CylaVanActivity activity, CylaVanUser user, String amount, Date time) {
        giftExperienceAmount(activity, user.getId(), amount, time);
    }

    public static void giftExperienceAmount(Long userId, String amount, Date time) {
        giftExperienceAmount((CylaVanActivity) null, userId, amount, time);
    }

    public static void giftExperienceAmount(CylaVanActivity activity, Long userId, String amount, Date time) {
        giftExperienceAmount(activity, userId, new BigDecimal(amount), time);
    }

    public static void giftExperienceAmount(CylaVanUser user, BigDecimal amount, Date time) {
        giftExperienceAmount((CylaVanActivity) null, user.getId(), amount, time);
    }

    public static void giftExperienceAmount(CylaVanActivity activity, CylaVanUser user, BigDecimal amount, Date time) {
        giftExperienceAmount(activity, user.getId(), amount, time);
    }

    /**
     * Overloads without a type default to ExperienceDetailType.GIFT.
     */
    public static void giftExperienceAmount(Long userId, BigDecimal amount, Date time) {
        giftExperienceAmount((CylaVanActivity) null, userId, amount, ExperienceDetailType.GIFT, time);
    }

    public static void giftExperienceAmount(CylaVanActivity activity, Long userId, BigDecimal amount, Date time) {
        giftExperienceAmount(activity, userId, amount, ExperienceDetailType.GIFT, time);
    }

    public static void giftExperienceAmount(Long userId, String amount, ExperienceDetailType type, Date time) {
        giftExperienceAmount((CylaVanActivity) null, userId, amount, type, time);
    }

    public static void giftExperienceAmount(CylaVanActivity activity, Long userId, String amount,
            ExperienceDetailType type, Date time) {
        giftExperienceAmount(activity, userId, new BigDecimal(amount), type, time);
    }

    public static void giftExperienceAmount(Long userId, BigDecimal amount, ExperienceDetailType type, Date time) {
        giftExperienceAmount((CylaVanActivity) null, userId, amount, type, time);
    }

    /**
     * The detail type picks the handler that gives the amount, so a null type throws
     * NullPointerException. The activity, which may be null, is passed on to giveAmountTX
     * unchanged.
     */
    public static void giftExperienceAmount(CylaVanActivity activity, Long userId, BigDecimal amount,
            ExperienceDetailType type, Date time) {
        IExperienceFundActivityHandler handlerRecycle = type.getActivityHandler();
        handlerRecycle.giveAmountTX(activity, userId, amount, time);
        // Clearing the session drops entities cached during the grant, so later reads in the test
        // load them again instead of reusing stale copies.
        HibernateUtil.clearSession();
    }
}
