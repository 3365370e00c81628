/*
 * Binds the fixed-rate calculation, which ignores the time count, to the borrow day and month
 * config keys and registers it as a Spring bean.
 */
package cylavan.core.user.service.bonus.handler;

import cylavan.core.borrowing.borrow.CylaVanBorrow;

import org.springframework.stereotype.Service;

@Service
public class ServiceBonusHandlerBorrowDayMonthFixedRate
		extends ServiceBonusHandlerBorrowBidFixedRateBase<CylaVanBorrow> {

	@Override
	protected String getDayRateConfigKey() {
		return "data_service_bonus_borrow_day";
	}

	@Override
	protected String getMonthRateConfigKey() {
		return "data_service_bonus_borrow_month";
	}

}
