/*
 * Expands CURRENTDAY(field) into a range test from the start to the end of the day that contains
 * the given time, with both bounds taken from DateUtil.
 */
package cylavan.core.user.filter.function;

import java.util.Date;

import luna.util.DateUtil;

import org.springframework.stereotype.Service;

/**
 * 当前的一天
 */
@Service
public class FilterFunctionCurrentDay extends FilterFunctionCurrentTimeBase {

	@Override
	public String getFunctionName() {
		return "CURRENTDAY";
	}

	@Override
	protected Date getDateBegin(Date time) {
		return DateUtil.getDayBegin(time);
	}

	@Override
	protected Date getDateEnd(Date time) {
		return DateUtil.getDayEnd(time);
	}
}
