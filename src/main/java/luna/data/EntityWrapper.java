/*
 * View-side companion to one entity, holding a snapshot time, audit display items, URL parameters
 * and an optional page index, and formatting dates through DateUtil. Both URL builders read the
 * hooks getDynamicUrlRoot, getUrlIdParamName and getExtraDynamicUrlPart, which return empty
 * strings here. As a result both URLs stay empty unless a subclass overrides the root. getUrlOnly
 * delegates to the dynamic form.
 */
package luna.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.data.audit.IAuditShowItem;
import luna.util.DateUtil;
import luna.util.StrUtil;

public class EntityWrapper<T extends EntityAbstract> implements IEntityWrapper<T> 
{
	private static final long serialVersionUID = -5993851730506275681L;
	
	private T _entity; 
	/**
	 * Captured when the wrapper is built, not when read, so every formatting call on one wrapper
	 * sees the same time unless setCurrentTime replaces it.
	 */
	private Date _currentTime = new Date(); 
	private List<IAuditShowItem> _auditingShowData = new ArrayList<IAuditShowItem>();
	private Map<String, String> _dynamicUrlParams = new HashMap<String, String>();
	private Integer _pageIndex;
	
	public EntityWrapper(T entity)
	{
		this._entity = entity;
	}
	
	public Date getCurrentTime() 
	{
		return _currentTime;
	}
	public void setCurrentTime(Date currentTime) 
	{
		this._currentTime = currentTime;
	}
	
	public T getEntity() 
	{
		return _entity;
	}
	
	/**
	 * Copies only the creation date from src to dist; no other state is touched here.
	 */
	public void copy(T src, T dist) 
	{
		dist.setCreatedDate(src.getCreatedDate());
	}
	
	public String getDateFull(Date time)
	{
		return DateUtil.getDateFull(time);
	}
	public String getDateYearMonth(Date time)
	{
		return DateUtil.getDateYearMonth(time);
	}
	public String getDateYearMonthDay(Date time)
	{
		return DateUtil.getDateYearMonthDay(time);
	}
	public String getDateYearMonthDayHourMin(Date time)
	{
		return DateUtil.getDateYearMonthDayHourMin(time);
	}
	public String getDateMonthDayHourMin(Date time)
	{
		return DateUtil.getDateString(time, "MM-dd HH:mm");
	}
	public String getDateMonthDay(Date time)
	{
		return DateUtil.getDateMonthDay(time);
	}
	
	public String getCreatedDateFull()
	{
		return getDateFull(getEntity().getCreatedDate());
	}
	public String getCreatedDateMonthDayHourMin()
	{
		return DateUtil.getDateString(getEntity().getCreatedDate(), "MM-dd HH:mm");
	}
	public String getCreatedDateYearMonth()
	{
		return getDateYearMonth(getEntity().getCreatedDate());
	}
	public String getCreatedDateYearMonthDay()
	{
		return getDateYearMonthDay(getEntity().getCreatedDate());
	}
	public String getCreatedDateYearMonthDayHourMin()
	{
		return getDateYearMonthDayHourMin(getEntity().getCreatedDate());
	}
	public String getCreatedDateMonthDay()
	{
		return getDateMonthDay(getEntity().getCreatedDate());
	}
	public String getCreatedDateHourMinSecond()
	{
		return DateUtil.getDateString(getEntity().getCreatedDate(), "HH:mm:ss");
	}
	
	public List<IAuditShowItem> getAuditingShowData() 
	{
		return _auditingShowData;
	}
	
	@SuppressWarnings("unchecked")
	public <E extends EntityWrapper<T>> E addAuditShowItem(IAuditShowItem item)
	{
		_auditingShowData.add(item);
		return (E)this;
	}
	
	public void addDynamicUrlParam(String name, String value)
	{
		// A repeated name replaces the earlier value.
		_dynamicUrlParams.put(name, value);
	}
	
	public Integer getPageIndex() 
	{
		return _pageIndex;
	}
	public void setPageIndex(Integer pageIndex) 
	{
		this._pageIndex = pageIndex;
	}
	
	public String getDynamicUrlRoot() 
	{
		return "";
	}
	
	protected String getUrlIdParamName() 
	{
		return "";
	}
	
	/**
	 * Appends the id parameter and then the page index to the root. Example: root "/news/view.do",
	 * id name "newsId", id 7 and index 2 give "/news/view.do?newsId=7&index=2". Without an id name
	 * or index, the root alone is returned.
	 */
	public String getDynamicUrlEntity() 
	{	
		if(StrUtil.hasText(getDynamicUrlRoot()))
		{
			String url = getDynamicUrlRoot();
			String idParamName = getUrlIdParamName();
			if(StrUtil.hasText(idParamName))
			{
				url += "?" + idParamName +"=" + getEntity().getId();
			}
			
			if(getPageIndex() != null)
			{
				url += "&index="+getPageIndex();
			}
			return url;
		}
		else
		{
			return "";
		}
	}
	
	public String getStaticUrlEntity() 
	{
		if(StrUtil.hasText(getDynamicUrlRoot()))
		{
			// Drops everything from the root's last slash onward, then appends the extra part,
			// "/", the id, and the page index with no separator. Example: root "/news/view.do",
			// extra "", id 7 and index 2 give "/news/72.html".
			int lastIndex = getDynamicUrlRoot().lastIndexOf("/");
			String subUrl = getDynamicUrlRoot().substring(0, lastIndex);
			String staticURL = subUrl + getExtraDynamicUrlPart() + "/" + getEntity().getId();
			
			if(getPageIndex() != null)
			{
				staticURL += getPageIndex();
			}
			staticURL += ".html";
			
			return staticURL;
		}
		else
		{
			return "";
		}
	}
	
	protected String getExtraDynamicUrlPart() 
	{
		return "";
	}
	
	public String getUrlOnly()
	{
		return getDynamicUrlEntity();
	}
}
