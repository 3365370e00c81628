/*
 * Rejects an auto-bid when its date-range option is on and the check time falls outside the range
 * from the minimum to the maximum available date. In that case it records a reason showing the
 * three dates as year-month-day. With the option off, or with the time inside the range, it passes
 * without writing a reason.
 */
package cylavan.core.borrowing.bid.auto.hit;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import luna.util.DateUtil;

import cylavan.core.borrowing.bid.auto.CylaVanAutoBid;
import cylavan.core.borrowing.bid.auto.CylaVanAutoBidWrapper;
import cylavan.core.borrowing.borrow.CylaVanBorrow;

import org.springframework.stereotype.Service;

/**
 * 检验自动投标的有效期限
 */
@Service
public class AutoBidHitAvailableDate extends AutoBidHitBase {

	@Override
	protected boolean hit(CylaVanAutoBid autoBid, CylaVanAutoBidWrapper autoBidWrapper, CylaVanBorrow borrow, Map<String, Object> data, Date time, BigDecimal amountLeftBefore) {
		if (autoBidWrapper.isHasAvailableDateLimit()) {
			// before and after are strict, so a time equal to either bound passes, which makes
			// both ends inclusive.
			if (time.before(autoBid.getMinAvailableDate()) || time.after(autoBid.getMaxAvailableDate())) {
				String reason = String
					.format("有效时间段为：%1$s至%2$s，目前时间：%3$s",
					DateUtil.getDateYearMonthDay(autoBid.getMinAvailableDate()),
					DateUtil.getDateYearMonthDay(autoBid.getMaxAvailableDate()),
					DateUtil.getDateYearMonthDay(time));
				AutoBidHitUtil.setReason(data, reason);
				return false;
			}
		}
		return true;
	}
	
}
