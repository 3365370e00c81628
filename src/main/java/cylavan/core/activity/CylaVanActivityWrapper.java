/*
 * Adds display values and runtime state to an activity: formatted dates, a state label, a check of
 * the current time against the date range, and a filter-id map parsed once from the stored
 * semicolon string. The current time and handler are set from outside before isActivityEnabled,
 * getStateD or getHandler are used.
 */
package cylavan.core.activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import luna.data.EntityWrapper;
import luna.util.DateUtil;
import luna.util.StrUtil;
import luna.util.map.LunaBoolMap;

public class CylaVanActivityWrapper extends EntityWrapper<CylaVanActivity>
{
	public CylaVanActivityWrapper(CylaVanActivity entity)
	{
		super(entity);
	}

	private static final long serialVersionUID = -6709251862599074134L;

	/**********************
	 * 					  *
	 *   UI方法           *
	 *   			      *
	 **********************/
	public String getBeginDateD()
	{
		return DateUtil.getDateYearMonthDay(getEntity().getBeginDate());
	}
	
	public String getEndDateD()
	{
		return DateUtil.getDateYearMonthDay(getEntity().getEndDate());
	}
	
	public String getStateD()
	{
		if(isActivityEnabled())
		{
			return "有效中";
		}
		else
		{
			return "已失效";
		}
	}
	
	public boolean isActivityEnabled()
	{
		// Both ends are inclusive: a time exactly equal to the begin or end date counts as
		// enabled.
		if(getCurrentTime().after(getEntity().getEndDate())|| getCurrentTime().before(getEntity().getBeginDate()))
		{
			return false;
		}
		else
		{
			return true;
		}
	}
	
	public Map<Long, Boolean> getFilterIds()
	{
		// The map is built only on the first call; changes to the stored string after that are not
		// seen, while changes made to the map are what getFilterIdStrFromMap writes back.
		if(_filterIds == null)
		{
			_filterIds = new LunaBoolMap<Long>();
			List<Long> filterIdsList = StrUtil.getTokens(getEntity().getFilterIdsStr(), Long.class);
			for(Long id : filterIdsList)
			{
				_filterIds.put(id, true);
			}
		}
		return _filterIds;
	}
	
	/**
	 * 返回ture状态的Key集合
	 * @return
	 */
	public List<Long> getFilterIdsTrue()
	{
		Map<Long, Boolean> idMap = getFilterIds();
		List<Long> idList = new ArrayList<Long>();
		for(Map.Entry<Long, Boolean> en : idMap.entrySet())
		{
			// Only ids whose value is true are returned, in the map's iteration order.
			if(en.getValue())
			{
				idList.add(en.getKey());
			}
		}
		return idList;
	}
	
	public String getFilterIdStrFromMap()
	{
		// Ids 3 and 7 marked true become "3;7".
		return StrUtil.getTokens(getFilterIdsTrue(), ";");
	}
	
	public IActivityHandler getHandler() 
	{
		return _handler;
	}

	public void setHandler(IActivityHandler handler)
	{
		this._handler = handler;
	}

	private IActivityHandler _handler;
	private Map<Long, Boolean> _filterIds;
}
