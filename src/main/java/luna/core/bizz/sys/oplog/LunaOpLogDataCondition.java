/*
 * Query condition for operation-log rows. It filters on result, type and related key, and it
 * orders by id. The type filter from URL parameters goes through the opTypeInt column, and the
 * result filter comes from the request parameter "opresult".
 */
package luna.core.bizz.sys.oplog;

import java.util.List;

import luna.core.bizz.basicdata.user.ConditionUser;
import luna.core.ui.ILunaRequestEnv;
import luna.util.StrUtil;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpType;

/**
 * LunaOpLogData condition class.
 * 
 */
public class LunaOpLogDataCondition extends ConditionUser<LunaOpLogData>
{
    
	public LunaOpLogDataCondition()
	{
		// Makes the generic URL type parameter filter on the stored int column rather than on the
		// enum.
		setUrlParamTypeColumn("opTypeInt");
	}

	@Override
	public void doCustomFilter()
	{
		// The custom filter data is cast to ILunaRequestEnv, so it must hold one when this runs.
		ILunaRequestEnv requestEnv = (ILunaRequestEnv) getCustomFilterData();

		String opResultTokenStr = requestEnv.getParam(LunaOpLogDataBean.PARAM_OP_RESULT);
		// The parameter is a token list, so one request can filter on several result values
		// through the IN condition below.
		List<Integer> opResults = StrUtil.getTokens(opResultTokenStr, Integer.class);
		addWhereCondition(in("opResultInt", opResults));
	}

	public void eqOpResult(LunaOpResult opResult)
	{
		addWhereCondition(eq("opResultInt", opResult.getValue()));
	}
	
	public void eqOpType(LunaOpType opType)
	{
		addWhereCondition(eq("opTypeInt", opType.getValue()));
	}
	
	public void eqFkey(Long fkey)
	{
		addWhereCondition(eq("fkey", fkey));
	}

	/**
	 * Newest entries come first, since ids are generated as entries are saved.
	 */
	public void orderByDescLunaOpLogDataId()
	{
		orderByDesc("lunaOpLogDataId");
	}
	
}
