/*
 * Expands CURRENTWEEK(field) into a range test bounded by DateUtil's first and last dates of the
 * week that contains the given time.
 */
package cylavan.core.user.filter.function;

import java.util.Date;

import luna.util.DateUtil;

import org.springframework.stereotype.Service;

/**
 * 当前的一周
 */
@Service
public class FilterFunctionCurrentWeek extends FilterFunctionCurrentTimeBase {

	@Override
	public String getFunctionName() {
		return "CURRENTWEEK";
	}

	@Override
	protected Date getDateBegin(Date time) {
		return DateUtil.getFirstDateOfWeek(time);
	}

	@Override
	protected Date getDateEnd(Date time) {
		return DateUtil.getLastDateOfWeek(time);
	}
}
