/*
 * Parses the operand with DateUtil.getDate, passes the date through the wrapDate hook, and returns
 * the text form of DateUtil.getDateLong for the result.
 */
package cylavan.core.user.filter.function;

import java.util.Date;
import java.util.Map;

import luna.util.DateUtil;

/**
 * 字符串日期转变成长整数日期(日期+时间)基类
 */
abstract public class FilterFunctionDateLongBase extends FilterFunctionBase {

	/**
	 * The default hook returns the parsed date unchanged, and subclasses override it to adjust the
	 * time.
	 */
	protected Date wrapDate(Date timeOperand) {
		return timeOperand;
	}

	@Override
	protected String handleFunction(String functionStrRaw, String operand, Date time,
			Map<String, Object> params) {
		Date timeOperand = DateUtil.getDate(operand);
		timeOperand = this.wrapDate(timeOperand);
		return DateUtil.getDateLong(timeOperand).toString();
	}
}
