/*
 * Query condition for withdrawal records, extending the user condition with filters on created
 * date, state and transfer date, and with orderings by audit and transfer date. Callers build it
 * step by step, and each call adds one where clause or ordering.
 */
package cylavan.core.fund.withdraw;

import java.util.Date;
import java.util.List;

import luna.core.bizz.basicdata.user.ConditionUser;
import luna.util.ArrayUtil;
import luna.util.DateUtil;

public class CylaVanWithdrawCondition extends ConditionUser<CylaVanWithdraw> {

    // ///////////////////////////////////////////////////////////////////////
    public CylaVanWithdrawCondition() {
        // The stateInt column is used as the URL parameter type column.
        setUrlParamTypeColumn("stateInt");
    }

    public void betweenDate(Date monthBegin, Date monthEnd) {
        // Both ends are converted to the long date form stored in createdDateLong, and both ends
        // are inclusive.
        addWhereCondition(between("createdDateLong", DateUtil.getDateLong(monthBegin), DateUtil.getDateLong(monthEnd)));
    }

    public void eqState(WithdrawState state) {
        addWhereCondition(eq("stateInt", state.getValue()));
    }

    public void inStates(WithdrawState... states) {
        List<WithdrawState> stateList = ArrayUtil.toList(states);
        // The states are turned into their integer values, because the stateInt column stores
        // integers.
        List<Integer> stateValues = ArrayUtil.toList("_value", stateList);
        addWhereCondition(in("stateInt", stateValues));
    }

    public void orderByAscAuditDate() {
        orderByAsc("auditDateLong");
    }

    public void orderByDescAuditDate() {
        orderByDesc("auditDateLong");
    }

    public void orderByDescTransferedDate() {
        orderByDesc("transferedDateLong");
    }

    public void betweenTransferedDate(String btdateStr, String etdateStr) {
        // Each bound is added only when its string has the yyyy-MM-dd form. A null or malformed
        // bound is skipped, leaving that side of the range open.
        if (DateUtil.isYYYY_MM_DD(btdateStr)) {
            Date btdate = DateUtil.getDate(btdateStr + " 00:00:00");
            // The begin bound is the start of its day, and the end bound below is the end of its
            // day, so both named days are fully included.
            btdate = DateUtil.getDayBegin(btdate);
            addWhereCondition(gtEq("transferedDateLong", DateUtil.getDateLong(btdate)));
        }
        if (DateUtil.isYYYY_MM_DD(etdateStr)) {
            Date etdate = DateUtil.getDate(etdateStr + " 23:59:59");
            etdate = DateUtil.getDayEnd(etdate);
            addWhereCondition(ltEq("transferedDateLong", DateUtil.getDateLong(etdate)));
        }
    }

}
