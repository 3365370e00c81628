/*
 * Test helpers for red-packet (hong bao) activities: creating one through the setting bean,
 * grabbing one as a given user, and forcing an activity past its end. Creating and grabbing each
 * assert the bean's notify code. All three clear the Hibernate session when done.
 * makeHongBaoActivity returns the setting reloaded by id, while grabHongBao returns the object the
 * bean produced.
 */
package cylavan.core.test;

import java.math.BigDecimal;
import java.util.Date;

import luna.core.test.LoginUtil4Test;
import luna.core.test.TestCaseLunaCoreBase;
import luna.data.hibernate.HibernateUtil;
import luna.util.DateUtil;

import cylavan.core.hongbao.CylaVanHongBao;
import cylavan.core.hongbao.CylaVanHongBaoBean;
import cylavan.core.hongbao.setting.HongBaoAmountType;
import cylavan.core.hongbao.setting.HongBaoFilterType;
import cylavan.core.hongbao.setting.ICylaVanHongBaoSettingLogic;
import cylavan.core.hongbao.setting.CylaVanHongBaoSetting;
import cylavan.core.hongbao.setting.CylaVanHongBaoSettingBean;
import cylavan.core.hongbao.setting.CylaVanHongBaoSettingWrapper;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.filter.UserFilterId;

import org.junit.Assert;

public final class CylaVanHongBaoUitl {
	/**
	 * 发起一个红包活动
	 * @param time 当前时间
	 * @param password 密码
	 * @param filterIds 过滤器
	 * @return 返回红包活动
	 */
	public static CylaVanHongBaoSetting makeHongBaoActivity(Date time, String password, Long... filterIds) {
		final CylaVanHongBaoSettingBean bean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanHongBaoSettingBean.class);
		CylaVanUser user = bean.getLoginUser();
		CylaVanAuthUtil.grantAuth(user, "R_HONG_BAO_FILTER_EX");
		bean.refreshLoginUser();

		bean.setCurrentTime(time);
		bean.getParams().put("safePassowrd", password);
		// The phone verification code comes from sendVcodePhoneTest and is put in the params next
		// to the password.
		bean.getParams().put("vcodePhone", bean.sendVcodePhoneTest());
		// Fixed activity settings: 2 available days, a total of 100 split at random over 10
		// packets, at most 1 per user, with filtering on.
		bean.getHongBaoSetting().setAvailableDays(2);
		bean.getHongBaoSetting().setAmount(BigDecimal.valueOf(100));
		bean.getHongBaoSetting().setHongBaoCount(10);
		bean.getHongBaoSetting().setMaxPerUser(1);
		bean.getHongBaoSetting().setAmountType(HongBaoAmountType.RANDOM);
		bean.getHongBaoSetting().setHongBaoFilterType(HongBaoFilterType.FILTER);

		CylaVanHongBaoSettingWrapper wrapper
				= (CylaVanHongBaoSettingWrapper) bean.getHongBaoSetting().getEntityWrapper();

		// The filter map is cleared, then the default filter is always enabled along with each
		// given id. With no ids only the default applies, and a repeated id just sets the same key
		// again.
		wrapper.getFilterIds().clear();
		wrapper.getFilterIds().put(UserFilterId.HONG_BAO_DEFAULT, true);
		for (Long id : filterIds) {
			wrapper.getFilterIds().put(id, true);
		}

		bean.getHongBaoContent().setTitle("红包标题");
		bean.getHongBaoContent().setDescription("红包描述");
		bean.saveHongBaoSetting();
		Assert.assertEquals("saveHongBaoOK", bean.getNotify());
		HibernateUtil.clearSession();

		ICylaVanHongBaoSettingLogic settingLogic
				= bean.getLogicService(ICylaVanHongBaoSettingLogic.class);
		return settingLogic.getEntity(bean.getHongBaoSetting().getId());
	}

	/**
	 * 用户 user 抢红包
	 * @param user 抢红包用户
	 * @param password 抢红包用户登录密码
	 * @param hongBaoSettingId 红包活动设置 id
	 * @param time 当前时间
	 * @return 返回抢到的红包
	 */
	public static CylaVanHongBao grabHongBao(
			CylaVanUser user, String password, Long hongBaoSettingId, Date time) {
		// Logs in as the grabbing user first, so the password must be that user's login password.
		LoginUtil4Test.login(user, password);

		CylaVanHongBaoBean hongBaoBean = TestCaseLunaCoreBase.getUiBeanStatic(CylaVanHongBaoBean.class);
		hongBaoBean.setCurrentTime(time);

		hongBaoBean.getRequestEnv().addParam("eid", hongBaoSettingId.toString());
		// The grabbed packet is returned as the bean produced it, not reloaded after the session
		// clear.
		CylaVanHongBao hongBao = hongBaoBean.grabHongBaoEx();
		Assert.assertEquals("grabSuccess", hongBaoBean.getNotify());
		HibernateUtil.clearSession();

		return hongBao;
	}

	/**
	 * 以红包活动结束时间之后一小时作为当前时间检查过期，使红包活动结束
	 * @param hongBaoSettingId 红包活动设置 id
	 */
	public static void makeHongBaoActivityTimeUp(Long hongBaoSettingId) {
		ICylaVanHongBaoSettingLogic settingLogic
				= TestCaseLunaCoreBase.getLogicServiceStatic(ICylaVanHongBaoSettingLogic.class);
		CylaVanHongBaoSetting setting = settingLogic.getEntity(hongBaoSettingId);
		// Uses the disabled date plus one hour as now; for example, a disabled date of 10:00 runs
		// the check at 11:00.
		settingLogic.checkExpireHongBaoSetting(DateUtil.addHour(setting.getDisabledDate(), 1));
		HibernateUtil.clearSession();
	}
}
