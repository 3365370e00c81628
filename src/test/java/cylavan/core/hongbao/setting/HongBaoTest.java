/*
 * Tests hong bao settings from the owner's side and the grabber's side. The tests expect a setting
 * to freeze its amount from the owner's funds and to open either at once or at a set time. It can
 * be modified or undone while pending, by its owner or by a holder of R_HONG_BAO_ADMIN, and others
 * grab at most maxPerUser times each, never the owner. The opening, success and expire tasks move
 * settings on, and an expired setting gives back what was not grabbed. Helpers reset the request
 * environment so no form state carries over between steps, and get reads after clearing the
 * Hibernate session.
 */
package cylavan.core.hongbao.setting;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import luna.core.test.LoginUtil4Test;
import luna.data.hibernate.HibernateUtil;
import luna.util.ArrayUtil;
import luna.util.DateUtil;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import cylavan.core.fund.FundTestUtil;
import cylavan.core.hongbao.CylaVanHongBaoBean;
import cylavan.core.hongbao.CylaVanHongBaoSampleBean;
import cylavan.core.hongbao.ICylaVanGrabHongBaoAjaxLogic;
import cylavan.core.hongbao.ICylaVanHongBaoLogic;
import cylavan.core.hongbao.content.CylaVanHongBaoContentBean;
import cylavan.core.hongbao.list.CylaVanHongBaoListBean;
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
	/**
	 * _now is today at 10:00:00. The pending envelope opens at 11:00, so the task times below are
	 * 59 and 60 minutes later.
	 */
	private final Date _now = DateUtil.getDate(DateUtil.getDateYearMonthDay(new Date()) + " 10:00:00");

	/** The system user (first registered) with its gateway configs and amount order, and the fixed filters. */
	@Before
	public void systemUserGatewaysAndFilters() throws Exception {
		if (!_ready) {
			_ready = true;
			FundTestUtil.addPayConfigs();
			SeedRows.insert(CylaVanUserFilterTemplate.class, CylaVanUserFilter.class, CylaVanUserAmountOrder.class);
		}
	}

	/**
	 * The trade password is set before login, so the new user's trade password is TRADE_PW. The
	 * user is logged in with 1000.00, which the fund checks below start from.
	 */
	private CylaVanUser userWith1000() {
		CylaVanUserUtil.SINGLETON.setTradePassword(TRADE_PW);
		return CylaVanUserUtil.SINGLETON.loginUser("1000.00", _now);
	}

	/** A setting bean of the logged-in user filled as CylaVanHongBaoUitl does: 100 in 10 random envelopes, 1 per user. */
	private CylaVanHongBaoSettingBean settingBean() {
		LoginUtil4Test.resetLunaRequestEnv(); // a fresh form: no eid, no form values kept in the session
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

	/**
	 * Clearing the session first means state changes made by beans and tasks are read from the
	 * database.
	 */
	private CylaVanHongBaoSetting get(Long id) {
		HibernateUtil.clearSession();
		return getLogicServiceStatic(ICylaVanHongBaoSettingLogic.class).getEntity(id);
	}

	/**
	 * Logs the grabber in before each attempt and passes the time, so attempts at different times,
	 * or after another user, act as that grabber.
	 */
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
		// amountType 2 together with 100 over 10 must give no error notice.
		sample.getParams().put("amountType", "2");
		sample.query();
		Assert.assertEquals("", sample.getNotify());
		// The samples are read through a second getUiBean call, and there must be one for each of
		// the 10 envelopes.
		Assert.assertEquals(10, getUiBean(CylaVanHongBaoSampleBean.class).getSamples().size());

		CylaVanHongBaoSetting setting = CylaVanHongBaoUitl.makeHongBaoActivity(_now, TRADE_PW);
		Assert.assertEquals(HongBaoSettingState.OPENING, setting.getHongBaoState());
		// Opening at once freezes the whole 100: 1000.00 becomes 900.00 available and 100.00
		// frozen. All ten envelopes are available.
		CylaVanAccountFundUtil.assertUserFund(owner.getId(), "900.00", "100.00");
		Assert.assertEquals(10, getLogicServiceStatic(ICylaVanHongBaoLogic.class).getAvailableHongBaoIds(setting.getId()).size());
	}

	@Test
	public void handOutMistakes() {
		CylaVanUser owner = userWith1000();
		CylaVanHongBaoSettingBean bean = settingBean();
		// The title "abc" is refused with hongBaoTitleError.
		bean.getHongBaoContent().setTitle("abc");
		bean.saveHongBaoSetting();
		Assert.assertEquals("hongBaoTitleError", bean.getNotify());

		bean = settingBean();
		// 1000.01 is one cent more than the 1000.00 available, so it fails with
		// largeAvailableAmount.
		bean.getHongBaoSetting().setAmount(new BigDecimal("1000.01"));
		bean.saveHongBaoSetting();
		Assert.assertEquals("largeAvailableAmount", bean.getNotify());

		bean = settingBean();
		// A USER filter that names the owner fails with includeOwner. After all three failures,
		// nothing is frozen.
		bean.getHongBaoSetting().setHongBaoFilterType(HongBaoFilterType.USER);
		bean.setUsernameStr(owner.getUsername());
		bean.saveHongBaoSetting();
		Assert.assertEquals("includeOwner", bean.getNotify());
		CylaVanAccountFundUtil.assertUserFund(owner.getId(), "1000.00", "0.00");
	}

	@Test
	public void handOutToNamedUsersKeepsTheDefaultFilter() {
		// The named and the other users are created first, because each loginUser call logs in.
		// userWith1000 must come last so that the setting belongs to the owner.
		CylaVanUser named = CylaVanUserUtil.SINGLETON.loginUser();
		String namedPw = CylaVanUserUtil.SINGLETON.getRawPassword();
		CylaVanUser other = CylaVanUserUtil.SINGLETON.loginUser();
		String otherPw = CylaVanUserUtil.SINGLETON.getRawPassword();
		userWith1000();
		CylaVanHongBaoSettingBean bean = settingBean();
		// With one envelope, the whole 100 goes to one grabber. That is why the named user's
		// common fund later reads 100.00.
		bean.getHongBaoSetting().setHongBaoCount(1);
		bean.getHongBaoSetting().setHongBaoFilterType(HongBaoFilterType.USER);
		bean.setUsernameStr(named.getUsername());
		bean.saveHongBaoSetting();
		Assert.assertEquals("saveHongBaoOK", bean.getNotify());
		Long id = bean.getHongBaoSetting().getId();

		// Saving a USER-filtered setting must leave the HONG_BAO_DEFAULT filter in place.
		Assert.assertNotNull(getLogicServiceStatic(ICylaVanUserFilterLogic.class).getEntity(UserFilterId.HONG_BAO_DEFAULT));
		Assert.assertEquals("youCannotGrab", grab(other, otherPw, id, _now));
		Assert.assertEquals("grabSuccess", grab(named, namedPw, id, _now));
		CylaVanAccountFundUtil.assertUserCommonFund(named.getId(), "100.00", "0.00");
	}

	/** The envelope opens at 11:00 today (more than 30 minutes ahead). */
	private Long pendingEnvelope() {
		CylaVanHongBaoSettingBean bean = settingBean();
		// The open date is today and the open time is the strings "11" and "0", so it opens at
		// 11:00. The save freezes 100 just as an immediate opening does.
		bean.setOpenDateYearMonthDay(DateUtil.getDateYearMonthDay(_now));
		bean.setOpenDateHour("11");
		bean.setOpenDateMin("0");
		bean.saveHongBaoSetting();
		Assert.assertEquals("saveHongBaoOK", bean.getNotify());
		LoginUtil4Test.resetLunaRequestEnv(); // leaves the page: the form values kept in the session go
		return bean.getHongBaoSetting().getId();
	}

	/**
	 * Edits the setting by eid, changing the title and maxPerUser only. It runs as whoever is
	 * logged in, which is what the permission checks rely on.
	 */
	private String modify(Long id, String title, int maxPerUser) {
		LoginUtil4Test.resetLunaRequestEnv();
		CylaVanHongBaoSettingBean bean = getUiBean(CylaVanHongBaoSettingBean.class);
		bean.getRequestEnv().addParam("eid", id.toString());
		bean.getHongBaoContent().setTitle(title);
		bean.setMaxPerUser4Modify(maxPerUser);
		bean.modifyHongBao();
		return bean.getNotify();
	}

	/**
	 * Undoes the setting by hongBaoSettingId at _now, as whoever is logged in.
	 */
	private String undo(Long id) {
		LoginUtil4Test.resetLunaRequestEnv();
		CylaVanHongBaoSettingBean bean = getUiBean(CylaVanHongBaoSettingBean.class);
		bean.setCurrentTime(_now);
		bean.getParams().put("hongBaoSettingId", id);
		bean.undoHongBao();
		return bean.getNotify();
	}

	@Test
	public void ownerEditsThenCancelsAndTheMoneyIsUnfrozen() {
		CylaVanUser owner = userWith1000();
		Long id = pendingEnvelope();
		Assert.assertEquals(HongBaoSettingState.OPEN_PENDING, get(id).getHongBaoState());
		CylaVanAccountFundUtil.assertUserFund(owner.getId(), "900.00", "100.00");

		Assert.assertEquals("modifyHongBaoOK", modify(id, "新的红包标题", 2));
		Assert.assertEquals(2, get(id).getMaxPerUser());
		CylaVanHongBaoContentBean content = getUiBean(CylaVanHongBaoContentBean.class);
		// The title lives in the content entity, which is reached through the setting's
		// hongBaoContentId.
		Assert.assertEquals("新的红包标题", content.getLogicService().getEntity(get(id).getHongBaoContentId()).getTitle());

		Assert.assertEquals("undoHongBaoOK", undo(id));
		Assert.assertEquals(HongBaoSettingState.UNDO, get(id).getHongBaoState());
		// Undoing unfreezes the 100, so the fund returns to 1000.00 with 0.00 frozen.
		CylaVanAccountFundUtil.assertUserFund(owner.getId(), "1000.00", "0.00");
	}

	@Test
	public void onlyTheOwnerOrTheAdministratorEditsAndOnlyBeforeOpening() {
		userWith1000();
		Long pending = pendingEnvelope();
		Long opening = CylaVanHongBaoUitl.makeHongBaoActivity(_now, TRADE_PW).getId();
		// Lowering maxPerUser from 1 to 0 is refused. An already OPENING setting cannot be undone.
		Assert.assertEquals("cannotLessMaxPerUser", modify(pending, "新的红包标题", 0));
		Assert.assertEquals("undoJustWhenOpenPending", undo(opening));

		CylaVanUser stranger = CylaVanUserUtil.SINGLETON.loginUser();
		// A user who is neither the owner nor granted the authority gets noAuth. After the grant
		// and a fresh login, the same user may modify and undo.
		Assert.assertEquals("noAuth", modify(pending, "别人的红包标题", 1));
		Assert.assertEquals("noAuth", undo(pending));
		CylaVanAuthUtil.grantAuth(stranger, "R_HONG_BAO_ADMIN");
		LoginUtil4Test.login(stranger, CylaVanUserUtil.SINGLETON.getRawPassword());
		Assert.assertEquals("modifyHongBaoOK", modify(pending, "管理员改的标题", 1));
		Assert.assertEquals("undoHongBaoOK", undo(pending));
	}

	@Test
	public void othersGrabOnceTheOwnerNever() throws Exception {
		CylaVanUser owner = userWith1000();
		Long id = CylaVanHongBaoUitl.makeHongBaoActivity(_now, TRADE_PW).getId();
		// The owner may not grab from their own setting.
		Assert.assertEquals("cannotGrabYourself", grab(owner, CylaVanUserUtil.SINGLETON.getRawPassword(), id, _now));

		CylaVanUser grabber = CylaVanUserUtil.SINGLETON.loginUser();
		String pw = CylaVanUserUtil.SINGLETON.getRawPassword();
		Assert.assertEquals("grabSuccess", grab(grabber, pw, id, _now));
		// One minute later, the same grabber hits the maxPerUser limit of 1.
		Assert.assertEquals("reachMaxPerUser", grab(grabber, pw, id, DateUtil.addMin(_now, 1)));
		BigDecimal grabbed = getUiBean(CylaVanHongBaoListBean.class).getMyHongBaos().getItems().get(0).getAmount();
		// The common fund must equal the grabbed amount, with nothing frozen. The scale-2 zero
		// matches the fund's two-decimal form.
		CylaVanAccountFundUtil.assertUserCommonFund(grabber.getId(), grabbed, BigDecimal.ZERO.setScale(2));

		CylaVanUser ajaxUser = CylaVanUserUtil.SINGLETON.loginUser();
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/luna_ajax.do");
		request.addParameter("hkey", "grabHongBao");
		request.addParameter("eid", id.toString());
		// A third user grabs through the ajax logic, with hkey and eid as request parameters.
		// After that, the setting has two successful grabs.
		String json = getLogicServiceStatic(ICylaVanGrabHongBaoAjaxLogic.class).getServletResponse(request, null);
		Assert.assertTrue(json, json.contains("grabSuccess"));
		Assert.assertEquals(2, getLogicServiceStatic(ICylaVanHongBaoLogic.class).getSuccessHongBaos(id).size());
	}

	@Test
	public void tasksOpenFinishAndExpireAndTheListsShowThem() {
		CylaVanUser owner = userWith1000();
		String ownerPw = CylaVanUserUtil.SINGLETON.getRawPassword();
		Long pending = pendingEnvelope();
		// At 10:59 the setting opening at 11:00 stays pending. At 11:00 the task opens it.
		new HongBaoSettingOpeningTask().doAction(DateUtil.addMin(_now, 59));
		Assert.assertEquals(HongBaoSettingState.OPEN_PENDING, get(pending).getHongBaoState());
		new HongBaoSettingOpeningTask().doAction(DateUtil.addMin(_now, 60));
		Assert.assertEquals(HongBaoSettingState.OPENING, get(pending).getHongBaoState());

		LoginUtil4Test.login(owner, ownerPw);
		CylaVanHongBaoSettingBean bean = settingBean();
		// A second setting with a single envelope opens at once, so one grab uses it up.
		bean.getHongBaoSetting().setHongBaoCount(1);
		bean.saveHongBaoSetting();
		Long single = bean.getHongBaoSetting().getId();
		CylaVanUser grabber = CylaVanUserUtil.SINGLETON.loginUser();
		String pw = CylaVanUserUtil.SINGLETON.getRawPassword();
		// later is 12:00, after both settings are open. The grabber takes the whole single
		// envelope and one of the pending setting's ten.
		Date later = DateUtil.addHour(_now, 2);
		Assert.assertEquals("grabSuccess", grab(grabber, pw, single, later));
		Assert.assertEquals("grabSuccess", grab(grabber, pw, pending, later));
		BigDecimal grabbedOfPending = getLogicServiceStatic(ICylaVanHongBaoLogic.class).getSuccessHongBaos(pending).get(0).getAmount();

		// The success task marks only the fully grabbed single setting SUCCESS. The other one,
		// with nine envelopes left, stays OPENING.
		new HongBaoSettingSuccessTask().doAction(later);
		Assert.assertEquals(HongBaoSettingState.OPENING, get(pending).getHongBaoState());
		Assert.assertEquals(HongBaoSettingState.SUCCESS, get(single).getHongBaoState());
		Date disabled = get(pending).getDisabledDate();
		// One minute before the disabled date the setting stays open. At the disabled date it
		// expires.
		new HongBaoSettingExpireTask().doAction(DateUtil.addMin(disabled, -1));
		Assert.assertEquals(HongBaoSettingState.OPENING, get(pending).getHongBaoState());
		new HongBaoSettingExpireTask().doAction(disabled);
		Assert.assertEquals(HongBaoSettingState.EXPIRE, get(pending).getHongBaoState());
		// 100 went to the single envelope, the rest of the expired one is back
		CylaVanAccountFundUtil.assertUserFund(owner.getId(), new BigDecimal("900.00").subtract(grabbedOfPending), new BigDecimal("0.00"));

		CylaVanHongBaoListBean list = getUiBean(CylaVanHongBaoListBean.class);
		// The grabber is logged in at this point, after the last grab, so "my" list shows their
		// two grabbed envelopes.
		Assert.assertEquals(2, list.getMyHongBaos().getItems().size());
		list = getUiBean(CylaVanHongBaoListBean.class);
		list.getRequestEnv().addParam("eid", pending.toString());
		// The expired setting lists one envelope, matching its single grab.
		Assert.assertEquals(1, list.getAllHongBaosOfOneHongBaoSetting().getItems().size());
		// Collects the _cylaVanHongBaoSettingId field of every listed setting, so that both ids
		// can be checked to be present.
		List<Long> all = ArrayUtil.toList("_cylaVanHongBaoSettingId", getUiBean(CylaVanHongBaoSettingListBean.class).getAllHongBaoSettings().getItems());
		Assert.assertTrue(all.contains(pending) && all.contains(single));
		LoginUtil4Test.login(owner, ownerPw);
		// Logged in as the owner, the user's own list shows both settings.
		Assert.assertEquals(2, getUiBean(CylaVanHongBaoSettingListBean.class).getAllHongBaoSettingsUser().getItems().size());
	}
}
