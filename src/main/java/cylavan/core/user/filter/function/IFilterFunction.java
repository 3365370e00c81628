/*
 * Contract for one SQL filter function: the name matched in "NAME(" form, and the rewrite of a SQL
 * string for a given time and parameters.
 */
package cylavan.core.user.filter.function;

import java.util.Date;
import java.util.Map;

import luna.core.logic.ILogic;

import cylavan.core.user.filter.CylaVanUserFilter;

/**
 * 函数接口
 */
public interface IFilterFunction extends ILogic<CylaVanUserFilter> {
	String getFunctionName();
	String handle(String andSQL, Date time, Map<String, Object> params);
}
