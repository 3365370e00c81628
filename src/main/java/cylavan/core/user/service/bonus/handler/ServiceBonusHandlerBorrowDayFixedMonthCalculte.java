/*
 * Binds the calculation that pays the day rate once and the month rate per month of the time count
 * to the borrow day and month config keys, as a Spring bean.
 */
package cylavan.core.user.service.bonus.handler;

import cylavan.core.borrowing.borrow.CylaVanBorrow;

import org.springframework.stereotype.Service;

@Service
public class ServiceBonusHandlerBorrowDayFixedMonthCalculte
		extends ServiceBonusHandlerBorrowBidDayFixedMonthCalculteBase<CylaVanBorrow> {

	@Override
	protected String getDayRateConfigKey() {
		return "data_service_bonus_borrow_day";
	}

	@Override
	protected String getMonthRateConfigKey() {
		return "data_service_bonus_borrow_month";
	}

}
