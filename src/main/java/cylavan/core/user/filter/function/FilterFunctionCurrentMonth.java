/*
 * Expands CURRENTMONTH(field) into a range test bounded by DateUtil's first and last dates of the
 * month that contains the given time.
 */
package cylavan.core.user.filter.function;

import java.util.Date;

import luna.util.DateUtil;

import org.springframework.stereotype.Service;

/**
 * 当前的一月
 */
@Service
public class FilterFunctionCurrentMonth extends FilterFunctionCurrentTimeBase {

	@Override
	public String getFunctionName() {
		return "CURRENTMONTH";
	}

	@Override
	protected Date getDateBegin(Date time) {
		return DateUtil.getFirstDateOfMonth(time);
	}

	@Override
	protected Date getDateEnd(Date time) {
		return DateUtil.getLastDateOfMonth(time);
	}
}
