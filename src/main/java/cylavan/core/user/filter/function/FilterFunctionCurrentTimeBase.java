/*
 * Shared expansion for the CURRENT* functions. Subclasses supply the begin and end of the period
 * for the given time, and handleFunction writes a bounded comparison on the operand.
 */
package cylavan.core.user.filter.function;

import java.util.Date;
import java.util.Map;

import luna.util.DateUtil;

/**
 * 当前的时间段基类
 */
abstract public class FilterFunctionCurrentTimeBase extends FilterFunctionBase {

	protected abstract Date getDateBegin(Date time);

	protected abstract Date getDateEnd(Date time);
	
	@Override
	protected String handleFunction(String functionStrRaw, String operand, Date time,
			Map<String, Object> params) {
		// The output still holds DATELONGBEGIN and DATELONGEND calls, which FilterFunctionUtil
		// expands later because it runs the date functions last. For example, CURRENTDAY(t)
		// becomes (t >= DATELONGBEGIN(...) and t <= DATELONGEND(...)).
		Date dateBegin = this.getDateBegin(time);
		Date dateEnd = this.getDateEnd(time);
		//构造SQL表达式
		//字段 >= 开始时间 and 字段 <= 结束时间
		String target = String.format("(%1$s >= DATELONGBEGIN(%2$s) and %1$s <= DATELONGEND(%3$s))",
				operand, 
				DateUtil.getDateFull(dateBegin), 
				DateUtil.getDateFull(dateEnd));
		return target;
	}
}
