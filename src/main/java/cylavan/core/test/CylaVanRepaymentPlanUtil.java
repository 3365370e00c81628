/*
 * Test helpers that read repayment plans and push them through repayment, expiry and pay checks.
 * Plans are fetched by id or by borrow id and plan index. repay loads a plan, takes the
 * capital-interest-late-fee total from its entity wrapper and sends a REPAY action through the
 * plan state logic. expirePlan and pay run the plan logic's periodic checks at chosen times, and
 * the helpers that change plans clear the Hibernate session afterwards so later reads come from
 * the database.
 */
package cylavan.core.test;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.core.test.TestCaseLunaCoreBase;
import luna.data.hibernate.HibernateUtil;
import luna.util.DateUtil;

import cylavan.core.borrowing.plan.repayment.ICylaVanRepaymentPlanLogic;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlan;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlanLogic;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlanWrapper;
import cylavan.core.borrowing.plan.repayment.RepaymentPlanAction;
import cylavan.core.borrowing.plan.repayment.RepaymentState;
import cylavan.core.borrowing.plan.repayment.state.ICylaVanRepaymentPlanStateLogic;

import org.junit.Assert;

public final class CylaVanRepaymentPlanUtil {
    public static CylaVanRepaymentPlan getPlan(Long planId) {
        ICylaVanRepaymentPlanLogic logic = TestCaseLunaCoreBase.getLogicServiceStatic(ICylaVanRepaymentPlanLogic.class);
        return logic.getEntity(planId);
    }

    public static List<CylaVanRepaymentPlan> getPlans(Long borrowId) {
        ICylaVanRepaymentPlanLogic logic = TestCaseLunaCoreBase.getLogicServiceStatic(ICylaVanRepaymentPlanLogic.class);
        return logic.getBorrowRepaymentPlans(borrowId);
    }

    /**
     * Linear scan over the borrow's plans; returns null when no plan has that index, and
     * repay(borrowId, planIndex, time) then throws NullPointerException on the null plan.
     */
    public static CylaVanRepaymentPlan getPlan(Long borrowId, int planIndex) {
        List<CylaVanRepaymentPlan> plans = getPlans(borrowId);
        for (CylaVanRepaymentPlan p : plans) {
            if (p.getPlanIndex() == planIndex) {
                return p;
            }
        }

        return null;
    }

    /**
     * Repays the whole amount the wrapper computes, so the plan is settled in a single action.
     */
    public static void repay(Long planId, Date time) {
        CylaVanRepaymentPlan plan = getPlan(planId);
        CylaVanRepaymentPlanWrapper wrapper = (CylaVanRepaymentPlanWrapper) plan.getEntityWrapper();
        repay(plan, wrapper.getCapitalInterestLateFee(), time);
    }

    /**
     * The state logic receives the amount under the key repayAmount together with the action time.
     */
    private static void repay(CylaVanRepaymentPlan plan, BigDecimal repayAmount, Date time) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("repayAmount", repayAmount);

        ICylaVanRepaymentPlanStateLogic logic = TestCaseLunaCoreBase.getLogicServiceStatic(ICylaVanRepaymentPlanStateLogic.class);
        logic.handle(plan.getId(), RepaymentPlanAction.REPAY, args, time);

        HibernateUtil.clearSession();
    }

    public static void repay(Long borrowId, int planIndex, Date time) {
        CylaVanRepaymentPlan plan = getPlan(borrowId, planIndex);
        CylaVanRepaymentPlanWrapper wrapper = (CylaVanRepaymentPlanWrapper) plan.getEntityWrapper();
        repay(plan, wrapper.getCapitalInterestLateFee(), time);
    }

    /**
     * Only a NORMAL plan is pushed: the expiry check runs one day after its expire date, e.g. an
     * expire date on the 10th is checked on the 11th, and the plan must then be EXPIRE; plans in
     * any other state are left as they are.
     */
    public static void expirePlan(Long planId) {
        CylaVanRepaymentPlan plan = getPlan(planId);
        if (plan.getState() == RepaymentState.NORMAL) {
            ICylaVanRepaymentPlanLogic logic = TestCaseLunaCoreBase.getLogicServiceStatic(ICylaVanRepaymentPlanLogic.class);
            logic.checkPlanExpire(DateUtil.addDays(plan.getExpireDate(), 1));

            plan = getPlan(planId);
            Assert.assertEquals(RepaymentState.EXPIRE, plan.getState());
        }
    }

    public static void pay(Date time) {
        // The cast requires the service to be the CylaVanRepaymentPlanLogic implementation;
        // anything else throws ClassCastException.
        CylaVanRepaymentPlanLogic logic = (CylaVanRepaymentPlanLogic) TestCaseLunaCoreBase.getLogicServiceStatic(ICylaVanRepaymentPlanLogic.class);

        // Runs the pay check at the given time with the largest int value as its second argument.
        logic.checkPlanPay(time, Integer.MAX_VALUE);
        HibernateUtil.clearSession();
    }
}
