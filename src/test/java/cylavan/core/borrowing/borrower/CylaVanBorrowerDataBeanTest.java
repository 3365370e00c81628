/*
 * Tests granting borrower status. Through the util, a user ends up with an available credit of
 * 8000.00 and the common-borrower flag on the user wrapper. Through the bean, a credit amount of 0
 * is refused with creditAmountError.
 */
package cylavan.core.borrowing.borrower;

import java.math.BigDecimal;

import org.junit.Assert;
import org.junit.Test;

import cylavan.core.test.CylaVanAuthUtil;
import cylavan.core.test.CylaVanBorrowerDataUtil;
import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserState;
import cylavan.core.user.CylaVanUserWrapper;

public class CylaVanBorrowerDataBeanTest extends TestCaseCylaVanBase {

	@Test
	public void makeUserBeBorrowerGivesTheCreditLine() {
		CylaVanUser user = CylaVanUserUtil.SINGLETON.loginUser();
		CylaVanBorrowerDataUtil.makeUserBorrower(user.getId(), CylaVanUserState.isCommonBorrower);

		CylaVanBorrowerDataBean bean = getUiBean(CylaVanBorrowerDataBean.class);
		// The credit is compared with compareTo, so a different scale of the same amount still
		// passes.
		Assert.assertEquals(0, new BigDecimal("8000.00").compareTo(bean.getLogicService(ICylaVanBorrowerDataLogic.class).getAvailableCreditAmount(user.getId())));
		Assert.assertTrue(((CylaVanUserWrapper) CylaVanUserUtil.SINGLETON.get(user.getId()).getEntityWrapper()).isCommonBorrower());
	}

	@Test
	public void creditAmountOfZeroIsRefused() {
		CylaVanUser user = CylaVanUserUtil.SINGLETON.loginUser();
		CylaVanBorrowerDataBean bean = getUiBean(CylaVanBorrowerDataBean.class);
		// The logged-in user is granted R_GRANT_BORROWER, and refreshLoginUser reloads the bean's
		// login user to include the grant before makeUserBeBorrower runs.
		CylaVanAuthUtil.grantAuth(bean.getLoginUser(), "R_GRANT_BORROWER");
		bean.refreshLoginUser();
		bean.getParams().put("userId", user.getId());
		// borrowerType is sent as the string form of the enum's value.
		bean.getParams().put("borrowerType", String.valueOf(CylaVanUserState.isCommonBorrower.getValue()));
		bean.getParams().put("creditAmount", "0");

		bean.makeUserBeBorrower();
		Assert.assertEquals("creditAmountError", bean.getNotify());
	}
}
