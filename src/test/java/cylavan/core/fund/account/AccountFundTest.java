/*
 * Walks one user through a 1000.00 recharge and a 100.00 withdrawal application at 10:00 today,
 * then reads the account pages: totals, what holds the frozen money, sums, details, tallies and
 * the spending order. Pay configs and system amount orders from FundTestUtil come first. A trade
 * password is set before the user is made, so the withdrawal can give it.
 */
package cylavan.core.fund.account;

import java.math.BigDecimal;
import java.util.Date;

import luna.core.bizz.basicdata.bank.LunaBank;
import luna.util.DateUtil;

import org.junit.Assert;
import org.junit.Test;

import cylavan.core.fund.FundTestUtil;
import cylavan.core.fund.account.all.CylaVanAccountAllBean;
import cylavan.core.fund.account.detail.CylaVanAccountAmountDetailBean;
import cylavan.core.fund.account.sum.CylaVanAccountAmountSumBean;
import cylavan.core.fund.account.sum.CylaVanAccountAmountSumWrapper;
import cylavan.core.fund.account.sum.frozen.CylaVanFrozenAmountBean;
import cylavan.core.fund.account.sum.frozen.FrozenAmount;
import cylavan.core.fund.tally.CylaVanFundTallyBean;
import cylavan.core.fund.tally.FundTallyType;
import cylavan.core.fund.withdraw.CylaVanWithdrawBean;
import cylavan.core.test.CylaVanBankUtil;
import cylavan.core.test.CylaVanRechargeOnlineUtil;
import cylavan.core.test.CylaVanUserAmountOrderUtil;
import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.amountorder.AmountOrderType;
import cylavan.core.user.amountorder.CylaVanUserAmountOrderBean;

public class AccountFundTest extends TestCaseCylaVanBase {

	@Test
	public void userSeesMoneyWhatHoldsItDetailsTalliesAndSpendingOrder() {
		// Fixing the time at 10:00 today keeps every step on the same day and hour, whenever the
		// test runs.
		Date day = DateUtil.getDate(DateUtil.getDateYearMonthDay(new Date()) + " 10:00:00");
		FundTestUtil.addPayConfigs();
		FundTestUtil.systemAmountOrders();
		CylaVanUserUtil.SINGLETON.setTradePassword("trade-pw");
		CylaVanUser user = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
		String password = CylaVanUserUtil.SINGLETON.getRawPassword();
		CylaVanRechargeOnlineUtil.recharge(user, password, "1000.00", day);
		LunaBank bank = CylaVanBankUtil.addBank(user, password);
		CylaVanWithdrawBean withdraw = getUiBeanStatic(CylaVanWithdrawBean.class);
		withdraw.setCurrentTime(day);
		withdraw.getParams().put("withdrawBankId", bank.getId());
		withdraw.getParams().put("withdrawAmount", "100.00");
		withdraw.getParams().put("safePassowrd", "trade-pw");
		withdraw.getParams().put("vcodePhone", withdraw.sendVcodePhoneTest());
		// The withdrawal is only applied for, so its 100.00 is frozen rather than gone.
		withdraw.applyWithdraw();
		Assert.assertEquals("withdrawApplyOK", withdraw.getNotify());

		CylaVanAccountAllBean all = getUiBeanStatic(CylaVanAccountAllBean.class);
		// Available plus frozen still equals the full recharge, and the frozen part sits entirely
		// in the account entry under that label.
		Assert.assertEquals(new BigDecimal("1000.00"), all.getAvailableAmount().add(all.getFrozenAmount()));
		Assert.assertEquals(all.getFrozenAmount(), all.getAccountAmountData().get("充值资金").getFrozenAmount());
		Assert.assertTrue(all.isUserHadRecharged());

		// The first frozen item is the withdrawal's 100.00, linked to the withdrawal list.
		FrozenAmount frozen = getUiBeanStatic(CylaVanFrozenAmountBean.class).getFrozenAmounts().get(0);
		Assert.assertEquals(new BigDecimal("100.00"), frozen.getAmount());
		Assert.assertTrue(frozen.getCheckUrl().contains("/account/fund/withdraw_list.htm"));

		CylaVanAccountAmountSumWrapper sum = (CylaVanAccountAmountSumWrapper) getUiBeanStatic(CylaVanAccountAmountSumBean.class).getAccountAmountSum().getEntityWrapper();
		// compareTo ignores scale, so a sum held as 1000 or 1000.0000 still matches.
		Assert.assertEquals(0, new BigDecimal("1000.00").compareTo(sum.getRechargeAmount()));
		Assert.assertEquals(1, getUiBeanStatic(CylaVanAccountAmountDetailBean.class).getUserRechargeAmountDetails().getItems().size());
		CylaVanFundTallyBean tally = getUiBeanStatic(CylaVanFundTallyBean.class);
		// The last item of the user's tally page is the online recharge.
		Assert.assertEquals(FundTallyType.RECHARGE_ONLINE, tally.getUserTallyPage().getItems().get(tally.getUserTallyPage().getItems().size() - 1).getFundTallyType());

		// Giving the user its own withdrawal order with recharge first makes the bean list
		// RECHARGE at the head of that order.
		CylaVanUserAmountOrderUtil.modifyAmountOrder(AmountOrderType.WITHDRAW, day, AccountAmountType.RECHARGE, AccountAmountType.COMMON, AccountAmountType.RECEIPT);
		Assert.assertEquals(AccountAmountType.RECHARGE, getUiBeanStatic(CylaVanUserAmountOrderBean.class).getUserAmoutOrders().get(AmountOrderType.WITHDRAW).get(0));
	}
}
