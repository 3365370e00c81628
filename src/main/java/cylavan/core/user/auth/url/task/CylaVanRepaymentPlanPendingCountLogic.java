/*
 * Counts repayment plans in NORMAL state whose expire date falls on or before the end of a
 * look-ahead window that starts at the given time. The window length in days is read from the
 * data_days_calculate_repay configuration entry.
 */
package cylavan.core.user.auth.url.task;

import java.util.Date;

import luna.core.logic.LogicAbstract;
import luna.data.EntityAbstract;
import luna.util.DateUtil;
import luna.util.WebEnv;

import cylavan.core.borrowing.plan.repayment.ICylaVanRepaymentPlanLogic;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlanCondition;
import cylavan.core.borrowing.plan.repayment.RepaymentState;

import org.springframework.stereotype.Service;

@Service("cylaVanRepaymentPlanPendingCountLogic")
public class CylaVanRepaymentPlanPendingCountLogic extends LogicAbstract<EntityAbstract>
        implements ICylaVanPendingTaskCountLogic {

    @Override
    public int getTaskPendingCount(Date time) {
        int days2CalculateRepayPending = WebEnv.SINGLETON.getConfigInt("data_days_calculate_repay");
        Date maxDate = DateUtil.addDays(time, days2CalculateRepayPending);
        // Extends the limit to the end of that day. Example: time Monday 10:30 with a configured 3
        // gives end of Thursday, so a plan expiring late Thursday is still counted.
        maxDate = DateUtil.getDayEnd(maxDate);
        
        CylaVanRepaymentPlanCondition cd = new CylaVanRepaymentPlanCondition();
        cd.eqRepaymentState(RepaymentState.NORMAL);
        cd.expireDateLtEq(maxDate);
        
        ICylaVanRepaymentPlanLogic repaymentPlanLogic = this.getService(ICylaVanRepaymentPlanLogic.class);
        return repaymentPlanLogic.getDataCount(cd);
    }
}
