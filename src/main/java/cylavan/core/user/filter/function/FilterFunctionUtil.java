/*
 * Runs every IFilterFunction bean over a SQL string in turn, with each function's output feeding
 * the next. The bean list is read from the Spring context on first use and kept in a static field.
 */
package cylavan.core.user.filter.function;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.core.LunaApp;

final public class FilterFunctionUtil {
	private static volatile List<IFilterFunction> _filterFunctions;
	
	private static List<IFilterFunction> getFilterFunctions() {
		if(_filterFunctions == null) {
			Map<String, IFilterFunction> fs = LunaApp.SINGLETON.getSpringContext().getBeansOfType(IFilterFunction.class);
			List<IFilterFunction> list = new ArrayList<>();
			List<IFilterFunction> dateFunctions = new ArrayList<>();
			
			// Date functions go last because the CURRENT* expansions emit DATELONGBEGIN and
			// DATELONGEND calls that still need expanding. The match is on exact class, so
			// subclasses are not moved, and the remaining beans keep map order.
			for(Map.Entry<String, IFilterFunction> en : fs.entrySet()) {	//日期函数排在最后处理
		        if(en.getValue().getClass().equals(FilterFunctionDateLong.class) ||
		        		en.getValue().getClass().equals(FilterFunctionTimeBeginLong.class) ||
		        		en.getValue().getClass().equals(FilterFunctionTimeEndLong.class)) {
		        	dateFunctions.add(en.getValue());
		        	continue;
		        }
		        list.add(en.getValue());
			}
			list.addAll(dateFunctions);
			_filterFunctions = list;
		}
		return _filterFunctions;
	}

	public static String handleFunction(String andSQL, Date time, Map<String, Object> params) {
		String sql = andSQL;
		List<IFilterFunction> filterFunctions = FilterFunctionUtil.getFilterFunctions();
		for(IFilterFunction ff : filterFunctions) {
			sql = ff.handle(sql, time, params);
		}
		return sql;
	}
}
