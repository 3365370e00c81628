/*
 * Registers DATELONGBEGIN, which adjusts the parsed date through DateUtil.getDayMillisecond with 0
 * before converting it; the end variant passes 999.
 */
package cylavan.core.user.filter.function;

import java.util.Date;

import luna.util.DateUtil;

import org.springframework.stereotype.Service;

/**
 * 日期起始转长整数
 */
@Service
public class FilterFunctionTimeBeginLong extends FilterFunctionDateLongBase {
	
	@Override
	public String getFunctionName() {
		return "DATELONGBEGIN";
	}

	@Override
	protected Date wrapDate(Date timeOperand) {
		return DateUtil.getDayMillisecond(timeOperand, 0);
	}
}
