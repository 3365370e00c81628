/*
 * Activity handler that issues TI borrows when the system runs the TI activity. getDescription
 * first checks that a TI borrower exists and that its available balance covers a new child borrow,
 * and returns a warning if either check fails. Otherwise it returns a one-line rule summary built
 * from configuration values. handle delegates to makeTiBorrowBySys and reports how many borrows it
 * made.
 */
package cylavan.core.borrowing.borrow.ti;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

import luna.util.MiscUtil;
import luna.util.WebEnv;

import cylavan.core.activity.ActivityHandlerBase;
import cylavan.core.activity.CylaVanActivity;
import cylavan.core.user.CylaVanUser;

import org.springframework.stereotype.Service;

/**
 * 体验标的发标活动 <br>
 */
@Service("tiBorrowActivityHandler")
public class TiBorrowActivityHandler extends ActivityHandlerBase implements ITiBorrowActivityHandler {

	@Override
	public String getName() {
		return "体验标活动";
	}

	@Override
	public String getDescription() {
		// The checks are ordered: no TI borrower is reported first, and the balance check runs
		// only once a borrower exists, so getBorrowerTi is expected to return non-null when it is
		// read for the balance warning.
		ICylaVanBorrowTiLogic borrowTiLogic = getService(ICylaVanBorrowTiLogic.class);
		if (!borrowTiLogic.checkTiBorrower()) {
			return "警告：没有体验标账户!";
		}

		// 判断体验父标的可用余额是否够发子标
		if (!borrowTiLogic.checkBorrowerTiAvailableAmount(new Date())) {
			CylaVanUser tiBorrower = borrowTiLogic.getBorrowerTi();
			BigDecimal min = borrowTiLogic.getMaxInterestNeeded2MakeTiBorrow();
			return String.format("警告：体验标账户%1$s的可用余额不足，最小可用余额为：%2$s元",tiBorrower.getName(),min);
		}

		int hour = WebEnv.SINGLETON.getConfig("data_ti_borrow_first_hour", Integer.class);
		int dayCount = WebEnv.SINGLETON.getConfig("data_ti_borrow_count_per_day", Integer.class);
		int availableMin = WebEnv.SINGLETON.getConfig("data_ti_borrow_available_mins", Integer.class);
		// Money is rounded to 2 places and rates to 4, both HALF_UP, before formatting.
		BigDecimal amount = WebEnv.SINGLETON.getConfig("data_ti_borrow_amount", BigDecimal.class).setScale(2,  RoundingMode.HALF_UP);

		int dayCountMin = WebEnv.SINGLETON.getConfig("data_ti_min_timecount_day", Integer.class);
		int dayCountMax = WebEnv.SINGLETON.getConfig("data_ti_max_timecount_day", Integer.class);
		BigDecimal dayRateMin = WebEnv.SINGLETON.getConfig("data_ti_min_borrow_rate_day", BigDecimal.class).setScale(4,  RoundingMode.HALF_UP);
		BigDecimal dayRateMax = WebEnv.SINGLETON.getConfig("data_ti_max_borrow_rate_day", BigDecimal.class).setScale(4,  RoundingMode.HALF_UP);
		int monthCountMin = WebEnv.SINGLETON.getConfig("data_ti_min_timecount_month", Integer.class);
		int monthCountMax = WebEnv.SINGLETON.getConfig("data_ti_max_timecount_month", Integer.class);
		BigDecimal monthRateMin = WebEnv.SINGLETON.getConfig("data_ti_min_borrow_rate_month", BigDecimal.class).setScale(4,  RoundingMode.HALF_UP);
		BigDecimal monthRateMax = WebEnv.SINGLETON.getConfig("data_ti_max_borrow_rate_month", BigDecimal.class).setScale(4,  RoundingMode.HALF_UP);
		// Uses indexed placeholders, so argument order differs from the text: %12$s, the last
		// argument, is the available minutes. For example, with 30 minutes the text reads
		// "有效时间30分钟".
		return String.format("单日发标%1$s个，%2$s点起发；单标金额%3$s元，有效时间%12$s分钟；按日计息：期限%4$s-%5$s天，利率%6$s-%7$s；按月计息：期限%8$s-%9$s个月，利率%10$s-%11$s",
				dayCount, hour, MiscUtil.getMoneyFormat(amount),
				dayCountMin, dayCountMax, MiscUtil.getPercentFormat(dayRateMin), MiscUtil.getPercentFormat(dayRateMax),
				monthCountMin, monthCountMax, MiscUtil.getPercentFormat(monthRateMin), MiscUtil.getPercentFormat(monthRateMax),
				availableMin);
	}

	@Override
	public int handle(CylaVanActivity activity, List<Long> filterIds, Date time) {
		if (this.getLogger().isDebugEnabled()) {
			this.getLogger().debug("-------------> 体验标活动发布体验标");
		}

		ICylaVanBorrowTiLogic borrowTiLogic = getService(ICylaVanBorrowTiLogic.class);
		// Returns 1 when the system created a borrow and 0 otherwise; filterIds is not used.
		if (borrowTiLogic.makeTiBorrowBySys(activity, time)) {
			return 1;
		}
		return 0;
	}
}
