package cylavan.core.hongbao;

import java.math.BigDecimal;
import java.util.Date;

import luna.core.test.LoginUtil4Test;
import luna.data.hibernate.HibernateUtil;
import luna.util.DateUtil;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import cylavan.core.fund.recharge.online.CylaVanPayConfigBean;
import cylavan.core.fund.recharge.online.PaySystemType;
import cylavan.core.hongbao.content.CylaVanHongBaoContentBean;
import cylavan.core.hongbao.list.CylaVanHongBaoListBean;
import cylavan.core.hongbao.setting.CylaVanHongBaoSetting;
import cylavan.core.hongbao.setting.CylaVanHongBaoSettingBean;
import cylavan.core.hongbao.setting.CylaVanHongBaoSettingWrapper;
import cylavan.core.hongbao.setting.HongBaoFilterType;
import cylavan.core.hongbao.setting.HongBaoSettingExpireTask;
import cylavan.core.hongbao.setting.HongBaoSettingOpeningTask;
import cylavan.core.hongbao.setting.HongBaoSettingState;
import cylavan.core.hongbao.setting.HongBaoSettingSuccessTask;
import cylavan.core.hongbao.setting.ICylaVanHongBaoSettingLogic;
import cylavan.core.hongbao.setting.list.CylaVanHongBaoSettingListBean;
import cylavan.core.test.CylaVanAccountFundUtil;
import cylavan.core.test.CylaVanAuthUtil;
import cylavan.core.test.CylaVanHongBaoUitl;
import cylavan.core.test.CylaVanUserUtil;
import cylavan.core.test.SeedRows;
import cylavan.core.test.TestCaseCylaVanBase;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.amountorder.CylaVanUserAmountOrder;
import cylavan.core.user.filter.CylaVanUserFilter;
import cylavan.core.user.filter.ICylaVanUserFilterLogic;
import cylavan.core.user.filter.UserFilterId;
import cylavan.core.user.filter.template.CylaVanUserFilterTemplate;

public class HongBaoTest extends TestCaseCylaVanBase {

	private static final String TRADE_PW = "trade-pw";
	private static boolean _ready;
	private final Date _now = DateUtil.getDate(DateUtil.getDateYearMonthDay(new Date()) + " 10:00:00");

	/** The system user (first registered), the fixed filters, its amount order and a GoPay config to recharge with. */
	@Before
	public void systemUserFiltersAndGoPay() throws Exception {
		if (_ready) {
			return;
		}
		_ready = true;
		CylaVanUser sys = CylaVanUserUtil.SINGLETON.loginUser();
		SeedRows.insert(CylaVanUserFilterTemplate.class, CylaVanUserFilter.class, CylaVanUserAmountOrder.class);
		CylaVanPayConfigBean bean = getUiBean(CylaVanPayConfigBean.class);
		bean.getRequestEnv().addParam("user", sys.getUsername());
		bean.getParams().put("paySystem", PaySystemType.GO_PAY.getValue());
		bean.getParams().put("merchantId", "M1");
		bean.getParams().put("signKey", "key");
		bean.getParams().put("exInfo1", "ex");
		bean.getParams().put("vcodePhone", bean.sendVcodePhoneTest());
		bean.addConfig();
		Assert.assertEquals("addPayConfigOK", bean.getNotify());
	}

	private CylaVanUser userWith1000() {
		CylaVanUserUtil.SINGLETON.setTradePassword(TRADE_PW);
		return CylaVanUserUtil.SINGLETON.loginUser("1000.00", _now);
	}

	/** A setting bean of the logged-in user filled as CylaVanHongBaoUitl does: 100 in 10 random envelopes, 1 per user. */
	private CylaVanHongBaoSettingBean settingBean() {
		CylaVanHongBaoSettingBean bean = getUiBean(CylaVanHongBaoSettingBean.class);
		bean.setCurrentTime(_now);
		bean.getParams().put("safePassowrd", TRADE_PW);
		bean.getParams().put("vcodePhone", bean.sendVcodePhoneTest());
		bean.getHongBaoSetting().setAvailableDays(2);
		bean.getHongBaoSetting().setAmount(new BigDecimal("100"));
		bean.getHongBaoSetting().setHongBaoCount(10);
		bean.getHongBaoSetting().setMaxPerUser(1);
		bean.getHongBaoContent().setTitle("红包标题");
		bean.getHongBaoContent().setDescription("");
		return bean;
	}

	private CylaVanHongBaoSetting get(Long id) {
		HibernateUtil.clearSession();
		return getLogicServiceStatic(ICylaVanHongBaoSettingLogic.class).getEntity(id);
	}

	private String grab(CylaVanUser user, String password, Long settingId, Date time) {
		LoginUtil4Test.login(user, password);
		CylaVanHongBaoBean bean = getUiBean(CylaVanHongBaoBean.class);
		bean.setCurrentTime(time);
		bean.getRequestEnv().addParam("eid", settingId.toString());
		bean.grabHongBao();
		return bean.getNotify();
	}

	@Test
	public void previewThenHandOutFreezesTheMoney() {
		CylaVanUser owner = userWith1000();
		CylaVanHongBaoSampleBean sample = getUiBean(CylaVanHongBaoSampleBean.class);
		sample.getParams().put("amount", "100");
		sample.getParams().put("count", "10");
		sample.getParams().put("amountType", "2");
		sample.query();
		Assert.assertEquals("", sample.getNotify());
		Assert.assertEquals(10, getUiBean(CylaVanHongBaoSampleBean.class).getSamples().size());

		CylaVanHongBaoSetting setting = CylaVanHongBaoUitl.makeHongBaoActivity(_now, TRADE_PW);
		Assert.assertEquals(HongBaoSettingState.OPENING, setting.getHongBaoState());
		CylaVanAccountFundUtil.assertUserFund(owner.getId(), "900.00", "100.00");
		Assert.assertEquals(10, getLogicServiceStatic(ICylaVanHongBaoLogic.class).getAvailableHongBaoIds(setting.getId()).size());
	}

	@Test
	public void handOutMistakes() {
		CylaVanUser owner = userWith1000();
		CylaVanHongBaoSettingBean bean = settingBean();
		bean.getHongBaoContent().setTitle("abc");
		bean.saveHongBaoSetting();
		Assert.assertEquals("hongBaoTitleError", bean.getNotify());

		bean = settingBean();
		bean.getHongBaoSetting().setAmount(new BigDecimal("1000.01"));
		bean.saveHongBaoSetting();
		Assert.assertEquals("largeAvailableAmount", bean.getNotify());

		bean = settingBean();
		bean.getHongBaoSetting().setHongBaoFilterType(HongBaoFilterType.USER);
		bean.setUsernameStr(owner.getUsername());
		bean.saveHongBaoSetting();
		Assert.assertEquals("includeOwner", bean.getNotify());
		CylaVanAccountFundUtil.assertUserFund(owner.getId(), "1000.00", "0.00");
	}

	@Test
	public void handOutToNamedUsersKeepsTheDefaultFilter() {
		CylaVanUser named = CylaVanUserUtil.SINGLETON.loginUser();
		String namedPw = CylaVanUserUtil.SINGLETON.getRawPassword();
		CylaVanUser other = CylaVanUserUtil.SINGLETON.loginUser();
		String otherPw = CylaVanUserUtil.SINGLETON.getRawPassword();
		userWith1000();
		CylaVanHongBaoSettingBean bean = settingBean();
		bean.getHongBaoSetting().setHongBaoCount(1);
		bean.getHongBaoSetting().setHongBaoFilterType(HongBaoFilterType.USER);
		bean.setUsernameStr(named.getUsername());
		bean.saveHongBaoSetting();
		Assert.assertEquals("saveHongBaoOK", bean.getNotify());
		Long id = bean.getHongBaoSetting().getId();

		Assert.assertNotNull(getLogicServiceStatic(ICylaVanUserFilterLogic.class).getEntity(UserFilterId.HONG_BAO_DEFAULT));
		Assert.assertEquals("youCannotGrab", grab(other, otherPw, id, _now));
		Assert.assertEquals("grabSuccess", grab(named, namedPw, id, _now));
		CylaVanAccountFundUtil.assertUserCommonFund(named.getId(), "100.00", "0.00");
	}
}
