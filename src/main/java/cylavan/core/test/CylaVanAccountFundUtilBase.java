/*
 * Holds the shared account assertion: it loads one account's amount data through a given amount
 * logic service and compares the available and frozen values with the expected ones.
 */
package cylavan.core.test;

import java.math.BigDecimal;

import luna.util.MiscUtil;

import cylavan.core.fund.account.ICylaVanAccountAmount;
import cylavan.core.fund.account.ICylaVanAccountAmountLogic;

import org.junit.Assert;

public abstract class CylaVanAccountFundUtilBase {

    /**
     * Assert user's fund.
     */
    protected static <T extends ICylaVanAccountAmount> void assertUserFund(Long userId, BigDecimal availableAmount,
            BigDecimal frozenAmount, ICylaVanAccountAmountLogic<T> accountAmountLogic) {
        // Both expected amounts go through MiscUtil.getBigDecimalMoney before the scale-sensitive
        // BigDecimal equality check, so callers do not compare their raw input.
        availableAmount = MiscUtil.getBigDecimalMoney(availableAmount);
        frozenAmount = MiscUtil.getBigDecimalMoney(frozenAmount);
        // The generic logic service decides which account type is read; T is that account's amount
        // type.
        T accountAmount = accountAmountLogic.getAccountAmountDataIfTX(userId);
        Assert.assertEquals(availableAmount, accountAmount.getAvailableAmount());
        Assert.assertEquals(frozenAmount, accountAmount.getFrozenAmount());
    }
}
