/*
 * Builds query conditions for repayment-plan entities by adding where clauses, orderings or a
 * whole SQL statement to the inherited condition, so that several calls add up to one query.
 * Repayment states and borrow types are matched through their integer columns (stateInt,
 * borrowTypeInt). Dates are converted with DateUtil.getDateLong and compared against the matching
 * long columns. Only modifyReference and queryAmountGroupByState differ: they build a complete SQL
 * string and pass it to setSqlAll instead of adding a clause.
 */
package cylavan.core.borrowing.plan;

import java.util.Date;
import java.util.List;

import luna.core.bizz.basicdata.user.ConditionUser;
import luna.util.ArrayUtil;
import luna.util.DateUtil;
import luna.util.DbUtil;

import cylavan.core.borrowing.borrow.BorrowType;
import cylavan.core.borrowing.plan.repayment.RepaymentState;

/**
 * 还款计划的数据查询条件类
 *
 * @param <T>
 */
public class CylaVanBorrowPlanCondition<T extends CylaVanBorrowPlan> extends ConditionUser<T> {

    public void notInBorrowType(BorrowType borrowType){
        // The value is wrapped in a one-element array, so exactly one borrow type is excluded.
        addWhereCondition(notIn("borrowTypeInt",new Integer[]{borrowType.getValue()}));
    }

    public void eqBorrowType(BorrowType borrowType) {
        addWhereCondition(eq("borrowTypeInt", borrowType.getValue()));
    }

    public void lastCalculateDateLt(Date time){
        // Plans match when their stored late-fee calculation date, as a long, is strictly before
        // the given time.
        addWhereCondition(lt("lateFeeCalculateDateLong",DateUtil.getDateLong(time)));
    }

    public void modifyReference(Long borrowerId,String borrowerIdField,Long... references){
        // Placeholders 1 to 3 take the first three references, 4 the borrower id, 5 the entity's
        // table name and 6 the given column name. Fewer than three references makes references[2]
        // throw ArrayIndexOutOfBoundsException, and a null reference is written into the SQL as
        // the text null.
        String sql = String.format("update %5$s set reference1=%1$s, reference2=%2$s, reference3=%3$s where %6$s=%4$s",
            references[0]
            ,references[1]
            ,references[2]
            ,borrowerId
            ,DbUtil.getTableName(this.getEntityClass())
            ,borrowerIdField);
        // The statement is handed over whole through setSqlAll rather than added as a where
        // clause.
        setSqlAll(sql);
    }

    /**
     * 按还款状态汇总指定用户的各项金额
     * @param userId
     */
    public void queryAmountGroupByState(Long userId){
        // Gives one row per repayment state of the user with the five amounts summed. The column
        // aliases must match the keys read back in CylaVanBorrowPlanLogic.
        String sql = String.format(
            "select %1$s.userId, %1$s.stateInt, sum(%1$s.capital) as capital, sum(%1$s.interest) as interest," +
                "sum(%1$s.repaidAmount) as repaidAmount,sum(%1$s.lateFee) as lateFee,sum(%1$s.payAmount) as payAmount " +
                "from %2$s %1$s " +
                "where %1$s.userId=%3$s " +
                "group by %1$s.userId, %1$s.stateInt"
            , DbUtil.getTableAlias(this.getEntityClass())
            , DbUtil.getTableName(this.getEntityClass())
            ,userId);
        setSqlAll(sql);
    }

    public void inRepaymentState(RepaymentState... states) {
        inRepaymentState(ArrayUtil.toList(states));
    }

    public void inRepaymentState(List<RepaymentState> states) {
        // The states become a list of Integers, taken through the _value name, so the in clause
        // can compare against stateInt.
        List<Integer> stateValues = ArrayUtil.toList("_value", states);
        addWhereCondition(in("stateInt", stateValues));
    }

    public void eqRepaymentState(RepaymentState state) {
        addWhereCondition(eq("stateInt", state.getValue()));
    }

    /**
     * 查询未处理的还款计划
     */
    public void queryNotDonePlans() {
        // These are the states of getPlanAmountStates minus OK and OK_PAID, which match the plans
        // the wrapper's isNotDoneYet reports as not done.
        inRepaymentState(ArrayUtil.toList(RepaymentState.NORMAL,
            RepaymentState.EXPIRE, RepaymentState.PAID, RepaymentState.OK_PARTIAL_PAID));
    }

    /**
     * 查询已收利息。
     */
    public void queryInterestReceipted() {
        // PAID counts here together with OK and OK_PAID, while OK_PARTIAL_PAID does not.
        inRepaymentState(ArrayUtil.toList(RepaymentState.OK, RepaymentState.PAID, RepaymentState.OK_PAID));
    }

    /**
     * 查询超期未还计划
     */
    public void queryExpireNotDonePlans() {
        // This is queryNotDonePlans without NORMAL, the same states
        // CylaVanBorrowPlanWrapper.isExpire treats as overdue.
        inRepaymentState(ArrayUtil.toList(RepaymentState.EXPIRE,
            RepaymentState.PAID, RepaymentState.OK_PARTIAL_PAID));
    }

    public void eqBorrowId(Long borrowId) {
        addWhereCondition(eq("borrowId", borrowId));
    }

    public void inBorrowIds(Long... borrowIds) {
        addWhereCondition(in("borrowId", borrowIds));
    }

    public void inBorrowIds(List<Long> borrowIds) {
        addWhereCondition(in("borrowId", borrowIds));
    }

    public void expireDateLt(Date time) {
        // The comparison is strict; expireDateLtEq below also includes plans due exactly at the
        // given time.
        addWhereCondition(lt("expireDateLong", DateUtil.getDateLong(time)));
    }

    public void expireDateLtEq(Date time) {
        addWhereCondition(ltEq("expireDateLong", DateUtil.getDateLong(time)));
    }

    public void orderByAscRepaymentState() {
        orderByAsc("stateInt");
    }

    public void orderByAscExpireDate() {
        orderByAsc("expireDateLong");
    }

    public void orderByDescExpireDate() {
        orderByDesc("expireDateLong");
    }

    public void orderByDescRepaidDate() {
        orderByDesc("repaidDateLong");
    }

    public void orderByAscBorrowId() {
        orderByAsc("borrowId");
    }

    /**
     * 与给出{@code planIds}集合中的ID不同的计划。
     *
     * @param planIds
     */
    public void excludePlanIds(Long... planIds) {
        // Matches on the cylaVanRepaymentPlanId column, which is the same one inRepaymentPlanIds
        // filters on.
        addWhereCondition(notIn("cylaVanRepaymentPlanId", planIds));
    }

    public void inRepaymentPlanIds(List<Long> repaymentPlanIds) {
        addWhereCondition(in("cylaVanRepaymentPlanId", repaymentPlanIds));
    }

    public void betweenExpireDate(Date dayBegin, Date dayEnd) {
        // Both bounds go through the same DateUtil.getDateLong conversion as the stored
        // expireDateLong.
        addWhereCondition(between("expireDateLong", DateUtil.getDateLong(dayBegin), DateUtil.getDateLong(dayEnd)));
    }

}
