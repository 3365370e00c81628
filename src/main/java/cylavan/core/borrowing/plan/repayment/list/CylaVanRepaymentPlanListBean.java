/*
 * Prototype-scoped web bean that supplies repayment plan lists to pages. It covers one borrow,
 * pending, repaid and overdue plans, all plans, a window around today and the logged-in user's
 * plans. Each getter builds a condition from the request's paging condition, fetches from the
 * cache through the plan logic and stores the result in its own field. Later calls on the same
 * bean instance reuse that first result. The pending, overdue and user lists also run
 * fillAvailableAmount, which writes a running available balance into each plan's wrapper for
 * deciding on payment on the borrower's behalf. It also provides the state lists used as filters.
 */
package cylavan.core.borrowing.plan.repayment.list;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import luna.data.condition.page.LunaPage;
import luna.util.ArrayUtil;
import luna.util.DateUtil;
import luna.util.IValueCaption;

import cylavan.core.borrowing.plan.receipt.list.CylaVanReceiptPlanListBean;
import cylavan.core.borrowing.plan.repayment.ICylaVanRepaymentPlanLogic;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlan;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlanCondition;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlanWrapper;
import cylavan.core.borrowing.plan.repayment.RepaymentState;
import cylavan.core.fund.account.ICylaVanAccountAmount;
import cylavan.core.fund.account.common.ICylaVanAccountCommonLogic;
import cylavan.core.user.WebBeanUserSupportCylaVanDefaultNoEntity;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 还款计划数据Bean；
 */
@Scope("prototype")
@Controller("cylaVanRepaymentPlanListBean")
public class CylaVanRepaymentPlanListBean extends
        WebBeanUserSupportCylaVanDefaultNoEntity {
    /**
     * One shared list for every instance, in this display order; it leaves out UNDEFINED and
     * OK_PARTIAL_PAID.
     */
    private static List<RepaymentState> _repaymentStates = ArrayUtil.toList(new RepaymentState[] {
            RepaymentState.NORMAL, RepaymentState.OK, RepaymentState.OK_PAID,
            RepaymentState.EXPIRE, RepaymentState.PAID });

    private LunaPage<CylaVanRepaymentPlan> _userRepaymentPlans;
    private LunaPage<CylaVanRepaymentPlan> _allRepaymentPlans;
    private LunaPage<CylaVanRepaymentPlan> _plansRepayPending;
    private LunaPage<CylaVanRepaymentPlan> _plansRepaid;
    private LunaPage<CylaVanRepaymentPlan> _plansOverdue;
    private List<CylaVanRepaymentPlan> _plans4Borrow;
    private List<IValueCaption> _repaymentStates4UserReceipt;
    private LunaPage<CylaVanRepaymentPlan> _repaymentPlansLatest;
    private LunaPage<CylaVanRepaymentPlan> _repaymentPlansLatestCount20;

    /**
     * 获取还款状态列表
     * 
     * @return 还款状态列表;
     */
    public List<RepaymentState> getRepaymentStates() {
        return _repaymentStates;
    }

    /**
     * 获取出借用户收款使用的状态列表：在还款状态列表的基础上增加了转让中、购买获得两个筛选项；
     * 
     * @return 收款使用的状态列表;
     */
    public List<IValueCaption> getRepaymentStates4UserReceipt() {
        // Built once per bean instance: the five states from _repaymentStates come first, followed
        // by the two transfer filter entries.
        if (this._repaymentStates4UserReceipt == null) {
            this._repaymentStates4UserReceipt = new ArrayList<IValueCaption>();

            _repaymentStates4UserReceipt.addAll(_repaymentStates);
            // The two transfer values lie outside the RepaymentState values 0 to 6, so these entries cannot
            // clash with a real state.
            _repaymentStates4UserReceipt.add(getWrapperFilterType(CylaVanReceiptPlanListBean.TRANSFERRING_TYPE_VALUE, "转让中"));
            _repaymentStates4UserReceipt.add(getWrapperFilterType(CylaVanReceiptPlanListBean.TRANSFERRED_TYPE_VALUE,
                    "购买获得"));
        }
        return _repaymentStates4UserReceipt;
    }

    /** 自定义的值类型 */
    private IValueCaption getWrapperFilterType(final int value,
            final String caption) {
        // Each call returns a new object that holds only the given value and caption, so it is
        // never equal to a RepaymentState.
        return new IValueCaption() {
            @Override
            public int getValue() {
                return value;
            }

            @Override
            public String getCaption() {
                return caption;
            }
        };
    }

    /** 获取对应借款的还款计划 */
    public List<CylaVanRepaymentPlan> getPlans4Borrow() {
        if (this._plans4Borrow == null) {
            // The borrow id comes from the brid request parameter; all plans of that borrow are
            // returned as a list in order of expiry date.
            Long borrowId = getRequestEnv().getParamLong("brid");

            CylaVanRepaymentPlanCondition cd = (CylaVanRepaymentPlanCondition) getPagingCondition(new CylaVanRepaymentPlanCondition());
            cd.eqBorrowId(borrowId);
            cd.orderByAscExpireDate();

            ICylaVanRepaymentPlanLogic logic = getLogicService(ICylaVanRepaymentPlanLogic.class);
            this._plans4Borrow = logic.getItemsFromCache(cd);
        }
        return this._plans4Borrow;
    }

    /**
     * 获取待还款的计划列表
     */
    public LunaPage<CylaVanRepaymentPlan> getPlansRepayPending() {
        if (this._plansRepayPending == null) {
            CylaVanRepaymentPlanCondition cd = (CylaVanRepaymentPlanCondition) getPagingCondition(new CylaVanRepaymentPlanCondition());
            // Unlike the repaid and overdue lists, the sums registered here cover only capital and
            // interest, with no late fee.
            cd.addCalculateSumField(3, "capital", "interest");
            cd.addSumField("capital", 4);
            cd.addSumField("interest", 5);

            // URL date filters apply to the expiry date here, while the repaid list filters on the
            // repaid date.
            cd.setUrlParamDateColumn("expireDateLong");
            cd.queryAllDataWhenNoCondtion();
            cd.eqRepaymentState(RepaymentState.NORMAL);
            cd.likeRealName(getUrlParamRname());
            cd.likeUserame(getUrlParamUname());
            cd.orderByAscExpireDate();
            // The id sort makes the order stable among plans that share an expiry date.
            cd.orderByAsc("cylaVanRepaymentPlanId");

            ICylaVanRepaymentPlanLogic logic = getLogicService(ICylaVanRepaymentPlanLogic.class);
            this._plansRepayPending = logic.getPageFromCache(cd);

            // 填充可用金额，用于判断垫付
            fillAvailableAmount(this._plansRepayPending.getItems());
        }
        return this._plansRepayPending;
    }

    /**
     * 如果多笔同一个人的还款，依次扣减并填充可用余额，用于判断垫付
     */
    private void fillAvailableAmount(List<CylaVanRepaymentPlan> repaymentPlans) {
        // For each distinct user, the plans are walked in page order. The first plan gets the
        // user's full available amount, and each later plan gets what remains after the capital
        // and interest of the earlier ones. With a balance of 1000 and plans of 600 and 500, the
        // first shows 1000 and the second 400. A third plan would show -100, since the value can
        // go below zero. Late fees are not deducted.
        if (!repaymentPlans.isEmpty()) {
            List<Long> userIds = ArrayUtil.toList("_userId", repaymentPlans);
            ICylaVanAccountCommonLogic commonLogic = getLogicService(ICylaVanAccountCommonLogic.class);
            Map<Long, ICylaVanAccountAmount> data = commonLogic
                    .getAccountAmountData(userIds);

            BigDecimal sumAmount = BigDecimal.ZERO;
            // count only marks whether the current plan is the user's first one, the point where
            // sumAmount is loaded from the account data.
            int count = 0;
            // Duplicate user ids collapse into one set entry, so each user's balance is split once
            // across all of that user's plans.
            Set<Long> userrepayids = ArrayUtil.toSet(userIds);
            for (Long urepayid : userrepayids) {
                for (CylaVanRepaymentPlan plan : repaymentPlans) {
                    if (urepayid.equals(plan.getUserId())) {
                        if (count == 0) {
                            sumAmount = data.get(plan.getUserId())
                                    .getAvailableAmount();
                        }
                        CylaVanRepaymentPlanWrapper wrapper = (CylaVanRepaymentPlanWrapper) plan
                                .getEntityWrapper();
                        wrapper.setAvailableAmount(sumAmount);
                        sumAmount = sumAmount.subtract(plan.getCapital().add(
                                plan.getInterest()));
                        ++count;
                    }
                }

                // Both are reset so the next user starts from that user's own balance.
                sumAmount = BigDecimal.ZERO;
                count = 0;
            }
        }
    }

    /**
     * 获取已还款的计划列表
     */
    public LunaPage<CylaVanRepaymentPlan> getPlansRepaid() {
        if (this._plansRepaid == null) {
            CylaVanRepaymentPlanCondition cd = (CylaVanRepaymentPlanCondition) getPagingCondition(new CylaVanRepaymentPlanCondition());
            cd.addCalculateSumField(4, "capital", "interest", "lateFee");
            cd.addSumField("capital", 5);
            cd.addSumField("interest", 6);
            cd.addSumField("lateFee", 7);

            cd.setUrlParamDateColumn("repaidDateLong");
            cd.queryAllDataWhenNoCondtion();
            // Covers plans repaid by the borrower, including those repaid after payment on their
            // behalf, with the most recently repaid first.
            cd.inRepaymentState(RepaymentState.OK, RepaymentState.OK_PAID);
            cd.likeRealName(getUrlParamRname());
            cd.likeUserame(getUrlParamUname());
            cd.orderByDescRepaidDate();

            ICylaVanRepaymentPlanLogic logic = getLogicService(ICylaVanRepaymentPlanLogic.class);
            this._plansRepaid = logic.getPageFromCache(cd);
        }
        return this._plansRepaid;
    }

    /**
     * 获取逾期的计划列表
     */
    public LunaPage<CylaVanRepaymentPlan> getPlansOverdue() {
        if (this._plansOverdue == null) {
            CylaVanRepaymentPlanCondition cd = (CylaVanRepaymentPlanCondition) getPagingCondition(new CylaVanRepaymentPlanCondition());
            cd.addCalculateSumField(4, "capital", "interest", "lateFee");
            cd.addSumField("capital", 5);
            cd.addSumField("interest", 6);
            cd.addSumField("lateFee", 7);

            cd.setUrlParamDateColumn("expireDateLong");
            cd.queryAllDataWhenNoCondtion();
            // Covers overdue, paid-on-behalf and partly repaid after payment on behalf, with the
            // latest expiry date first.
            cd.inRepaymentState(RepaymentState.EXPIRE,
                    RepaymentState.OK_PARTIAL_PAID, RepaymentState.PAID);
            cd.likeRealName(getUrlParamRname());
            cd.likeUserame(getUrlParamUname());
            cd.orderByDescExpireDate();

            ICylaVanRepaymentPlanLogic logic = getLogicService(ICylaVanRepaymentPlanLogic.class);
            this._plansOverdue = logic.getPageFromCache(cd);
            // 填充可用金额，用于判断垫付
            fillAvailableAmount(this._plansOverdue.getItems());
        }
        return this._plansOverdue;
    }

    /**
     * 获取所有还款计划
     */
    public LunaPage<CylaVanRepaymentPlan> getAllRepaymentPlans() {
        if (this._allRepaymentPlans == null) {
            CylaVanRepaymentPlanCondition cd = (CylaVanRepaymentPlanCondition) getPagingCondition(new CylaVanRepaymentPlanCondition());
            cd.queryAllDataWhenNoCondtion();
            cd.orderByAscExpireDate();

            ICylaVanRepaymentPlanLogic logic = getLogicService(ICylaVanRepaymentPlanLogic.class);
            this._allRepaymentPlans = logic.getPageFromCache(cd);
        }
        return this._allRepaymentPlans;
    }

    /**
     * 根据到期时间获取计划列表(从当前时间前3日到后4日的还款记录)
     */
    public LunaPage<CylaVanRepaymentPlan> getRepaymentPlansLatest() {
        if (this._repaymentPlansLatest == null) {
            Date time = new Date();
            // The window runs from three days before to four days after the moment of the first
            // call; on the 10th it covers the 7th to the 14th.
            Date begin = DateUtil.addDays(time, -3);
            Date end = DateUtil.addDays(time, 4);

            CylaVanRepaymentPlanCondition cd = (CylaVanRepaymentPlanCondition) getPagingCondition(new CylaVanRepaymentPlanCondition());
            cd.setUrlParamDateColumn("expireDateLong");
            cd.betweenExpireDate(begin, end);
            cd.likeUserame(getUrlParamUname());
            cd.orderByAscExpireDate();

            ICylaVanRepaymentPlanLogic logic = getLogicService(ICylaVanRepaymentPlanLogic.class);
            this._repaymentPlansLatest = logic.getPageFromCache(cd);
        }
        return this._repaymentPlansLatest;
    }

    /**
     * 根据到期时间获取计划列表(每页20条)
     */
    public LunaPage<CylaVanRepaymentPlan> getRepaymentPlansLatestCount20() {
        // This keeps its own field, apart from the _repaymentPlansLatest field of
        // getRepaymentPlansLatest, so each returns its own page.
        if (this._repaymentPlansLatestCount20 == null) {
            Date time = new Date();
            Date begin = DateUtil.addDays(time, -3);
            Date end = DateUtil.addDays(time, 4);

            CylaVanRepaymentPlanCondition cd = (CylaVanRepaymentPlanCondition) getPagingCondition(new CylaVanRepaymentPlanCondition());
            cd.setUrlParamDateColumn("expireDateLong");
            // Apart from this page size of 20, the condition matches getRepaymentPlansLatest.
            cd.setCountInPage(20);
            cd.betweenExpireDate(begin, end);
            cd.likeUserame(getUrlParamUname());
            cd.orderByAscExpireDate();

            ICylaVanRepaymentPlanLogic logic = getLogicService(ICylaVanRepaymentPlanLogic.class);
            this._repaymentPlansLatestCount20 = logic.getPageFromCache(cd);
        }
        return this._repaymentPlansLatestCount20;
    }

    /**
     * 判断当前用户是否有还款计划；
     */
    public boolean isUserHasRepaymentPlan() {
        // This loads getUserRepaymentPlans if it is not loaded yet, so it also runs
        // fillAvailableAmount and caches the page.
        if (getUserRepaymentPlans().getTotalCount() > 0) {
            return true;
        }
        return false;
    }

    /** 个人用户的还款计划信息 */
    public LunaPage<CylaVanRepaymentPlan> getUserRepaymentPlans() {
        if (this._userRepaymentPlans == null) {
            CylaVanRepaymentPlanCondition cd = (CylaVanRepaymentPlanCondition) getPagingCondition(new CylaVanRepaymentPlanCondition());
            // Limited to the logged-in user; URL type filters apply to the stateInt column, so the
            // page can be filtered by repayment state.
            cd.eqUserId(getLoginUser().getId());
            cd.setUrlParamDateColumn("expireDateLong");
            cd.setUrlParamTypeColumn("stateInt");
            cd.orderByAscExpireDate();

            ICylaVanRepaymentPlanLogic logic = getLogicService(ICylaVanRepaymentPlanLogic.class);
            this._userRepaymentPlans = logic.getPageFromCache(cd);

            // 填充可用金额，用于判断垫付
            fillAvailableAmount(this._userRepaymentPlans.getItems());
        }
        return this._userRepaymentPlans;
    }
}
