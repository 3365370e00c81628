/*
 * Makes a user a borrower through the borrower data bean: it grants R_GRANT_BORROWER to the bean's
 * login user, posts the request and asserts the notify code.
 */
package cylavan.core.test;

import java.math.BigDecimal;

import luna.core.test.TestCaseLunaCoreBase;
import luna.util.WebEnv;

import cylavan.core.borrowing.borrower.CylaVanBorrowerDataBean;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserState;
import cylavan.core.user.CylaVanUserWrapper;

import org.junit.Assert;

public final class CylaVanBorrowerDataUtil {
	/**
	 * 将用户设为借款人，已是借款人时不做处理
	 * @param userId 用户 id
	 * @param borrowerType 借款人类型
	 */
	public static void makeUserBorrower(Long userId, CylaVanUserState borrowerType) {
		CylaVanUser user = CylaVanUserUtil.SINGLETON.get(userId);
		CylaVanUserWrapper wrapper = (CylaVanUserWrapper) user.getEntityWrapper();
		// Returns early if the user is already a common or system borrower, whatever type was
		// asked for, so repeat calls do nothing.
		if (wrapper.isCommonBorrower() || wrapper.isSystemBorrower()) {
			return;
		}

		CylaVanBorrowerDataBean bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanBorrowerDataBean.class);
		// 确保有操作权限
		CylaVanAuthUtil.grantAuth(bean.getLoginUser(), "R_GRANT_BORROWER");

		bean.refreshLoginUser();

		bean.getParams().put("userId", userId);
		bean.getParams().put("borrowerType", String.valueOf(borrowerType.getValue()));
		// The credit amount is the configured default, sent as a string.
		bean.getParams().put("creditAmount", WebEnv.SINGLETON.getConfig(
				"data_default_credit_borrow_amount", BigDecimal.class).toString());

		bean.makeUserBeBorrower();
		Assert.assertEquals("makeBorrowerOK", bean.getNotify());
	}
}
