/*
 * Creates, publishes and closes out TI-type borrows, all issued in the name of the user who holds
 * the R_TI_BORROWER authority. makeTiBorrowBySys runs its checks in order: an hour-of-day
 * threshold, that the TI borrower exists, and that its balance covers the largest interest a
 * generated borrow could need. It then builds a DRAFT borrow with a random calculation type, rate
 * and term taken from config, saves it and submits it to pre-audit. checkTiBorrowsSuccess later
 * gathers bid-OK borrows and stale BIDDING ones, moves each to SUCCESS or BIDDING_EXPIRE, and on
 * success repays its plans at once. Static site pages are regenerated after each creation and each
 * close, and interest and winner counts over recent days are reported.
 */
package cylavan.core.borrowing.borrow.ti;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.core.bizz.basicdata.user.authority.ILunaAuthorityLogic;
import luna.core.bizz.basicdata.user.authority.ILunaUserAuthorityRelationLogic;
import luna.core.bizz.basicdata.user.authority.LunaAuthority;
import luna.core.bizz.basicdata.user.authority.LunaUserAuthorityRelation;
import luna.core.bizz.basicdata.user.authority.LunaUserAuthorityRelationCondition;
import luna.core.bizz.sys.sitestatic.ILunaSiteStaticLogic;
import luna.core.logic.LogicAbstract;
import luna.util.ArrayUtil;
import luna.util.DateUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

import cylavan.core.activity.CylaVanActivity;
import cylavan.core.activity.log.ICylaVanActivityLogLogic;
import cylavan.core.borrowing.borrow.BorrowAction;
import cylavan.core.borrowing.borrow.BorrowState;
import cylavan.core.borrowing.borrow.BorrowType;
import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.CylaVanBorrowCondition;
import cylavan.core.borrowing.borrow.bidding.ICylaVanBorrowBiddingInfoLogic;
import cylavan.core.borrowing.borrow.bidding.CylaVanBorrowBiddingInfo;
import cylavan.core.borrowing.borrow.bidding.CylaVanBorrowBiddingInfoCondition;
import cylavan.core.borrowing.borrow.state.ICylaVanBorrowStateLogic;
import cylavan.core.borrowing.calculator.ICalculator;
import cylavan.core.borrowing.calculator.InterestCalculationType;
import cylavan.core.borrowing.calculator.InterestCalculatorUtil;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlanCondition;
import cylavan.core.borrowing.plan.repayment.ICylaVanRepaymentPlanLogic;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlan;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlanCondition;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlanWrapper;
import cylavan.core.borrowing.plan.repayment.RepaymentPlanAction;
import cylavan.core.borrowing.plan.repayment.state.ICylaVanRepaymentPlanStateLogic;
import cylavan.core.fund.account.all.ICylaVanAccountAllLogic;
import cylavan.core.sys.user.ICylaVanSystemUserLogic;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.stereotype.Service;

@Service(value = "iCylaVanBorrowTiLogic")
public class CylaVanBorrowTiLogic extends LogicAbstract<CylaVanBorrow> implements ICylaVanBorrowTiLogic {
	/**
	 * Named logger shared by the per-borrow close errors and the publishing warnings below.
	 */
	private static Log _logger = LogFactory.getLog("lunatask");

	@Override
	public BigDecimal getLatestTiBorrowTotalInterest(Date time, int days) {
		// The window runs from the start of the day `days` days before time to the end of time's
		// own day, so days=7 spans eight calendar days.
		Date dateBegin = DateUtil.getDayBegin(DateUtil.addDays(time, -1 * days));
		Date dateEnd = DateUtil.getDayEnd(time);

		CylaVanRepaymentPlanCondition cd = new CylaVanRepaymentPlanCondition();
		cd.queryLatestTiBorrowTotalInterest(dateBegin, dateEnd);

		Object data = this.getScalar(cd);
		// The scalar can be null or non-numeric; either case falls back to zero at scale 2 rather
		// than failing.
		if (data != null && StrUtil.isDouble(data.toString())) {
			return new BigDecimal(data.toString());
		}

		return new BigDecimal("0.00");
	}

	@Override
	public int getLatestWinTiBorrowInterestUserCount(Date time, int days) {
		Date dateBegin = DateUtil.getDayBegin(DateUtil.addDays(time, -1 * days));
		Date dateEnd = DateUtil.getDayEnd(time);

		CylaVanReceiptPlanCondition cd = new CylaVanReceiptPlanCondition();
		cd.queryLatestWinTiBorrowInterestUserCount(dateBegin, dateEnd);

		Object data = this.getScalar(cd);
		// A null scalar gives 0; otherwise the text must parse as an integer, or Integer.valueOf
		// throws NumberFormatException.
		if (data != null) {
			return Integer.valueOf(data.toString());
		}

		return 0;
	}

	@LunaOpLog(type = LunaOpType.CONFIG_BORROWER_TI)
	@Override
	public LunaOpReturn configBorrowerTi(CylaVanUser user, Date time, Long loginUserId) {
		ILunaAuthorityLogic authorityLogic = this.getService(ILunaAuthorityLogic.class);
		LunaAuthority tiAuth = authorityLogic.getLunaAuthorityBy("R_TI_BORROWER");
		// The authority is granted to the user's class and id, matching how getBorrowerTi later
		// finds the holder through the authority relation.
		authorityLogic.grantAuthorityTX(user.getClass(), user.getId(), tiAuth.getId());

		ICylaVanUserCacheLogic userCacheLogic = this.getService(ICylaVanUserCacheLogic.class);
		// Drops the user's cache entry so that later reads through the user cache reload it after
		// the grant.
		userCacheLogic.resetCache(user.getId());

		return new LunaOpReturn(LunaOpResult.SUCCEED, user.getId(), "", loginUserId);
	}

	@Override
	public CylaVanUser getBorrowerTi() {
		ILunaUserAuthorityRelationLogic relationLogic = this.getService(ILunaUserAuthorityRelationLogic.class);

		LunaUserAuthorityRelationCondition cd = new LunaUserAuthorityRelationCondition();
		// Only one relation is used, so the TI borrower is whichever single entity this lookup
		// returns for the authority key.
		cd.inAuthKey("R_TI_BORROWER");
		LunaUserAuthorityRelation relation = relationLogic.getEntity(cd);

		// Null when no user holds the authority; checkTiBorrower depends on this to block
		// publishing.
		if (relation != null) {
			ICylaVanUserCacheLogic userCacheLogic = this.getService(ICylaVanUserCacheLogic.class);
			return (CylaVanUser) userCacheLogic.getValueFromCache(relation.getUserId());
		}

		return null;
	}

	private List<CylaVanBorrow> getToBeCloseBorrows(Date time) {
		// Success borrows are fetched first because their ids are excluded from the expire query,
		// so no borrow is closed twice.
		List<CylaVanBorrow> successBorrows = this.getSuccessBorrows();
		List<CylaVanBorrow> expireBorrows = this.getExpireBorrows(successBorrows, time);

		// Expired borrows, oldest first, come ahead of the successful ones in the combined list.
		expireBorrows.addAll(successBorrows);

		return expireBorrows;
	}

	private List<CylaVanBorrow> getExpireBorrows(List<CylaVanBorrow> successBorrows, Date time) {
		int maxAvailableMins = WebEnv.SINGLETON.getConfig("data_ti_borrow_available_mins", Integer.class);
		// For example, with 60 configured minutes and time at 10:30, only BIDDING TI borrows
		// created before 09:30 count as expired.
		Date timeEx = DateUtil.addMin(time, -1 * maxAvailableMins);

		List<Long> successBorrowIds = ArrayUtil.toList("_cylaVanBorrowId", successBorrows);

		CylaVanBorrowCondition cd = new CylaVanBorrowCondition();
		cd.eqBorrowState(BorrowState.BIDDING);
		cd.eqBorrowType(BorrowType.TI);
		cd.ltCreatedDate(timeEx);
		cd.notInBorrowIds(successBorrowIds);
		cd.orderByAscCreatedDate();

		ICylaVanBorrowLogic borrowLogic = this.getService(ICylaVanBorrowLogic.class);
		return borrowLogic.getItemsFromCache(cd);
	}

	private List<CylaVanBorrow> getSuccessBorrows() {
		CylaVanBorrowBiddingInfoCondition cd = new CylaVanBorrowBiddingInfoCondition();
		cd.queryBidOKBiddingInfo();

		ICylaVanBorrowBiddingInfoLogic borrowBiddingInfoLogic = this
				.getService(ICylaVanBorrowBiddingInfoLogic.class);
		List<CylaVanBorrowBiddingInfo> infos = borrowBiddingInfoLogic.getItems(cd);

		// With no bid-OK rows no borrow query is issued and a new empty list is returned.
		if (!infos.isEmpty()) {
			List<Long> borrowIds = ArrayUtil.toList("_borrowId", infos);

			CylaVanBorrowCondition borrowCd = new CylaVanBorrowCondition();
			borrowCd.inBorrowIds(borrowIds);
			// Bidding info rows are not limited by type, so the borrow query keeps only TI borrows
			// among the matched ids.
			borrowCd.eqBorrowType(BorrowType.TI);

			ICylaVanBorrowLogic borrowLogic = this.getService(ICylaVanBorrowLogic.class);
			return borrowLogic.getItemsFromCache(borrowCd);
		}

		return new ArrayList<CylaVanBorrow>();
	}

	@Override
	public int checkTiBorrowsSuccess(Date time) {
		List<CylaVanBorrow> borrows = this.getToBeCloseBorrows(time);
		int count = 0;

		// Each borrow is closed independently; a failure is logged with its id and the loop moves
		// on, and the count includes only borrows that closed without an exception.
		for (CylaVanBorrow b : borrows) {
			try {
				this.checkTiBorrowsSuccess(b, time);
				count++;
			} catch (Exception e) {
				_logger.error("检查体验标到期时发生错误，borrowId=" + b.getId(), e);
			}
		}

		return count;
	}

	private void checkTiBorrowsSuccess(CylaVanBorrow borrow, Date time) {
		ICylaVanBorrowBiddingInfoLogic biddingInfoLogic = this.getService(ICylaVanBorrowBiddingInfoLogic.class);
		CylaVanBorrowBiddingInfo info = biddingInfoLogic.getBiddingInfo(borrow.getId());

		// Any bid at all counts as success, even if the amount was not fully taken; zero bids
		// means the borrow expires. This applies to both the bid-OK and the timed-out borrows.
		BorrowAction borrowAction = (info.getBidCount() > 0) ? BorrowAction.SUCCESS : BorrowAction.BIDDING_EXPIRE;
		ICylaVanBorrowStateLogic borrowStateLogic = this.getService(ICylaVanBorrowStateLogic.class);
		borrowStateLogic.handle(borrow.getId(), borrowAction, null, time);

		if (borrowAction == BorrowAction.SUCCESS) {
			CylaVanRepaymentPlanCondition cd = new CylaVanRepaymentPlanCondition();
			cd.inBorrowIds(borrow.getId());
			// Plans are ordered by expire date, so the earliest installment is repaid first.
			cd.orderByAscExpireDate();
			ICylaVanRepaymentPlanLogic repaymentPlanLogic = this.getService((ICylaVanRepaymentPlanLogic.class));
			List<CylaVanRepaymentPlan> plans = repaymentPlanLogic.getItems(cd);
			Map<String, Object> args = new HashMap<String, Object>();

			for (CylaVanRepaymentPlan p : plans) {
				CylaVanRepaymentPlanWrapper wrapper = (CylaVanRepaymentPlanWrapper) p.getEntityWrapper();
				// The same args map is reused across plans; repayAmount is overwritten with each
				// plan's capital plus interest before its REPAY action.
				args.put("repayAmount", wrapper.getCapitalInterest());
				ICylaVanRepaymentPlanStateLogic repaymentPlanStateLogic = this
						.getService(ICylaVanRepaymentPlanStateLogic.class);
				repaymentPlanStateLogic.handle(p.getId(), RepaymentPlanAction.REPAY, args, time);
			}
		}

		// Runs for both outcomes so the published pages reflect the new state.
		this.refreshStaticSite(borrow);
	}

	@Override
	public CylaVanBorrow newTiBorrow(Long userId, Long borrowerId, Date time) {
		InterestCalculationType interestCalculationType = this.getRandomInterestCalculationType();
		CylaVanBorrow borrow = null;

		// Day-based types draw rate and term from the day config keys; every other type uses the
		// month keys.
		if (interestCalculationType.isDayBase()) {
			borrow = this.getNewTiBorrow4DayBase();
		} else {
			borrow = this.getNewTiBorrow4MonthBase();
		}

		// Set after the base borrow is built, because the base builder only fills rate and time
		// count.
		borrow.setInterestCalculationType(interestCalculationType);

		return this.newTiBorrow(userId, borrowerId, time, borrow);
	}

	private CylaVanBorrow newTiBorrow(Long userId, Long borrowerId, Date time, CylaVanBorrow borrow) {
		BigDecimal minBidAmount = WebEnv.SINGLETON
				.getConfig("data_min_bid_amount", BigDecimal.class).setScale(2, RoundingMode.HALF_UP);
		BigDecimal amount = WebEnv.SINGLETON.getConfig("data_ti_borrow_amount", BigDecimal.class).setScale(2,
				RoundingMode.HALF_UP);

		// The amount is the configured TI amount at scale 2; max bid equals the whole amount, so a
		// single bid can take all of it.
		borrow.setAmount(amount);
		borrow.setMinBidAmount(minBidAmount);
		borrow.setMaxBidAmount(amount);
		borrow.setBidDays(3);
		borrow.setTitle(this.getTitle(time));
		borrow.setBorrowType(BorrowType.TI);
		borrow.setCreatedDate(time);
		borrow.setBorrowState(BorrowState.DRAFT);
		// The creator is the acting user (the system user on the automatic path), while the
		// borrower is the TI user.
		borrow.setCreateUserId(userId);
		borrow.setUserId(borrowerId);

		return borrow;
	}

	private String getTitle(Date time) {
		CylaVanBorrowCondition cd = new CylaVanBorrowCondition();
		cd.eqBorrowType(BorrowType.TI);

		ICylaVanBorrowLogic borrowLogic = this.getService(ICylaVanBorrowLogic.class);
		int count = borrowLogic.getDataCount(cd);

		// The index is the minute timestamp followed by the existing TI count plus one; with 41 TI
		// borrows already stored, "42" is appended to the yyyyMMddHHmm text.
		String planIndex = DateUtil.getDateString(time, "yyyyMMddHHmm") + (count + 1);
		String titleTemplate = WebEnv.SINGLETON.getConfig("data_ti_borrow_title_tem");

		// The configured template receives this index as its only format argument.
		return String.format(titleTemplate, planIndex);
	}

	private CylaVanBorrow getNewTiBorrow4MonthBase() {
		return this.getNewTiBorrowBase("data_ti_min_timecount_month",
				"data_ti_max_timecount_month",
				"data_ti_min_borrow_rate_month", "data_ti_max_borrow_rate_month");
	}

	private CylaVanBorrow getNewTiBorrow4DayBase() {
		return this.getNewTiBorrowBase("data_ti_min_timecount_day",
				"data_ti_max_timecount_day", "data_ti_min_borrow_rate_day",
				"data_ti_max_borrow_rate_day");
	}

	private CylaVanBorrow getNewTiBorrowBase(String configKeyMinTimeCount, String configKeyMaxTimeCount,
			String configKeyMinBorrowRate, String configKeyMaxBorrowRate) {
		int minTimeCount = WebEnv.SINGLETON.getConfig(configKeyMinTimeCount, Integer.class);
		int maxTimeCount = WebEnv.SINGLETON.getConfig(configKeyMaxTimeCount, Integer.class);
		// When max is not above min, the term stays at the minimum and no random draw is made;
		// with min 3 and max 6, the offset is 3 and the random part is added to 3.
		int offset = maxTimeCount - minTimeCount;
		int timeCount = minTimeCount;

		if (offset > 0) {
			timeCount += StrUtil.getRandomInt(offset);
		}

		BigDecimal minRate = WebEnv.SINGLETON.getConfig(configKeyMinBorrowRate, BigDecimal.class).setScale(4,
				RoundingMode.HALF_UP);
		BigDecimal maxRate = WebEnv.SINGLETON.getConfig(configKeyMaxBorrowRate, BigDecimal.class).setScale(4,
				RoundingMode.HALF_UP);
		// Rates are scaled to four decimals, then multiplied by 1000 and truncated, so the random
		// step is 0.001; for example 0.0805 becomes 80.
		int minRate1000 = minRate.multiply(BigDecimal.valueOf(1000)).intValue();
		int maxRate1000 = maxRate.multiply(BigDecimal.valueOf(1000)).intValue();

		offset = maxRate1000 - minRate1000;
		BigDecimal rate = minRate;
		if (offset > 0) {
			int random = StrUtil.getRandomInt(offset);
			// With min 0.0800 and max 0.1200, the offset is 40, and a draw r gives 0.0800 + r/1000
			// at scale 4.
			BigDecimal rateOffset = BigDecimal.valueOf(random).divide(BigDecimal.valueOf(1000), 4,
					RoundingMode.HALF_UP);
			rate = minRate.add(rateOffset);
		}

		CylaVanBorrow borrow = new CylaVanBorrow();
		borrow.setRate(rate);
		borrow.setTimeCount(timeCount);

		return borrow;
	}

	private InterestCalculationType getRandomInterestCalculationType() {
		InterestCalculationType[] borrowTiTypes = { InterestCalculationType.DAY_INTEREST,
				InterestCalculationType.INTEREST_FIRST, InterestCalculationType.AVERAGE_MONTH,
				InterestCalculationType.MONTH_INTEREST };
		int index = StrUtil.getRandomInt(3);

		return borrowTiTypes[index];
	}

	@Override
	public boolean checkBorrowerTiAvailableAmount(Date time) {
		// The warning goes to the shared log so that a refusal to publish shows up on the
		// scheduled path.
		if (!this.checkBorrowerTiAvailableAmount()) {
			_logger.warn("检查发布体验标警告：体验标账户余额不足");
			return false;
		}

		return true;
	}

	private boolean checkBorrowerTiAvailableAmount() {
		BigDecimal minAvailableAmount = this.getMaxInterestNeeded2MakeTiBorrow();
		// The borrower is dereferenced without a null check; makeTiBorrowBySys calls
		// checkTiBorrower first, so its short-circuit keeps a missing borrower from reaching here.
		CylaVanUser borrowerTi = this.getBorrowerTi();

		ICylaVanAccountAllLogic accountAllLogic = this.getService(ICylaVanAccountAllLogic.class);
		BigDecimal availableAmount = accountAllLogic.getUserAvailableAmountExculdeExperience(borrowerTi.getId());

		// An equal balance passes; the balance excludes experience funds, and the minimum is the
		// worst-case interest from getMaxInterestNeeded2MakeTiBorrow.
		if (availableAmount.compareTo(minAvailableAmount) >= 0) {
			return true;
		}

		return false;
	}

	@Override
	public BigDecimal getMaxInterestNeeded2MakeTiBorrow() {
		// The worst case uses the maximum rate and maximum term for both DAY_INTEREST and
		// MONTH_INTEREST.
		BigDecimal maxInterestByDay = this.getMaxInterestNeeded2MakeTiBorrow(this.getNewTiBorrowMaxInterestBaseDay());
		BigDecimal maxInterestByMonth = this
				.getMaxInterestNeeded2MakeTiBorrow(this.getNewTiBorrowMaxInterestBaseMonth());

		// On a tie the month-based figure is returned; the two amounts are equal, so the result is
		// the same.
		if (maxInterestByDay.compareTo(maxInterestByMonth) > 0) {
			return maxInterestByDay;
		}

		return maxInterestByMonth;
	}

	private BigDecimal getMaxInterestNeeded2MakeTiBorrow(CylaVanBorrow maxInterestBorrow) {
		BigDecimal amount = WebEnv.SINGLETON.getConfig("data_ti_borrow_amount", BigDecimal.class).setScale(2,
				RoundingMode.HALF_UP);

		// The calculator matching the type computes interest on the configured TI amount, using
		// the same amount that newTiBorrow assigns.
		ICalculator calculator = InterestCalculatorUtil.getCalculator(maxInterestBorrow.getInterestCalculationType());

		return calculator.getInterest(amount, maxInterestBorrow.getRate(), maxInterestBorrow.getTimeCount());
	}

	private CylaVanBorrow getNewTiBorrowMaxInterestBase(InterestCalculationType type, String configKeyMaxTimeCount,
			String configKeyMaxBorrowRate) {
		int maxTimeCount = WebEnv.SINGLETON.getConfig(configKeyMaxTimeCount, Integer.class);
		BigDecimal maxRate = WebEnv.SINGLETON.getConfig(configKeyMaxBorrowRate, BigDecimal.class).setScale(4,
				RoundingMode.HALF_UP);

		CylaVanBorrow borrow = new CylaVanBorrow();
		borrow.setRate(maxRate);
		borrow.setTimeCount(maxTimeCount);
		borrow.setInterestCalculationType(type);

		return borrow;
	}

	private CylaVanBorrow getNewTiBorrowMaxInterestBaseDay() {
		return this.getNewTiBorrowMaxInterestBase(InterestCalculationType.DAY_INTEREST,
				"data_ti_max_timecount_day", "data_ti_max_borrow_rate_day");
	}

	private CylaVanBorrow getNewTiBorrowMaxInterestBaseMonth() {
		return this.getNewTiBorrowMaxInterestBase(InterestCalculationType.MONTH_INTEREST,
				"data_ti_max_timecount_month", "data_ti_max_borrow_rate_month");
	}

	@Override
	public List<CylaVanBorrow> getBiddingTiBorrows() {
		CylaVanBorrowCondition cd = new CylaVanBorrowCondition();
		cd.eqBorrowState(BorrowState.BIDDING);
		cd.eqBorrowType(BorrowType.TI);

		ICylaVanBorrowLogic borrowLogic = this.getService(ICylaVanBorrowLogic.class);
		return borrowLogic.getItemsFromCache(cd);
	}

	@Override
	public CylaVanBorrow makeTiBorrow(Long userId, Date time) {
		CylaVanUser tiBorrower = this.getBorrowerTi();
		// A null activity means no activity log is written, and none of the hour, borrower or
		// balance checks of makeTiBorrowBySys are applied here.
		return this.makeTiBorrowNoCheckTX(null, userId, tiBorrower, time);
	}

	@Override
	public boolean makeTiBorrowBySys(CylaVanActivity activity, Date time) {
		// Order matters: && stops at the first failure, and the borrower check must come before
		// the balance check, which dereferences the borrower.
		boolean result = this.checkFirstHour(time) && this.checkTiBorrower()
				&& this.checkBorrowerTiAvailableAmount(time);

		if (result) {
			List<CylaVanBorrow> biddingTiBorrows = this.getBiddingTiBorrows();

			// Only one TI borrow may be BIDDING at a time; a new one is made only when none is
			// open.
			if (biddingTiBorrows.isEmpty()) {
				int dayCount = WebEnv.SINGLETON.getConfig("data_ti_borrow_count_per_day", Integer.class);
				// Counts every TI borrow created today whatever its state, so closed or expired
				// ones still use up the daily cap.
				int todayCount = this.getTodayTiBorrowCount(time);

				if (todayCount < dayCount) {
					CylaVanUser tiBorrower = this.getBorrowerTi();
					CylaVanBorrow borrow = this.makeTiBorrowNoCheckTX(activity,
							ICylaVanSystemUserLogic.SYSTEM_USER_ID, tiBorrower, time);

					if (borrow != null) {
						this.refreshStaticSite(borrow);
					}

					// Returns true only when a borrow was created; every failed gate falls through
					// to false.
					return true;
				}
			}
		}

		return false;
	}

	private boolean refreshStaticSite(CylaVanBorrow borrow) {
		ILunaSiteStaticLogic siteStaticLogic = this.getService(ILunaSiteStaticLogic.class);
		return siteStaticLogic.makeStaticSite(borrow, null);
	}

	private boolean checkFirstHour(Date time) {
		int hour = WebEnv.SINGLETON.getConfig("data_ti_borrow_first_hour", Integer.class);

		// With a configured hour of 9, 08:59 fails and any time from 09:00 to the end of the day
		// passes.
		if (DateUtil.getHour(time) >= hour) {
			return true;
		}

		return false;
	}

	@Override
	public boolean checkTiBorrower() {
		CylaVanUser tiBorrower = this.getBorrowerTi();

		if (tiBorrower == null) {
			_logger.warn("检查发布体验标警告：没有体验标账户");
			return false;
		}

		return true;
	}

	private int getTodayTiBorrowCount(Date time) {
		Date dayBegin = DateUtil.getDayBegin(time);
		Date dayEnd = DateUtil.getDayEnd(time);

		CylaVanBorrowCondition cd = new CylaVanBorrowCondition();
		cd.eqBorrowType(BorrowType.TI);
		cd.betweenCreatedDate(dayBegin, dayEnd);

		return this.getDataCount(cd);
	}

	private CylaVanBorrow makeTiBorrowNoCheckTX(CylaVanActivity activity, Long userId, CylaVanUser tiBorrower,
			Date time) {
		ICylaVanUserCacheLogic userCacheLogic = this.getService(ICylaVanUserCacheLogic.class);
		// The acting user's cached entity goes into the state-handler args as currentUser; for
		// system calls this is the system user.
		CylaVanUser currentUser = (CylaVanUser) userCacheLogic.getValueFromCache(userId);

		CylaVanBorrow borrow = this.newTiBorrow(userId, tiBorrower.getId(), time);

		ICylaVanBorrowLogic borrowLogic = this.getService(ICylaVanBorrowLogic.class);
		// Saved before the state transition so that the borrow has an id for the handler and for
		// the activity log.
		borrowLogic.saveEntity(borrow);

		Map args = new HashMap();
		args.put("currentUser", currentUser);

		ICylaVanBorrowStateLogic borrowStateLogic = this.getService(ICylaVanBorrowStateLogic.class);
		// Moves the new DRAFT borrow to pre-audit within the caller's flow, using the timestamp
		// passed in.
		borrowStateLogic.handleNoTran(borrow, BorrowAction.SUBMIT_TO_PRE_AUDIT, args, time);

		// Only the system path passes an activity, which links the activity to the new borrow's
		// id.
		if (activity != null) {
			ICylaVanActivityLogLogic activityLogLogic = this.getService(ICylaVanActivityLogLogic.class);
			activityLogLogic.addActivityLogNoTran(userId, activity.getCylaVanActivityId(), borrow.getCylaVanBorrowId(),
					time);
		}

		return borrow;
	}

	@Override
	public Integer getTiBorrowMaxCountPerDay() {
		// This is the same key that makeTiBorrowBySys compares against today's TI count.
		return WebEnv.SINGLETON.getConfig("data_ti_borrow_count_per_day", Integer.class);
	}
}
