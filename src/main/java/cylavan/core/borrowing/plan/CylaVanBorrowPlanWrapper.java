/*
 * Wraps a repayment-plan entity to supply display strings and derived values: formatted amounts
 * and dates, period labels, and day counts measured from the expire date. setBorrow must be called
 * before getTotalPlanCount, getPlanIndexD or getPlanIndexDTitle, because they read the borrow and
 * would throw NullPointerException while it is null. The state checks sort plans into three
 * groups: done (OK, OK_PAID), overdue (EXPIRE, PAID, OK_PARTIAL_PAID) and NORMAL. These groups
 * match the state lists used by the condition class.
 */
package cylavan.core.borrowing.plan;

import java.math.BigDecimal;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;
import luna.util.DateUtil;
import luna.util.MiscUtil;

import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.calculator.InterestCalculationType;
import cylavan.core.borrowing.plan.repayment.RepaymentState;

public abstract class CylaVanBorrowPlanWrapper<T extends CylaVanBorrowPlan> extends EntityWrpperWithUser<T> {

    /**
     * Stays null until setBorrow is called.
     */
    private CylaVanBorrow _borrow;

    public CylaVanBorrowPlanWrapper(T entity) {
        super(entity);
    }

    public CylaVanBorrow getBorrow() {
        return _borrow;
    }

    public void setBorrow(CylaVanBorrow borrow) {
        this._borrow = borrow;
    }

    /**
     * Plan index 2 of a borrow with 12 periods yields "2/12".
     */
    public String getPlanIndexD(){
        return String.valueOf(this.getEntity().getPlanIndex())
                .concat("/")
                .concat(String.valueOf(this.getTotalPlanCount()));
    }

    /**
     * The total depends on the borrow's interest calculation type. DAY_INTEREST and INTEREST_FIRST
     * count as one period. MONTH_INTEREST_QUARTER_CAPITAL triples timeCount, so a timeCount of 4
     * gives 12 periods. Every other type uses timeCount as it is.
     */
    public int getTotalPlanCount(){
        int totalPlanCount = 0;
        if(this.getBorrow().getInterestCalculationType() == InterestCalculationType.DAY_INTEREST
            ||this.getBorrow().getInterestCalculationType() == InterestCalculationType.INTEREST_FIRST){
            totalPlanCount = 1;
        }else if(this.getBorrow().getInterestCalculationType() == InterestCalculationType.MONTH_INTEREST_QUARTER_CAPITAL){
            totalPlanCount = this.getBorrow().getTimeCount() * 3;
        }else{
            totalPlanCount = this.getBorrow().getTimeCount();
        }
        return totalPlanCount;
    }

    public String getPlanIndexDTitle(){
        return String.format("第%1$s期/共%2$s期",this.getEntity().getPlanIndex(),this.getTotalPlanCount());
    }

    public String getPayDateD(){
        return DateUtil.getDateFull(this.getEntity().getPayDate());
    }

    public String getStateNote(){
        // Only a PAID plan gets a note, and that note shows its pay date.
        if (this.getEntity().getState() == RepaymentState.PAID) {
            return "垫付时间："
                    .concat(this.getPayDateD());
        }
        return "";
    }

    public String getExpireDateD(){
        return DateUtil.getDateYearMonthDay(this.getEntity().getExpireDate());
    }

    public String getRepaidAmountD(){
        return MiscUtil.getMoneyFormat(this.getEntity().getRepaidAmount());
    }

    public String getRepaidDateFull(){
        return getDateFull(this.getEntity().getRepaidDate());
    }

    /**
     * Plans not in OK or OK_PAID give 0. Otherwise the result is the day difference from the
     * expire date to the repaid date, which getRepaidDateDaysD reads as negative for early and
     * positive for late.
     */
    public int getRepaidDateInAdvanceDays(){
        if(this.getEntity().getState() != RepaymentState.OK
                && this.getEntity().getState() != RepaymentState.OK_PAID){
            return 0;
        }
        return DateUtil.getDayDifference(this.getEntity().getExpireDate(), this.getEntity().getRepaidDate());
    }

    public String getRepaidDateDaysD() {
        int days = this.getRepaidDateInAdvanceDays();
        // A value of -3 becomes 3, so the text reads 提前3天.
        if (days < 0) {
            return "提前"
                    .concat(String.valueOf(-1 * days))
                    .concat("天");
        } else if (days > 0) {
            return "逾期"
                    .concat(String.valueOf(days))
                    .concat("天");
        }
        // Zero days, meaning on time or not yet repaid, shows no text.
        return "";
    }

    public int getOverdueDays(){
        if (this.getEntity().getState() != RepaymentState.EXPIRE
                && this.getEntity().getState() != RepaymentState.PAID
                && this.getEntity().getState() != RepaymentState.OK_PARTIAL_PAID) {
            return 0;
        }
        // Counts days from the expire date to the current time, only for the overdue states; every
        // other state gives 0.
        return DateUtil.getDayDifference(this.getEntity().getExpireDate(),
                this.getCurrentTime());
    }

    public int getRepayDaysLeft() {
        if (this.getEntity().getState() == RepaymentState.NORMAL) {
            // For NORMAL plans this counts days from now until the expire date; every other state
            // returns 0.
            return DateUtil.getDayDifference(this.getCurrentTime(), this.getEntity().getExpireDate());
        }
        return 0;
    }

    public String getLateFeeD(){
        // A late fee of zero or less is shown as the fixed text 0.00.
        if(this.getEntity().getLateFee().compareTo(BigDecimal.ZERO) > 0){
            return MiscUtil.getMoneyFormat(this.getEntity().getLateFee());
        }
        return "0.00";
    }

    public BigDecimal getAmount2Repay(){
        // Capital plus interest plus late fee, minus the amount already repaid. For example, 1000
        // + 50 + 5 - 300 gives 755.
        return this.getCapitalInterestLateFee().subtract(this.getEntity().getRepaidAmount());
    }

    public String getAmount2RepayD() {
        return MiscUtil.getMoneyFormat(this.getAmount2Repay());
    }

    public String getCapitalD(){
        return MiscUtil.getMoneyFormat(this.getEntity().getCapital());
    }

    public String getInterestD(){
        return MiscUtil.getMoneyFormat(this.getEntity().getInterest());
    }

    public String getPayAmountD(){
        return MiscUtil.getMoneyFormat(this.getEntity().getPayAmount());
    }

    public String getCapitalInterestD(){
        return MiscUtil.getMoneyFormat(this.getCapitalInterest());
    }

    public BigDecimal getCapitalInterest(){
        return this.getEntity().getCapital().add(this.getEntity().getInterest());
    }

    public String getCapitalInterestLateFeeD(){
        return MiscUtil.getMoneyFormat(this.getCapitalInterestLateFee());
    }

    public BigDecimal getCapitalInterestLateFee(){
        return this.getCapitalInterest().add(this.getEntity().getLateFee());
    }

    public boolean isNotDoneYet(){
        // Any state other than OK and OK_PAID counts as not done, including states such as
        // UNDEFINED.
        if(this.getEntity().getState() != RepaymentState.OK
                && this.getEntity().getState() != RepaymentState.OK_PAID){
            return true;
        }
        return false;
    }

    public boolean isExpire(){
        // The same three states for which getOverdueDays returns a count.
        if(this.getEntity().getState() == RepaymentState.EXPIRE
                || this.getEntity().getState() == RepaymentState.PAID
                || this.getEntity().getState() == RepaymentState.OK_PARTIAL_PAID){
            return true;
        }
        return false;
    }

}
