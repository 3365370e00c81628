/*
 * Generic web bean for listing operation-log rows. It names the entity, logic and condition
 * classes the WebBeanUserSupport machinery needs, and it offers the number of entries created
 * today.
 */
package luna.core.bizz.sys.oplog;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.WebBeanUserSupport;

/**
 * Base bean of LunaOpLogData.
 * 
 */
public abstract class LunaOpLogDataBeanBase<U extends LunaUserBase, UL extends ILunaUserLogicBase<U>> 
	extends WebBeanUserSupport<LunaOpLogData, ILunaOpLogDataLogic, LunaOpLogDataCondition, U, UL>
{

	public static final String PARAM_OP_RESULT = "opresult";
	
	/**
	 * Null until first read, then kept for the life of this bean instance.
	 */
	private Integer _todayNewLogCount;
	
	@Override
	public Class<LunaOpLogData> getEntityClass()
	{
		return LunaOpLogData.class;
	}

	@Override
	public Class<ILunaOpLogDataLogic> getLogicServiceClass()
	{
		return ILunaOpLogDataLogic.class;
	}

	@Override
	public Class<LunaOpLogDataCondition> getConditionClass()
	{
		return LunaOpLogDataCondition.class;
	}
	
	/**
	 * The first call counts entries for the day of getCurrentTime(); later calls return that
	 * cached number even if new entries are written.
	 */
	public int getTodayNewLogCount()
	{
		if (_todayNewLogCount == null)
			_todayNewLogCount = getLogicService().getTodayNewLogCount(getCurrentTime());
		
		return _todayNewLogCount.intValue();
	}
}
