/*
 * Registers DATELONGEND, which adjusts the parsed date through DateUtil.getDayMillisecond with 999
 * before converting it; the begin variant passes 0.
 */
package cylavan.core.user.filter.function;

import java.util.Date;

import luna.util.DateUtil;

import org.springframework.stereotype.Service;

/**
 * 日期截至转长整数
 */
@Service
public class FilterFunctionTimeEndLong extends FilterFunctionDateLongBase {

	@Override
	public String getFunctionName() {
		return "DATELONGEND";
	}

	@Override
	protected Date wrapDate(Date timeOperand) {
		return DateUtil.getDayMillisecond(timeOperand, 999);
	}
}
