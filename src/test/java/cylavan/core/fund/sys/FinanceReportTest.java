/*
 * Makes one offline recharge of 20000.00 for a user, then checks the finance views as an
 * administrator. These are the fund tallies (system income and outcome, recharges, one user's
 * rows), the account amount sums, the system fund figures and the home-page info JSON. All
 * assertions are based on that single recharge.
 */
package cylavan.core.fund.sys;

import java.math.BigDecimal;
import java.util.Date;

import luna.core.test.LoginUtil4Test;
import luna.util.DateUtil;

import org.junit.Assert;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import cylavan.core.fund.FundTestUtil;
import cylavan.core.fund.account.sum.CylaVanAccountAmountSum;
import cylavan.core.fund.account.sum.CylaVanAccountAmountSumBean;
import cylavan.core.fund.account.sum.CylaVanAccountAmountSumWrapper;
import cylavan.core.fund.tally.CylaVanFundTallyBean;
import cylavan.core.fund.tally.FundTallyType;
import cylavan.core.test.CylaVanAccountFundUtil;
import cylavan.core.test.CylaVanRechargeOfflineUtil;
import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.CylaVanUser;

public class FinanceReportTest extends TestCaseCylaVanBase {

	@Test
	public void adminSeesIncomeOutcomeTalliesSumsAndSystemFigures() {
		FundTestUtil.insertLongAuthorities();
		CylaVanUser user = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
		CylaVanRechargeOfflineUtil.recharge(user, CylaVanUserUtil.SINGLETON.getRawPassword(), "20000.00", new Date());

		CylaVanUser admin = CylaVanUserUtil.SINGLETON.loginUser();
		LoginUtil4Test.login(admin, CylaVanUserUtil.SINGLETON.getRawPassword());
		CylaVanFundTallyBean tally = getUiBeanStatic(CylaVanFundTallyBean.class);
		// the offline reward is paid by the system
		Assert.assertEquals(FundTallyType.RECHARGE_OFFLINE_REWARD, tally.getTallySystemIncomeOutcome().getItems().get(0).getFundTallyType());
		// The one offline recharge appears as exactly one recharge tally.
		Assert.assertEquals(1, tally.getTallyRecharges().getItems().size());
		tally = getUiBeanStatic(CylaVanFundTallyBean.class);
		tally.getRequestEnv().addParam("user", user.getUsername());
		// Filtering by username gives two tally rows for this user.
		Assert.assertEquals(2, tally.getTallyUserByName().getItems().size());

		CylaVanAccountAmountSumBean sums = getUiBeanStatic(CylaVanAccountAmountSumBean.class);
		CylaVanAccountAmountSumWrapper mine = null;
		// Scans the per-user sums for this user's row. If it is missing, mine stays null and the
		// next line throws.
		for (CylaVanAccountAmountSum sum : sums.getAccountAmountSum4UserFinance().getItems()) {
			if (sum.getUserId().equals(user.getId())) {
				mine = (CylaVanAccountAmountSumWrapper) sum.getEntityWrapper();
			}
		}
		// compareTo is used, so a scale difference such as 20000.00 against 20000.0000 still
		// counts as equal.
		Assert.assertEquals(0, new BigDecimal("20000.00").compareTo(mine.getRechargeAmount()));
		CylaVanAccountFundUtil.checkSystemFund();
		CylaVanSystemFundBean fund = getUiBeanStatic(CylaVanSystemFundBean.class);
		// The test expects no amount pending repayment.
		Assert.assertEquals(0, BigDecimal.ZERO.compareTo(fund.getRepayPendingAmount()));
		// one row for each month of this year so far
		Assert.assertEquals(DateUtil.getMonth(new Date()) + 1, fund.getSuccessThisYearByMonth().size());
		String home = getLogicServiceStatic(ICylaVanGetInfo4HomeLogic.class).getServletResponse(new MockHttpServletRequest(), null);
		// The home JSON must report zero bidding borrows. The whole JSON is the failure message.
		Assert.assertTrue(home, home.contains("\"biddingBorrowCount\":\"0\""));
	}
}
