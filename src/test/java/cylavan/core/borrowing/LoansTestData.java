package cylavan.core.borrowing;

import java.util.Date;

import luna.core.LunaApp;
import luna.core.bizz.basicdata.user.authority.LunaAuthority;
import luna.core.bizz.basicdata.user.authority.LunaAuthorityBean;
import luna.core.test.TestCaseLunaCoreBase;

import cylavan.core.fund.recharge.online.CylaVanPayConfigCondition;
import cylavan.core.fund.recharge.online.ICylaVanPayConfigLogic;
import cylavan.core.fund.recharge.online.PaySystemType;
import cylavan.core.test.CylaVanAuthUtil;
import cylavan.core.test.CylaVanBorrowAuditConfigUtil;
import cylavan.core.test.SeedRows;
import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.amountorder.CylaVanUserAmountOrder;

/**
 * What the loans tests need in the emptied database, made once per test class: its first user (id 1, the
 * system user) with the seeded amount order by which lenders' money is frozen and taken, holding R_BOND_COM (the
 * test borrows are guaranteed) and owning the GoPay config the test recharges go through. No audit step is on.
 */
public final class LoansTestData {

	public static void prepare() throws Exception {
		ICylaVanPayConfigLogic payConfigLogic = TestCaseLunaCoreBase.getLogicServiceStatic(ICylaVanPayConfigLogic.class);
		CylaVanPayConfigCondition cd = new CylaVanPayConfigCondition();
		cd.queryAllDataWhenNoCondtion();
		if (payConfigLogic.getDataCount(cd) == 0) {
			Date now = new Date();
			CylaVanUser system = CylaVanUserUtil.SINGLETON.loginUser();
			SeedRows.insert(CylaVanUserAmountOrder.class);
			CylaVanAuthUtil.grantAuth(system, "R_BOND_COM");
			// the test utilities name a new authority by its key, too long here for the 20 characters of LunaAuthority.name
			LunaAuthority makeSuccess = new LunaAuthority();
			makeSuccess.setAuthKey("R_MAKE_BORROW_SUCCESS");
			makeSuccess.setName("借款成功");
			LunaApp.SINGLETON.getUiBean(LunaAuthorityBean.class).saveEntity(makeSuccess);
			payConfigLogic.addPayConfig(system.getId(), system.getId(), PaySystemType.GO_PAY.getValue(), "merchant", "key", "", "", now);
		}
		CylaVanBorrowAuditConfigUtil.resetNoAuditStepAvailable();
	}
}
