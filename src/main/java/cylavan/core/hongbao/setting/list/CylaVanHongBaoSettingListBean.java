/*
 * Page bean that supplies red-packet setting data to views. It provides the count and total amount
 * of settings that are pending or opening, one setting chosen by the eid request parameter
 * together with its user filters, and paged lists of all settings or only the logged-in user's.
 * Spring prototype scope gives each lookup a new instance. Most getters query on the first call
 * and keep the result in a field, so later calls on the same instance reuse it;
 * isHongBaoSettingClosed queries every time. Lists come from the setting logic's cache methods and
 * then get title descriptions filled in.
 */
package cylavan.core.hongbao.setting.list;

import java.math.BigDecimal;
import java.util.List;

import luna.data.condition.page.LunaPage;
import luna.util.ArrayUtil;
import luna.util.MiscUtil;
import luna.util.StrUtil;

import cylavan.core.hongbao.setting.HongBaoSettingState;
import cylavan.core.hongbao.setting.ICylaVanHongBaoSettingLogic;
import cylavan.core.hongbao.setting.CylaVanHongBaoSetting;
import cylavan.core.hongbao.setting.CylaVanHongBaoSettingCondition;
import cylavan.core.hongbao.setting.CylaVanHongBaoSettingWrapper;
import cylavan.core.user.WebBeanUserSupportCylaVanDefaultNoEntity;
import cylavan.core.user.filter.ICylaVanUserFilterLogic;
import cylavan.core.user.filter.CylaVanUserFilter;
import cylavan.core.user.filter.CylaVanUserFilterCondition;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 红包设置列表Bean
 *
 */
@Scope("prototype")
@Controller(value = "cylaVanHongBaoSettingListBean")
public class CylaVanHongBaoSettingListBean extends WebBeanUserSupportCylaVanDefaultNoEntity
{
	private CylaVanHongBaoSetting _hongBaoSetting4Grabing;
	private LunaPage<CylaVanHongBaoSetting> _allHongBaoSettings;
	private LunaPage<CylaVanHongBaoSetting> _allHongBaoSettingsUser;
	/**
	 * A null Boolean means "not computed yet"; after the first call it holds the answer.
	 */
	private Boolean _hasOpenPendingOrOpenning;
	private BigDecimal _openPendingOrOpenningAmount;
	private Integer _openPendingOrOpenningCount;
	
	/**
	 * 是否有待定开放或者开放的红包，通过数量查询
	 * @return
	 */
	public boolean isHasOpenPendingOrOpenningByCount()
	{
		// Count-based check; when the count is 0 both tip getters return an empty string.
		if (getOpenPendingOrOpenningCount() > 0)
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * 通过数量来获取待定开放或者开放的红包的摘要信息，通过数量查询
	 * @return
	 */
	public String getOpenPendingOrOpenningCountTip()
	{
		if (isHasOpenPendingOrOpenningByCount())
		{
			// A count of 3 gives "(3)".
			return "(" + getOpenPendingOrOpenningCount() +")";
		}
		
		return "";
	}
	
	/**
	 * 通过数量来获取待定开放或者开放的红包的详细信息，通过数量查询
	 * @return
	 */
	public String getOpenPendingOrOpenningCountTipEx()
	{
		if (isHasOpenPendingOrOpenningByCount())
		{
			return getOpenPendingOrOpenningCount() + "个红包活动即将开放或正在派送";
		}
		
		return "";
	}
	
	/**
	 * 获取将要开放或者正在开放的总数，通过数量查询
	 * @return
	 */
	public int getOpenPendingOrOpenningCount()
	{
		if (_openPendingOrOpenningCount == null)
		{
			CylaVanHongBaoSettingCondition cd = new CylaVanHongBaoSettingCondition();
			cd.inStates(HongBaoSettingState.OPEN_PENDING, HongBaoSettingState.OPENING);
			ICylaVanHongBaoSettingLogic settingLogic = getLogicService(ICylaVanHongBaoSettingLogic.class);
			// Counts settings in either the OPEN_PENDING or the OPENING state; the result is
			// cached in the field after the first query.
			_openPendingOrOpenningCount = settingLogic.getDataCount(cd);
		}
		
		return _openPendingOrOpenningCount;
	}
	
	/**
	 * 是否有待定开放或者开放的红包，通过金额查询
	 * @return
	 */
	public boolean isHasOpenPendingOrOpenning()
	{
		if (_hasOpenPendingOrOpenning == null)
		{
			_hasOpenPendingOrOpenning = false;
			// Only a positive total counts, so a total of 0.00 gives false.
			if (getOpenPendingOrOpenningAmount().compareTo(BigDecimal.ZERO) > 0)
			{
				_hasOpenPendingOrOpenning = true;
			}
		}
		
		return _hasOpenPendingOrOpenning;
	}
	
	/**
	 * 获取将要开放或者正在开放总额，通过金额查询
	 * @return
	 */
	public BigDecimal getOpenPendingOrOpenningAmount()
	{
		if (_openPendingOrOpenningAmount == null)
		{
			CylaVanHongBaoSettingCondition cd = new CylaVanHongBaoSettingCondition();
			cd.queryOpenPendingOrOpenningAmount();
			ICylaVanHongBaoSettingLogic settingLogic = getLogicService(ICylaVanHongBaoSettingLogic.class);
			// The sum comes back as text. When it has no text, the total falls back to 0.00 so
			// that comparisons and formatting never see null.
			String val = settingLogic.getScalar(cd);
			if (StrUtil.hasText(val))
			{
				_openPendingOrOpenningAmount = new BigDecimal(val);
			}
			else
			{
				_openPendingOrOpenningAmount = new BigDecimal("0.00");
			}
		}
		
		return _openPendingOrOpenningAmount;
	}
	
	/**
	 * 获取将要开放或者正在开放总额显示，通过金额查询
	 * @return
	 */
	public String getOpenPendingOrOpenningAmountD()
	{
		return MiscUtil.getMoneyFormat(getOpenPendingOrOpenningAmount());
	}
	
	/**
	 * 获取正在抢红包的红包
	 * @return
	 */
	public CylaVanHongBaoSetting getHongBaoSetting4Grabing()
	{
		if (_hongBaoSetting4Grabing == null)
		{
			ICylaVanHongBaoSettingLogic settingLogic = getLogicService(ICylaVanHongBaoSettingLogic.class);
			// Looked up in the cache by the eid parameter. On a miss the method returns null, and
			// because the field stays null the lookup repeats on the next call.
			_hongBaoSetting4Grabing = settingLogic.getValueFromCache(getParamEid());

			if (_hongBaoSetting4Grabing != null)
			{
				settingLogic.fillTilteDescription(ArrayUtil.toList(_hongBaoSetting4Grabing));
				
				// Casts the entity's wrapper to this package's wrapper. Its selected filter ids
				// drive a cached user-filter query, the templates are filled, and the list is
				// attached to the wrapper so views can read it through getUserFilters.
				CylaVanHongBaoSettingWrapper wrapper = (CylaVanHongBaoSettingWrapper) _hongBaoSetting4Grabing.getEntityWrapper();
				List<Long> userFilterIds = wrapper.getFilterIdsTrue();
				CylaVanUserFilterCondition cd = new CylaVanUserFilterCondition();
				cd.inIds(userFilterIds);
				ICylaVanUserFilterLogic userFilterLogic = getLogicService(ICylaVanUserFilterLogic.class);
				List<CylaVanUserFilter> userFilters = userFilterLogic.getItemsFromCache(cd);//从缓存中获取筛选包
				userFilterLogic.fillTemplate(userFilters);
				wrapper.setUserFilters(userFilters);
			}
		}

		return _hongBaoSetting4Grabing;
	}
	
	/**
	 * 判断红包活动是否已经关闭
	 * @return
	 */
	public boolean isHongBaoSettingClosed()
	{
		ICylaVanHongBaoSettingLogic hongBaoSettingLogic = getLogicService(ICylaVanHongBaoSettingLogic.class);
		return hongBaoSettingLogic.isHongBaoSettingClosed(getParamEid());
	}
	
	/**
	 * 获取所有的红包
	 * @return 所有的红包
	 */
	public LunaPage<CylaVanHongBaoSetting> getAllHongBaoSettings()
	{
		if (_allHongBaoSettings == null)
		{
			CylaVanHongBaoSettingCondition cd = getPagingCondition(new CylaVanHongBaoSettingCondition());
			cd.addSumField("amount", 3);
			cd.addSumField("hongBaoCount", 4, false);
			cd.excludeState(HongBaoSettingState.OPENING);//排除正在开放的数据，第一页时会单独加在最前面
			cd.orderByDescCreatedDate();
			_allHongBaoSettings = getHongBaoSettings(cd);
			
			List<CylaVanHongBaoSetting> openingHongBaoSetttings = getOpeningHongBaoSettings();
			// Opening settings are prepended only on page 1, and the total grows by their number.
			// For example, 20 other settings plus 2 opening ones report 22, and page 1 shows the 2
			// opening ones ahead of its regular rows.
			if (!openingHongBaoSetttings.isEmpty() && cd.getIndex() == 1)
			{
				_allHongBaoSettings.getItems().addAll(0, openingHongBaoSetttings);
				_allHongBaoSettings.setTotalCount(_allHongBaoSettings.getTotalCount() + openingHongBaoSetttings.size());
			}

			ICylaVanHongBaoSettingLogic settingLogic = getLogicService(ICylaVanHongBaoSettingLogic.class);
			// Runs over the merged list so that the prepended opening settings also get their
			// titles.
			settingLogic.fillTilteDescription(_allHongBaoSettings.getItems());
		}

		return _allHongBaoSettings;
	}
	
	private List<CylaVanHongBaoSetting> getOpeningHongBaoSettings()
	{
		// A fresh condition restricted to the OPENING state, newest first, read through the cache.
		CylaVanHongBaoSettingCondition cd = getPagingCondition(new CylaVanHongBaoSettingCondition());
		cd.eqHongBaoSettingState(HongBaoSettingState.OPENING);//只查询正在开放的数据
		cd.orderByDescCreatedDate();
		ICylaVanHongBaoSettingLogic settingLogic = getLogicService(ICylaVanHongBaoSettingLogic.class);
		return settingLogic.getItemsFromCache(cd);
	}
	
	private LunaPage<CylaVanHongBaoSetting> getHongBaoSettings(CylaVanHongBaoSettingCondition cd)
	{
		ICylaVanHongBaoSettingLogic settingLogic = getLogicService(ICylaVanHongBaoSettingLogic.class);
		// Reads the page from the cache and fills title descriptions on its items before returning
		// it.
		LunaPage<CylaVanHongBaoSetting> settings = settingLogic.getPageFromCache(cd);
		settingLogic.fillTilteDescription(settings.getItems());
		return settings;
	}

	/**
	 * 获取所有的红包用户自己的
	 * @return 所有的红包用户自己的
	 */
	public LunaPage<CylaVanHongBaoSetting> getAllHongBaoSettingsUser()
	{
		if (_allHongBaoSettingsUser == null)
		{
			CylaVanHongBaoSettingCondition cd = getPagingCondition(new CylaVanHongBaoSettingCondition());
			// Restricted to the logged-in user's id; getLoginUser() is dereferenced directly, so a
			// logged-in user is required.
			cd.eqUserId(getLoginUser().getId());
			cd.orderByDescCreatedDate();
			_allHongBaoSettingsUser = getHongBaoSettings(cd);
			ICylaVanHongBaoSettingLogic settingLogic = getLogicService(ICylaVanHongBaoSettingLogic.class);
			settingLogic.fillTilteDescription(_allHongBaoSettingsUser.getItems());
		}
	
		return _allHongBaoSettingsUser;
	}

}
