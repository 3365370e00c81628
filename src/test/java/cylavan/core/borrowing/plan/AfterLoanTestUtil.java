package cylavan.core.borrowing.plan;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import luna.core.bizz.basicdata.user.authority.LunaAuthority;
import luna.core.test.TestCaseLunaCoreBase;
import luna.util.StrUtil;

import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.fund.FundTestUtil;
import cylavan.core.test.CylaVanAccountFundUtil;
import cylavan.core.test.CylaVanAuthUtil;
import cylavan.core.test.CylaVanBidUtil;
import cylavan.core.test.CylaVanBorrowUtil;
import cylavan.core.test.CylaVanBorrowerDataUtil;
import cylavan.core.test.CylaVanReceiptPlanUtil;
import cylavan.core.test.CylaVanRechargeOnlineUtil;
import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserState;
import cylavan.core.user.auth.ICylaVanAuthorityLogic;

/** Set-up shared by the after-loan tests. */
public final class AfterLoanTestUtil {

	private static final Set<Class<?>> _prepared = new HashSet<>();
	private static CylaVanUser _bondingCompany;
	private static String _bondingCompanyPassword;

	/** A disbursed loan: the borrower, one lender who bid the whole amount, their passwords. */
	public static final class Loan {
		public CylaVanUser borrower, lender, bondingCompany;
		public String borrowerPassword, lenderPassword;
		public CylaVanBorrow borrow;
		/** the lender's receipt plan of the first instalment */
		public CylaVanReceiptPlan receiptPlan;
	}

	/**
	 * Once per test class, after the base emptied the tables: the system user's pay configs (online
	 * recharges) and amount orders, a bonding company for DAN loans, and the authorities whose keys
	 * are longer than LunaAuthority.name (20) with a shortened name.
	 */
	public static void prepare(Class<?> testClass) {
		if (!_prepared.add(testClass)) {
			return;
		}
		ICylaVanAuthorityLogic logic = TestCaseLunaCoreBase.getLogicServiceStatic(ICylaVanAuthorityLogic.class);
		for (String key : new String[] { "R_MAKE_BORROW_SUCCESS", "R_UNDO_RECEIPT_TRANSFER" }) {
			LunaAuthority authority = new LunaAuthority();
			authority.setAuthKey(key);
			authority.setName(StrUtil.getStrMax(key, 20));
			logic.saveEntityTX(authority);
		}
		FundTestUtil.addPayConfigs();
		FundTestUtil.systemAmountOrders();
		_bondingCompany = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
		_bondingCompanyPassword = CylaVanUserUtil.SINGLETON.getRawPassword();
		CylaVanAuthUtil.grantAuth(_bondingCompany, "R_BOND_COM");
	}

	/** Logs the bonding company in and recharges its account. */
	public static void rechargeBondingCompany(String amount, Date time) {
		CylaVanRechargeOnlineUtil.recharge(_bondingCompany, _bondingCompanyPassword, amount, time);
	}

	/** The user puts all the money he has into a bid on another loan (frozen, no longer available). */
	public static void drain(CylaVanUser user, String password, Date time) {
		BigDecimal all = CylaVanAccountFundUtil.getUserAvailableAmount(user.getId());
		CylaVanBidUtil.makeUserBiddingOnOtherBorrow(user, password, all, time);
	}

	/** DAN, AVERAGE_MONTH, 2000.00 at 20% for 3 months (CylaVanBorrowUtil's draft unless set before), disbursed at time. */
	public static Loan disbursedLoan(Date time) {
		Loan loan = new Loan();
		loan.lender = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
		loan.lenderPassword = CylaVanUserUtil.SINGLETON.getRawPassword();
		loan.borrower = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
		loan.borrowerPassword = CylaVanUserUtil.SINGLETON.getRawPassword();
		CylaVanBorrowerDataUtil.makeUserBorrower(loan.borrower.getId(), CylaVanUserState.isSystemBorrower);
		loan.receiptPlan = CylaVanReceiptPlanUtil.getCylaVanReceiptPlan(loan.lender, loan.lenderPassword, loan.borrower, time);
		loan.borrow = CylaVanBorrowUtil.get(loan.receiptPlan.getBorrowId());
		loan.bondingCompany = CylaVanUserUtil.SINGLETON.get(loan.borrow.getBondingCompanyId());
		return loan;
	}
}
