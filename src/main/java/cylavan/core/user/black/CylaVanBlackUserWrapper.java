/*
 * View wrapper for a blacklisted user that holds the user's not-done repayment plans and derives
 * money totals and counts from them. The bean fills the plan list. The first call to any total
 * getter then computes all five figures in one pass and keeps them, and the D getters format those
 * values as money.
 */
package cylavan.core.user.black;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;
import luna.util.MiscUtil;

import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlan;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlanWrapper;
import cylavan.core.borrowing.plan.repayment.RepaymentState;

public class CylaVanBlackUserWrapper extends EntityWrpperWithUser<CylaVanBlackUser> {

    private static final long serialVersionUID = -2030933637122359264L;
    /**
     * Starts empty so callers can add plans directly through getUndonePlans.
     */
    private List<CylaVanRepaymentPlan> _undonePlans = new ArrayList<>();
    /**
     * Null means the totals are not yet computed; it serves as the flag for initPlanData.
     */
    private Integer _paidPlanCount;
    private Integer _maxExpireDayCount;
    private BigDecimal _expireAmount;
    private BigDecimal _repayPendingAmount;
    private BigDecimal _latefeeAmount;

    public CylaVanBlackUserWrapper(CylaVanBlackUser entity) {
        super(entity);
    }

    public BigDecimal getLatefeeAmount() {
        initPlanData();
        return _latefeeAmount;
    }

    public String getLatefeeAmountD() {
        return MiscUtil.getMoneyFormat(getLatefeeAmount());
    }

    public BigDecimal getRepayPendingAmount() {
        initPlanData();
        return _repayPendingAmount;
    }

    public String getRepayPendingAmountD() {
        return MiscUtil.getMoneyFormat(getRepayPendingAmount());
    }

    public BigDecimal getExpireAmount() {
        initPlanData();
        return _expireAmount;
    }

    public String getExpireAmountD() {
        return MiscUtil.getMoneyFormat(getExpireAmount());
    }

    public Integer getPaidPlanCount() {
        initPlanData();
        return _paidPlanCount;
    }

    public Integer getMaxExpireDayCount() {
        initPlanData();
        return _maxExpireDayCount;
    }

    /**
     * Runs once: later calls keep the first results even if plans are added afterwards, so totals
     * must be read only after the plan list is complete.
     */
    private void initPlanData() {
        if (_paidPlanCount == null) {
            _paidPlanCount = 0;
            _maxExpireDayCount = 0;
            _expireAmount = BigDecimal.ZERO;
            _repayPendingAmount = BigDecimal.ZERO;
            _latefeeAmount = BigDecimal.ZERO;

            CylaVanRepaymentPlanWrapper wrapper;
            for (CylaVanRepaymentPlan p : _undonePlans) {
                wrapper = (CylaVanRepaymentPlanWrapper) p.getEntityWrapper();

                // The pending amount sums getCapitalInterestLateFee over every plan, while the
                // other totals count only plans whose state is PAID. For example, a PAID plan with
                // capital-interest 100, late fee 5, 3 overdue days and combined value 105, plus an
                // unpaid plan with combined value 210, gives pending 315, expire amount 100, late
                // fee 5, paid count 1 and max days 3.
                _repayPendingAmount = _repayPendingAmount.add(wrapper.getCapitalInterestLateFee());
                if (p.getState() == RepaymentState.PAID) {
                    _paidPlanCount = _paidPlanCount + 1;
                    _expireAmount = _expireAmount.add(wrapper.getCapitalInterest());
                    _latefeeAmount = _latefeeAmount.add(p.getLateFee());
                    // Keeps the largest overdue day count among PAID plans, or zero if there are
                    // none.
                    if (wrapper.getOverdueDays() > _maxExpireDayCount) {
                        _maxExpireDayCount = wrapper.getOverdueDays();
                    }
                }
            }

        } else {
            return;
        }

    }

    public int getUndonePlansCount() {
        return getUndonePlans().size();
    }

    public List<CylaVanRepaymentPlan> getUndonePlans() {
        return _undonePlans;
    }

    /**
     * Replacing the list does not recompute totals already read.
     */
    public void setUndonePlans(List<CylaVanRepaymentPlan> undonePlans) {
        this._undonePlans = undonePlans;
    }
}
