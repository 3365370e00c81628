/*
 * Binds the day-once, month-per-month calculation to the bid day and month rate config keys, as a
 * Spring bean the handler lookup can find.
 */
package cylavan.core.user.service.bonus.handler;

import cylavan.core.borrowing.bid.CylaVanBid;

import org.springframework.stereotype.Service;

@Service
public class ServiceBonusHandlerBidDayFixedMonthCalculte
		extends ServiceBonusHandlerBorrowBidDayFixedMonthCalculteBase<CylaVanBid> {

	@Override
	protected String getDayRateConfigKey() {
		return "data_service_bonus_bid_day";
	}

	@Override
	protected String getMonthRateConfigKey() {
		return "data_service_bonus_bid_month";
	}

}
