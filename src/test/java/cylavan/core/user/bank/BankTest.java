/*
 * Covers bank accounts. In the first test a user with a locked real name adds, edits and removes a
 * card through CylaVanBankBean, with a fresh bean for each step and for each read-back. In the
 * second test, a user granted a newly saved authority adds a corporate offline-recharge account
 * for the system.
 */
package cylavan.core.user.bank;

import luna.core.bizz.basicdata.bank.LunaBank;
import luna.core.bizz.basicdata.user.authority.LunaAuthority;
import luna.core.bizz.basicdata.user.authority.LunaAuthorityBean;
import luna.core.test.LoginUtil4Test;

import org.junit.Assert;
import org.junit.Test;

import cylavan.core.test.CylaVanAuthUtil;
import cylavan.core.test.CylaVanBankUtil;
import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.CylaVanUser;

public class BankTest extends TestCaseCylaVanBase {

	@Test
	public void userAddsEditsAndRemovesCard() {
		CylaVanUser user = CylaVanUserUtil.SINGLETON.loginUserWithRealNameLocked();
		// The card is added with the user's raw login password, which the helper passes on.
		LunaBank bank = CylaVanBankUtil.addBank(user, CylaVanUserUtil.SINGLETON.getRawPassword());

		CylaVanBankBean bean = getUiBean(CylaVanBankBean.class);
		// The eid request parameter selects which of the user's banks modifyBank changes.
		bean.getRequestEnv().addParam("eid", bank.getId().toString());
		bean.getLunaBank().setOpeningBank("中国银行福田支行");
		bean.modifyBank();
		Assert.assertEquals("modifyBankOK", bean.getNotify());
		// A new bean reloads the user's banks, so this reads the stored opening bank.
		Assert.assertEquals("中国银行福田支行", getUiBean(CylaVanBankBean.class).getUserBanks().get(0).getOpeningBank());

		bean = getUiBean(CylaVanBankBean.class);
		// removeBank takes the bank id from the bankid parameter, not from eid.
		bean.getParams().put("bankid", bank.getId());
		bean.removeBank();
		Assert.assertEquals("removeBankOK", bean.getNotify());
		Assert.assertFalse(getUiBean(CylaVanBankBean.class).isHasBank());
	}

	@Test
	public void systemOfflineRechargeAccounts() {
		CylaVanUser admin = CylaVanUserUtil.SINGLETON.loginUser();
		LunaAuthority authority = new LunaAuthority();
		authority.setAuthKey("R_ADMIN_OFFLINE_ACCOUNT");
		authority.setName("线下充值账户");
		// The authority must exist before grantAuth can grant it by key.
		getUiBean(LunaAuthorityBean.class).saveEntity(authority);
		CylaVanAuthUtil.grantAuth(admin, "R_ADMIN_OFFLINE_ACCOUNT");
		// The user is logged in again from the database so the session holds the new authority.
		LoginUtil4Test.login(CylaVanUserUtil.SINGLETON.getFromDB(admin.getId()), CylaVanUserUtil.SINGLETON.getRawPassword());
		CylaVanSystemUserBankBean bean = getUiBean(CylaVanSystemUserBankBean.class);
		// The province and city codes are 440000 and 440300, the values the test stores.
		bean.getLunaBank().setBankTypeInt(luna.core.bizz.basicdata.bank.BankType.ZHONG_GUO.getValue());
		bean.getLunaBank().setProvinceInt(440000);
		bean.getLunaBank().setCityInt(440300);
		bean.getLunaBank().setAccountNumber("6222000011112222");
		bean.getLunaBank().setOpeningBank("中国银行罗湖支行");
		bean.getParams().put("isCorporate", true);
		bean.addBank();
		Assert.assertEquals("addBankOK", bean.getNotify());
		bean = getUiBean(CylaVanSystemUserBankBean.class);
		// A fresh bean lists exactly the one offline recharge account just added.
		Assert.assertEquals(1, bean.getRechargeOfflineBanks().size());
	}
}
