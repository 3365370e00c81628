/*
 * Binds the fixed-rate calculation, which ignores the time count, to the bid day and month rate
 * config keys as a Spring bean.
 */
package cylavan.core.user.service.bonus.handler;

import cylavan.core.borrowing.bid.CylaVanBid;

import org.springframework.stereotype.Service;

@Service
public class ServiceBonusHandlerBidDayMonthFixedRate extends ServiceBonusHandlerBorrowBidFixedRateBase<CylaVanBid> {

	@Override
	protected String getDayRateConfigKey() {
		return "data_service_bonus_bid_day";
	}

	@Override
	protected String getMonthRateConfigKey() {
		return "data_service_bonus_bid_month";
	}

}
