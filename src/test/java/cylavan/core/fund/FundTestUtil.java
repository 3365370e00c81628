package cylavan.core.fund;

import java.util.Date;

import luna.core.bizz.basicdata.user.authority.LunaAuthority;
import luna.core.test.LoginUtil4Test;
import luna.core.test.TestCaseLunaCoreBase;
import luna.util.StrUtil;

import org.junit.Assert;

import cylavan.core.fund.recharge.online.CylaVanPayConfigBean;
import cylavan.core.fund.recharge.online.PaySystemType;
import cylavan.core.sys.user.ICylaVanSystemUserLogic;
import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.amountorder.CylaVanUserAmountOrderBean;
import cylavan.core.user.auth.ICylaVanAuthorityLogic;

/** Set-up shared by the money tests. */
public final class FundTestUtil {

	/**
	 * The authorities whose keys are longer than LunaAuthority.name (20) get a shortened name, so
	 * CylaVanAuthUtil.grantAuth finds them instead of storing the key as the name.
	 */
	public static void insertLongAuthorities() {
		ICylaVanAuthorityLogic logic = TestCaseLunaCoreBase.getLogicServiceStatic(ICylaVanAuthorityLogic.class);
		for (String key : new String[] { "R_RECHARGE_ONLINE_MAKEUP", "R_AUDIT_RECHARGE_OFFLINE", "R_ADMIN_OFFLINE_ACCOUNT" }) {
			if (!logic.existAuthority(key)) {
				LunaAuthority authority = new LunaAuthority();
				authority.setAuthKey(key);
				authority.setName(StrUtil.getStrMax(key, 20));
				logic.saveEntityTX(authority);
			}
		}
	}

	/** An administrator gives the system user (the first one registered) a config for each gateway. */
	public static void addPayConfigs() {
		CylaVanUser admin = CylaVanUserUtil.SINGLETON.loginUser();
		LoginUtil4Test.login(admin, CylaVanUserUtil.SINGLETON.getRawPassword());
		CylaVanUser sys = CylaVanUserUtil.SINGLETON.get(ICylaVanSystemUserLogic.SYSTEM_USER_ID);
		for (PaySystemType t : PaySystemType.values()) {
			if (t != PaySystemType.UNDEFINED) {
				CylaVanPayConfigBean bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanPayConfigBean.class);
				bean.setCurrentTime(new Date());
				bean.getRequestEnv().addParam("user", sys.getUsername());
				bean.getParams().put("paySystem", t.getValue());
				bean.getParams().put("merchantId", "M" + t.getValue());
				bean.getParams().put("signKey", "key-" + t.getKey());
				bean.getParams().put("exInfo1", "ex" + t.getValue());
				bean.getParams().put("vcodePhone", bean.sendVcodePhoneTest());
				bean.addConfig();
				Assert.assertEquals("addPayConfigOK", bean.getNotify());
			}
		}
	}

	/**
	 * An administrator sets the system user's order in which accounts are spent, which every user
	 * without an own order follows: withdrawals take receipt, common, then recharge money; the
	 * rest takes recharge, common, then receipt money.
	 */
	public static void systemAmountOrders() {
		CylaVanUser admin = CylaVanUserUtil.SINGLETON.loginUser();
		LoginUtil4Test.login(admin, CylaVanUserUtil.SINGLETON.getRawPassword());
		String[][] orders = { { "1", "2;4;1" }, { "2", "1;4;2" } };
		for (String[] order : orders) {
			CylaVanUserAmountOrderBean bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanUserAmountOrderBean.class);
			bean.getParams().put("amountOrderType", order[0]);
			bean.getParams().put("amountOrderStr", order[1]);
			bean.getParams().put("vcodePhone", bean.sendVcodePhoneTest());
			bean.modifyAmountOrder4SystemUser();
			Assert.assertEquals("modifyAmountOrderOK", bean.getNotify());
		}
	}
}
