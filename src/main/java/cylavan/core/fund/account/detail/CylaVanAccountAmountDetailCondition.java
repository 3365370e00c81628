/*
 * Query builder for account amount detail rows. It can filter by a set of tally types, by account
 * amount type and by creation day, and it can turn the WHERE clause built so far into a single sum
 * of the amount column.
 */
package cylavan.core.fund.account.detail;

import java.util.Date;
import java.util.List;

import luna.core.bizz.basicdata.user.ConditionUser;
import luna.util.ArrayUtil;
import luna.util.DateUtil;
import luna.util.DbUtil;

import cylavan.core.fund.account.AccountAmountType;
import cylavan.core.fund.tally.FundTallyType;

public class CylaVanAccountAmountDetailCondition extends ConditionUser<CylaVanAccountAmountDetail> {

    public CylaVanAccountAmountDetailCondition() {
        setUrlParamTypeColumn("accountAmountTypeInt");
    }

    public void inTallyTypes(FundTallyType... tallyTypes) {
        // Varargs go to a list, and the reflective toList then pulls each enum's "_value" field so
        // the IN clause compares ints with fundTallyTypeInt.
        List<FundTallyType> data = ArrayUtil.toList(tallyTypes);
        // collect each type's "_value" field
        List<Integer> stateValues = ArrayUtil.toList("_value", data);
        addWhereCondition(in("fundTallyTypeInt", stateValues));
    }

    public void eqAccountAmountType(AccountAmountType accountAmountType) {
        addWhereCondition(eq("accountAmountTypeInt", accountAmountType.getValue()));
    }

    public void gtCreatedDate(Date time) {
        // The date passes through DateUtil.getDayBegin before being turned into a long, and the
        // comparison on createdDateLong is strict greater-than.
        time = DateUtil.getDayBegin(time);
        addWhereCondition(gt("createdDateLong", DateUtil.getDateLong(time)));
    }

    public void queryAmountSum() {
        // getWhere() is read once when this runs, so all filters must be added first; later ones
        // would not reach the SQL. The query returns one column aliased amountSum.
        String sql = String.format("select SUM(%1$s) as amountSum from %2$s %3$s %4$s ",
                getColumnWithTableAlias("amount"), DbUtil.getTableName(getEntityClass()),
                DbUtil.getTableAlias(getEntityClass()), getWhere());
        setSqlAll(sql);
    }

}
