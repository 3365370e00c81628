/*
 * Expands calls to one named function inside a filter SQL string. handle finds each "NAME(" call
 * and passes it to the subclass's handleFunction, which builds the replacement text. handle then
 * substitutes that text into the SQL and repeats until no call remains.
 */
package cylavan.core.user.filter.function;

import java.util.Date;
import java.util.Map;

import luna.core.logic.LogicAbstract;

import cylavan.core.user.filter.CylaVanUserFilter;

/**
 * 函数基类
 */
abstract public class FilterFunctionBase extends LogicAbstract<CylaVanUserFilter>
	implements IFilterFunction {	

	protected abstract String handleFunction(String functionStrRaw, String
			operand, Date time, Map<String, Object> params);

	@Override
	public String handle(String andSQL, Date time, Map<String, Object> params) {
		String function = this.getFunctionName();
		String sql = andSQL;
		{
			String fs = function + "(";
			int index1 = sql.indexOf(fs);
			while(index1 >= 0) {
				int index2 = sql.indexOf(')', index1);
				
				String functionStrRaw = sql.substring(index1, index2 + 1);	//取出函数字符串原文
				// The operand is the text between the parentheses, so CURRENTDAY(u.t) gives u.t.
				String sqlPlaceHolder = functionStrRaw.replace(fs, "").replace(")", "");//得到关联字段
				String target = this.handleFunction(functionStrRaw, sqlPlaceHolder, time, params);
				// String.replace swaps every identical call at once, and the search then restarts
				// from the beginning of the new string.
				sql = sql.replace(functionStrRaw, target);
				
				index1 = sql.indexOf(fs);
			}
		}
		return sql;
	}
}
