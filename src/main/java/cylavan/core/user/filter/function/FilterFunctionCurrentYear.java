/*
 * Expands CURRENTYEAR(field) into a range test bounded by DateUtil's first and last dates of the
 * year that contains the given time.
 */
package cylavan.core.user.filter.function;

import java.util.Date;

import luna.util.DateUtil;

import org.springframework.stereotype.Service;

/**
 * 当前的一年
 */
@Service
public class FilterFunctionCurrentYear extends FilterFunctionCurrentTimeBase {

	@Override
	public String getFunctionName() {
		return "CURRENTYEAR";
	}

	@Override
	protected Date getDateBegin(Date time) {
		return DateUtil.getFirstDateOfYear(time);
	}

	@Override
	protected Date getDateEnd(Date time) {
		return DateUtil.getLastDateOfYear(time);
	}
}
