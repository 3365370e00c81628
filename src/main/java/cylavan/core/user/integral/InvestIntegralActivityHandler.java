/*
 * Awards investment points for bids on borrows whose repayment plans were created between the
 * start of the previous day and the given time. handleInvestIntegral resolves the activity
 * configured under "data_invest_point_handler" and checks whether it is enabled. It then fetches
 * up to 100 bids not yet flagged and processes each one on its own, counting successes and logging
 * failures. The point rate depends on whether the borrow calculates interest by day or by month
 * and on whether the activity is enabled. Each processed bid is flagged HANDLED_INTEGRAL so later
 * runs skip it.
 */
package cylavan.core.user.integral;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import luna.util.ArrayUtil;
import luna.util.DateUtil;
import luna.util.WebEnv;

import cylavan.core.activity.ActivityHandlerBase;
import cylavan.core.activity.ICylaVanActivityLogic;
import cylavan.core.activity.CylaVanActivity;
import cylavan.core.activity.CylaVanActivityWrapper;
import cylavan.core.activity.log.ICylaVanActivityLogLogic;
import cylavan.core.borrowing.bid.BidAttribute;
import cylavan.core.borrowing.bid.ICylaVanBidLogic;
import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.borrowing.bid.CylaVanBidCondition;
import cylavan.core.borrowing.bid.CylaVanBidWrapper;
import cylavan.core.borrowing.borrow.BorrowType;
import cylavan.core.borrowing.borrow.CylaVanBorrowWrapper;
import cylavan.core.borrowing.plan.repayment.ICylaVanRepaymentPlanLogic;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlan;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlanCondition;
import cylavan.core.user.integral.detail.CylaVanUserIntegralDetail;

import org.springframework.stereotype.Service;

@Service(value = "investIntegralActivityHandler")
public class InvestIntegralActivityHandler
        extends
        ActivityHandlerBase
        implements
        IInvestIntegralActivityHandler {

    private static final String HANDLER_NAME = "投资积分活动";

    @Override
    public String getName() {
        return HANDLER_NAME;
    }

    @Override
    public String getDescription() {
        // Uses the current time, so the text shows the rates in force now, taken from the activity
        // keys or the normal keys.
        CylaVanActivityWrapper wrapper = getRelatedActivityWrapper(new Date());
        int money4OnePointDay = getMoneyCount4OnePointByDay(wrapper);
        int money4OnePointMonth = getMoneyCount4OnePointByMonth(wrapper);
        // This factor is read even when the activity is off, but it only shows in the text when it
        // exceeds 1 and the activity is enabled. For example, a factor of 3 appends "加送2倍积分",
        // because points are multiplied by 3.
        int pointTimeCount = WebEnv.SINGLETON.getConfig("data_invest_point_time_count_activity", Integer.class);

        String money4OnePointNote = new StringBuilder("天标：投资")
                .append(money4OnePointDay)
                .append("元=1投资积分，")
                .append("月标：投资")
                .append(money4OnePointMonth)
                .append("元=1投资积分 * 借款期限(月)").toString();

        if (pointTimeCount > 1 && isInvestIntegralActivityEnabled(wrapper)) {
            return new StringBuilder(money4OnePointNote).append("，同时加送")
                    .append(pointTimeCount - 1)
                    .append("倍积分").toString();
        } else {
            return money4OnePointNote;
        }
    }

    /**
     * 不做处理，始终返回0
     */
    @Override
    public int handle(CylaVanActivity activity,
                      List<Long> filterIds, Date time) {
        return 0;
    }

    /**
     * The day rate applies only when the borrow calculates interest by day; any other borrow gets
     * the month rate. The bid's borrow must already be loaded, which getBids2Handle does through
     * fillBorrows.
     */
    private int getMoneyCount4OnePoint(CylaVanActivityWrapper wrapper, CylaVanBid bid) {
        CylaVanBidWrapper bidWrapper = (CylaVanBidWrapper) bid.getEntityWrapper();
        CylaVanBorrowWrapper borrowWrapper = (CylaVanBorrowWrapper) bidWrapper.getBorrow().getEntityWrapper();
        if (borrowWrapper.isInterestCalculationByDay()) {
            return getMoneyCount4OnePointByDay(wrapper);
        }
        return getMoneyCount4OnePointByMonth(wrapper);
    }

    private int getMoneyCount4OnePointByDay(CylaVanActivityWrapper wrapper) {
        String configKey = "";
        // An enabled activity selects the "_activity" variant of the key. If getConfig yields
        // null, the unboxing to int throws NullPointerException.
        if (isInvestIntegralActivityEnabled(wrapper)) {
            configKey = "data_money_count_invest_point_day_activity";
        } else {
            configKey = "data_money_count_invest_point_day";
        }

        return WebEnv.SINGLETON.getConfig(configKey, Integer.class);
    }

    private int getMoneyCount4OnePointByMonth(CylaVanActivityWrapper wrapper) {
        String configKey = "";
        if (isInvestIntegralActivityEnabled(wrapper)) {
            configKey = "data_money_count_invest_point_month_activity";
        } else {
            configKey = "data_money_count_invest_point_month";
        }

        return WebEnv.SINGLETON.getConfig(configKey, Integer.class);
    }

    /**
     * Returns 1 when the activity is off, so the multiplication in the point formula leaves the
     * points unchanged.
     */
    private int getPointTimeCount(CylaVanActivityWrapper wrapper) {
        if (isInvestIntegralActivityEnabled(wrapper)) {
            return WebEnv.SINGLETON.getConfig("data_invest_point_time_count_activity", Integer.class);
        } else {
            return 1;
        }
    }

    @Override
    public boolean isInvestIntegralActivityEnabled() {
        return isInvestIntegralActivityEnabled(new Date());
    }

    private boolean isInvestIntegralActivityEnabled(Date time) {
        CylaVanActivityWrapper wrapper = getRelatedActivityWrapper(time);
        return isInvestIntegralActivityEnabled(wrapper);
    }

    private boolean isInvestIntegralActivityEnabled(CylaVanActivityWrapper wrapper) {
        // A null wrapper, meaning no activity is bound to the configured handler name, counts as
        // disabled.
        return (wrapper != null && wrapper.isActivityEnabled());
    }

    @Override
    public CylaVanActivityWrapper getRelatedActivityWrapper(Date time) {
        ICylaVanActivityLogic activityLogic = getService(ICylaVanActivityLogic.class);
        String investIntegralHandlerName = WebEnv.SINGLETON.getConfig("data_invest_point_handler");
        // The activity is found by the same configured handler name that InvestIntegralTask uses
        // to pick this handler.
        CylaVanActivity activity = activityLogic.getActivityByHandlerName(investIntegralHandlerName);
        if (activity != null) {
            CylaVanActivityWrapper wrapper = (CylaVanActivityWrapper) activity.getEntityWrapper();
            // The given time is stored on the returned wrapper, and later isActivityEnabled checks
            // run against this same wrapper.
            wrapper.setCurrentTime(time);
            return wrapper;
        }
        return null;
    }

    /**
     * 取前一天零点至给定时间之间创建的还款计划（排除TI类借款）所对应借款中，
     * 尚未处理积分的投标，每次最多100条
     */
    private List<CylaVanBid> getBids2Handle(Date time) {
        // The window starts at 00:00 of the day before time and ends at time. For example, time
        // 09:30 on day D gives a begin of 00:00 on D-1.
        Date beginDate = DateUtil.addDays(time, -1);
        beginDate = DateUtil.getDayBegin(beginDate);

        CylaVanRepaymentPlanCondition cd = new CylaVanRepaymentPlanCondition();
        cd.gtEqCreatedDate(beginDate);
        cd.ltEqCreatedDate(time);
        // Plans of TI borrows are left out, so their bids never earn points here.
        cd.notInBorrowType(BorrowType.TI);
        ICylaVanRepaymentPlanLogic planLogic = getService(ICylaVanRepaymentPlanLogic.class);
        List<CylaVanRepaymentPlan> plans = planLogic.getItemsFromCache(cd);

        List<Long> borrowIds = ArrayUtil.toList("_borrowId", plans);
        // With no plans there are no borrow ids, so the bid query is skipped and an empty list is
        // returned.
        if (!borrowIds.isEmpty()) {
            CylaVanBidCondition bidCd = new CylaVanBidCondition();
            bidCd.inBorrowIds(borrowIds);
            // Only unflagged bids are returned, first page of 100. Bids processed in this run are
            // flagged, so the next run's first page reaches the rest. A bid whose processing
            // throws stays unflagged and is fetched again.
            bidCd.queryAttributeFalse(BidAttribute.HANDLED_INTEGRAL);
            bidCd.setIndex(1);
            bidCd.setCountInPage(100);
            ICylaVanBidLogic bidLogic = getService(ICylaVanBidLogic.class);
            List<CylaVanBid> bids = bidLogic.getItemsFromCache(bidCd);
            // Borrows are loaded here because the rate and weight methods call getBorrow on each
            // bid wrapper.
            bidLogic.fillBorrows(bids);
            return bids;
        } else {
            return new ArrayList<CylaVanBid>();
        }
    }

    @Override
    public int handleInvestIntegral(Date time) {
        int count = 0;
        // The activity state and multiplier are computed once, so every bid in this run uses the
        // same values.
        CylaVanActivityWrapper wrapper = getRelatedActivityWrapper(time);
        boolean isIntegralActivityEnabled = isInvestIntegralActivityEnabled(wrapper);
        int pointTime4Activity = getPointTimeCount(wrapper);

        List<CylaVanBid> bids = getBids2Handle(time);
        ICylaVanBidLogic bidLogic = getService(ICylaVanBidLogic.class);
        ICylaVanUserIntegralLogic userIntegralLogic = getService(ICylaVanUserIntegralLogic.class);
        ICylaVanActivityLogLogic activityLogLogic = getService(ICylaVanActivityLogLogic.class);

        for (CylaVanBid bid : bids) {
            // Each bid runs in its own try, so one failure does not stop the others. count only
            // includes bids that returned normally, and each failure is logged with its bid id.
            try {
                handleInvestIntegralOneBidTX(time, wrapper,
                        isIntegralActivityEnabled, pointTime4Activity,
                        bidLogic, userIntegralLogic, activityLogLogic, bid);
                count++;
            } catch (Exception e) {
                getLogger().error(
                        new StringBuilder("处理投标积分时发送错误，bidId=").append(
                                bid.getId()).toString(), e);
            }
        }
        return count;
    }

    /**
     * 单条投标的积分处理，TX 后缀方法由事务切面织入事务
     */
    private void handleInvestIntegralOneBidTX(Date time,
                                              CylaVanActivityWrapper wrapper, boolean isIntegralActivityEnabled,
                                              int pointTime4Activity, ICylaVanBidLogic bidLogic,
                                              ICylaVanUserIntegralLogic userIntegralLogic,
                                              ICylaVanActivityLogLogic activityLogLogic, CylaVanBid bid) {
        // intValue drops the fraction, so 150.75 becomes 150.
        int amountInt = bid.getAvailableAmount().intValue();

        // 0 is only a placeholder when there is no activity; the log call that uses activityId
        // needs an enabled activity, and that in turn needs a non-null wrapper.
        Long activityId = (wrapper == null ? 0L : wrapper.getEntity()
                .getCylaVanActivityId().longValue());
        int money4OnePoint = getMoneyCount4OnePoint(wrapper, bid);
        int weight = getPointWeight(bid);
        // Guards against division by zero and skips amounts worth less than one point. Such bids
        // are still flagged below, so they never earn points later.
        if (money4OnePoint > 0 && amountInt >= money4OnePoint) {
            // Integer division drops the remainder. For example, a month borrow with time count 3,
            // rate 100, multiplier 2 and amount 1050 gives 3*2*(1050/100) = 60. A day borrow with
            // rate 50 and the activity off, given 120, gives 1*1*2 = 2.
            int point = weight * pointTime4Activity
                    * (amountInt / money4OnePoint);
            CylaVanUserIntegralDetail detail = userIntegralLogic
                    .addInvestIntegralNoTran(bid, point, time, isIntegralActivityEnabled);

            // Only an enabled activity writes a log entry, which ties the user and activity to the
            // new detail id.
            if (isInvestIntegralActivityEnabled(wrapper)) {
                activityLogLogic.addActivityLogNoTran(bid.getUserId(), activityId,
                        detail.getCylaVanUserIntegralDetailId(),
                        time);
            }
        }

        // The bid is reloaded by id and flagged, saved, and its cache entry reset, so the
        // cache-based query in getBids2Handle no longer returns it.
        CylaVanBid bidDB = bidLogic.getEntity(bid.getCylaVanBidId());
        bidDB.setBool(BidAttribute.HANDLED_INTEGRAL, true);
        bidLogic.saveEntity(bidDB);
        bidLogic.resetCache(bidDB.getCylaVanBidId());
    }

    private int getPointWeight(CylaVanBid bid) {
        CylaVanBidWrapper bidWrapper = (CylaVanBidWrapper) bid.getEntityWrapper();
        CylaVanBorrowWrapper borrowWrapper = (CylaVanBorrowWrapper) bidWrapper.getBorrow().getEntityWrapper();
        // Month-interest borrows multiply points by the borrow's time count, which getDescription
        // presents as the term in months; all other borrows use weight 1.
        if (borrowWrapper.isInterestCalculationByMonth()) {
            return bidWrapper.getBorrow().getTimeCount();
        }

        return 1;
    }
}
