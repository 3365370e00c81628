/*
 * Wraps a red-packet setting entity for display. It formats the entity's dates and amount, builds
 * a title-truncated HTML link to the activity page, and works out which user-filter ids are
 * selected from two maps. getFilterIds parses the entity's filter id string once into a boolean
 * map, while getFilterIdsStr starts empty and holds string values written into it.
 * getFilterIdsTrue merges both maps, and getFilterIdStrFromMap joins that merge with semicolons.
 * Callers must set the hong bao content and user filters before getUrl* or getUserFilters return
 * anything useful.
 */
package cylavan.core.hongbao.setting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;
import luna.util.DateUtil;
import luna.util.MiscUtil;
import luna.util.StrUtil;
import luna.util.map.LunaBoolMap;

import cylavan.core.hongbao.content.CylaVanHongBaoContent;
import cylavan.core.user.filter.CylaVanUserFilter;

/**
 * 红包设置平铺类
 *
 */
public class CylaVanHongBaoSettingWrapper extends EntityWrpperWithUser<CylaVanHongBaoSetting>
{
	private static final long serialVersionUID = 4417702899744061356L;
	private Map<Long, Boolean> _filterIds;
	private Map<Long, String> _filterIdsStr;
	private CylaVanHongBaoContent _hongBaoContent;
	private List<CylaVanUserFilter> _userFilters;
	/**
	 * Live count supplied by callers; it is read only while the setting is OPENING.
	 */
	private int _successCount = 0;

	public CylaVanHongBaoSettingWrapper(CylaVanHongBaoSetting entity)
	{
		super(entity);
	}

	public void setSuccessCount(int successCount)
	{
		_successCount = successCount;
	}

	public int getSuccessCount()
	{
		// While OPENING, the value from setSuccessCount is returned; in any other state the
		// entity's stored count is returned and the field is ignored.
		if (getEntity().getHongBaoState() != HongBaoSettingState.OPENING)
		{
			return getEntity().getSuccessCount();
		}

		return _successCount;
	}

	/**
	 * 获取用户筛选包
	 * @return
	 */
	public List<CylaVanUserFilter> getUserFilters()
	{
		return _userFilters;
	}

	/**
	 * 设置用户筛选包
	 * @param userFilters
	 */
	public void setUserFilters(List<CylaVanUserFilter> userFilters)
	{
		_userFilters = userFilters;
	}

	/**
	 * 获取发红包日期
	 * @return
	 */
	public String getOpenDateD()
	{
		return DateUtil.getDateFull(getEntity().getOpenDate());
	}

	/**
	 * 获取红包关闭日期
	 * @return
	 */
	public String getClosedDateD()
	{
		return DateUtil.getDateFull(getEntity().getClosedDate());
	}

	/**
	 * 获取红包作废日期
	 * @return
	 */
	public String getDisabledDateD()
	{
		return DateUtil.getDateFull(getEntity().getDisabledDate());
	}

	/**
	 * 获取红包内容
	 * @return
	 */
	public CylaVanHongBaoContent getHongBaoContent()
	{
		return _hongBaoContent;
	}

	/**
	 * 设置红包内容
	 * @param hongBaoContent
	 */
	public void setHongBaoContent(CylaVanHongBaoContent hongBaoContent)
	{
		_hongBaoContent = hongBaoContent;
	}

	/**
	 * 获取红包金额
	 * @return
	 */
	public String getAmountD()
	{
		return MiscUtil.getMoneyFormat(getEntity().getAmount());
	}

	/**
	 * 是否设置了发红包日期
	 * @return
	 */
	public boolean isHasOpenDate()
	{
		// Null and non-positive timestamps both mean "no open date", so a stored 0 gives false.
		if (getEntity().getOpenDateLong() != null && getEntity().getOpenDateLong() > 0)
		{
			return true;
		}

		return false;
	}

	/**
	 * 是否有用户
	 * @return
	 */
	public boolean isHasUserList()
	{
		if (getEntity().getHongBaoFilterType() == HongBaoFilterType.USER)
		{
			return true;
		}

		return false;
	}

	/**
	 * 获取筛选器标识映射（字符串值）
	 * @return
	 */
	public Map<Long, String> getFilterIdsStr()
	{
		// Created lazily and empty; entries exist only if something writes into the returned map,
		// keyed by filter id with string flags.
		if (_filterIdsStr == null)
		{
			_filterIdsStr = new HashMap<Long, String>();
		}

		return _filterIdsStr;
	}

	/**
	 * 获取筛选器标识映射
	 * @return
	 */
	public Map<Long, Boolean> getFilterIds()
	{
		// Parsed once and cached, so later changes to the entity's filter id string are not picked
		// up. Every parsed id is mapped to true.
		if (_filterIds == null)
		{
			_filterIds = new LunaBoolMap<Long>();
			List<Long> filterIdsList = StrUtil.getTokens(getEntity().getFilterIdStr(), Long.class);
			for (Long id : filterIdsList)
			{
				_filterIds.put(id, true);
			}
		}

		return _filterIds;
	}
	
	/**
	 * 获取选中的筛选器标识列表
	 * @return
	 */
	public List<Long> getFilterIdsTrue()
	{
		Map<Long, Boolean> idMap = getFilterIds();

		List<Long> idList = new ArrayList<Long>();
		// Ids from the parsed map come first, then ids from the string map; an id that is true in
		// both maps is added twice.
		for (Map.Entry<Long, Boolean> en : idMap.entrySet())
		{
			if (en.getValue())
			{
				idList.add(en.getKey());
			}
		}
		
		Map<Long, String> idStrMap = getFilterIdsStr();
		for (Map.Entry<Long, String> en : idStrMap.entrySet())
		{
			// Boolean.valueOf accepts only "true" ignoring case: "TRUE" selects the id, while
			// "yes", "1" or null do not.
			if (Boolean.valueOf(en.getValue()))
			{
				idList.add(en.getKey());
			}
		}

		return idList;
	}
	
	/**
	 * 获取以分号分隔的选中筛选器标识字符串
	 * @return
	 */
	public String getFilterIdStrFromMap()
	{
		// Joins the merged ids with ";", so ids 3 and 7 become a single token string such as
		// "3;7".
		return StrUtil.getTokens(getFilterIdsTrue(), ";");
	}
	
	/**
	 * 获取较短的url
	 * @return
	 */
	public String getUrl4()
	{
		return getUrl(4);
	}
	

	/**
	 * 获取较短的url
	 * @return
	 */
	public String getUrl6()
	{
		return getUrl(6);
	}
	

	/**
	 * 获取较短的url
	 * @return
	 */
	public String getUrl12()
	{
		return getUrl(12);
	}
	

	/**
	 * 获取较短的url
	 * @return
	 */
	public String getUrl10()
	{
		return getUrl(10);
	}
	
	/**
	 * Shows the title cut to titleLength characters plus "..." when it is longer, with the full
	 * title as the tooltip. A 9-character title through getUrl6 shows its first 6 characters and
	 * "...". Escaping happens after the cut, so an entity is never split. Needs the hong bao
	 * content to be set first.
	 */
	private String getUrl(int titleLength)
	{
		String postfix = "";
		if(getHongBaoContent().getTitle().length() > titleLength )
		{
			postfix = "...";
		}
		// Positional arguments: %1$s is the URL, %2$s the shortened text, %3$s the full title;
		// only the two title values are escaped.
		return String.format("<a href='%1$s' target='_blank' title='%3$s'>%2$s</a>", getUrlOnly() , escapeHtml(StrUtil.getStrMax(getHongBaoContent().getTitle(), titleLength)) + postfix, escapeHtml(getHongBaoContent().getTitle()));
	}

	/**
	 * Replaces the five HTML-special characters so a title can sit in element text and in the
	 * single-quoted title attribute; null comes back as null.
	 */
	private static String escapeHtml(String text)
	{
		if (text == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				// The single quote must be escaped because getUrl delimits the title attribute
				// with single quotes.
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}


	@Override
	public String getUrlOnly(){
		// Activity page path keyed by the setting id in the eid parameter.
		return "/trade/activity/hongbao.htm?eid=" + getEntity().getCylaVanHongBaoSettingId();
	}
	
}
