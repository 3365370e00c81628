/*
 * Builds queries over the tally table in two ways. eqTallyType and inTallyTypes add filters on
 * fundTallyTypeInt to the where conditions used by ordinary page queries. The aggregate methods
 * write a complete SQL statement and pass it to setSqlAll, with sums returned under the alias
 * amountSum. aggregateTally and queryAmountSum embed getWhere(), so any filters must be added
 * before they are called. groupbyTallyTypes and queryUserCount build their statements without
 * getWhere(), so earlier filters have no effect on them.
 */
package cylavan.core.fund.tally;

import java.util.Date;
import java.util.List;

import luna.core.bizz.basicdata.user.ConditionUser;
import luna.util.ArrayUtil;
import luna.util.DateUtil;
import luna.util.DbUtil;

/**
 *
 * 用户资金流水 查询条件
 */
public class CylaVanFundTallyCondition
extends ConditionUser<CylaVanFundTally> {

    /** 用户流水汇总 */
    public static final String PARAM_AMOUNT_SUM = "amountSum";

    public CylaVanFundTallyCondition() {
        super();
        // Names fundTallyTypeInt as the column for the superclass's URL type parameter.
        setUrlParamTypeColumn("fundTallyTypeInt");
    }

    public void eqTallyType(FundTallyType tallyType) {
        addWhereCondition(eq("fundTallyTypeInt", tallyType.getValue()));
    }

    public void inTallyTypes(FundTallyType... tallyTypes) {
        // Collects each enum's _value into a list of Integers, so the in-clause compares stored
        // int codes rather than enum names.
        List<Integer> typeValues = ArrayUtil.toList("_value", ArrayUtil.toList(tallyTypes));
        addWhereCondition(in("fundTallyTypeInt", typeValues));
    }

    /**
     * Same conversion as the varargs form, for callers that already hold a list.
     */
    public void inTallyTypes(List<FundTallyType> tallyTypes) {
        List<Integer> typeValues = ArrayUtil.toList("_value", ArrayUtil.toList(tallyTypes));
        addWhereCondition(in("fundTallyTypeInt", typeValues));
    }

    /**
     * 对用户资金流水按流水类型汇总
     * @param userId 用户id
     * @param tallyTypes 流水类型
     */
    public void groupbyTallyTypes(Long userId, FundTallyType... tallyTypes) {
        List<Integer> typeValues = ArrayUtil.toList("_value", ArrayUtil.toList(tallyTypes));
        groupbyTallyTypes(userId, typeValues);
    }

    /**
     * 对用户资金流水按流水类型汇总
     * @param userId 用户id
     * @param tallyTypes 流水类型
     */
    public void groupbyTallyTypes(Long userId, List<Integer> tallyTypes) {
        // Wraps the single user id in a one-element list and adds no date bounds.
        groupbyTallyTypes(ArrayUtil.toList(new Long[] { userId }), tallyTypes);
    }

    /**
     * 对用户资金流水按流水类型汇总
     * @param userIds 用户id
     * @param tallyTypes 流水类型
     */
    public void groupbyTallyTypes(List<Long> userIds, Date dateBegin, Date dateEnd, FundTallyType... tallyTypes) {
        List<Integer> typeValues = ArrayUtil.toList("_value", ArrayUtil.toList(tallyTypes));
        groupbyTallyTypes(userIds, typeValues, dateBegin, dateEnd);
    }

    /**
     * 对用户资金流水按流水类型汇总
     * @param userIds 用户id
     * @param tallyTypes 按流水类型(数字)分组
     */
    public void groupbyTallyTypes(List<Long> userIds, List<Integer> tallyTypes) {

        // Null dates mean no lower or upper date limit.
        groupbyTallyTypes(userIds, tallyTypes, null, null);
    }

    /**
     * 对用户资金流水按流水类型汇总
     * @param userIds 用户id
     * @param tallyTypes 按流水类型(数字)分组
     * @param dateBegin 统计的开始日期
     * @param dateEnd 统计的截止日期
     */
    public void groupbyTallyTypes(List<Long> userIds, List<Integer> tallyTypes, Date dateBegin, Date dateEnd) {
        // An empty string leaves its slot in the SQL blank, so with no dates only the user and
        // type filters follow WHERE 1=1.
        String dateBeginCondition = "";
        if (dateBegin != null) {
            // The dates are widened to the start and end of their days before the createdDateLong
            // comparison, so passing the same date for both bounds covers that whole day.
            dateBegin = DateUtil.getDayBegin(dateBegin);
            dateBeginCondition = gtEq("createdDateLong", DateUtil.getDateLong(dateBegin));
        }

        String dateEndCondition = "";
        if (dateEnd != null) {
            dateEnd = DateUtil.getDayEnd(dateEnd);
            dateEndCondition = ltEq("createdDateLong", DateUtil.getDateLong(dateEnd));
        }

        // Produces one amountSum per (userId, fundTallyTypeInt) pair; for example, user 7 with two
        // rows of one type totalling 30.00 and one row of another type of 5.00 gives two result
        // rows. WHERE 1=1 lets each filter fragment follow without checking whether another came
        // first.
        String sql = String.format(
                "SELECT %1$s.%2$s, %1$s.%3$s, SUM(%1$s.%4$s) AS %5$s "
                + "FROM %6$s %1$s WHERE 1=1 %7$s %8$s %9$s %10$s GROUP BY %1$s.%2$s, %1$s.%3$s",
                getTableAlias(),
                "userId",
                "fundTallyTypeInt",
                "amount",
                PARAM_AMOUNT_SUM,
                DbUtil.getTableName(getEntityClass()),
                in("userId", userIds),
                in("fundTallyTypeInt", tallyTypes),
                dateBeginCondition,
                dateEndCondition);

        setSqlAll(sql);
    }

    /**
     * 汇总流水类型样本总流水总额,不分组
     * @param tallyTypes 需要汇总的流水类型组
     */
    public void aggregateTally(List<Integer> tallyTypes) {
        // Adds the type filter to the where conditions first, so the getWhere() below includes it
        // together with any filters added earlier.
        addWhereCondition(in("fundTallyTypeInt", tallyTypes));

        // No GROUP BY, so the result is a single amountSum over every matching row.
        String sql = String.format("SELECT SUM(%1$s.%2$s) AS %3$s FROM %4$s %1$s %5$s",
                getTableAlias(),
                "amount",
                PARAM_AMOUNT_SUM,
                DbUtil.getTableName(getEntityClass()),
                getWhere());
        setSqlAll(sql);
    }

    /**
     * 汇总符合where条件所有流水,不分组
     */
    public void queryAmountSum() {
        // Same statement as aggregateTally but adds no type filter; it sums whatever where
        // conditions the caller has already added.
        String sql = String.format("SELECT SUM(%1$s.%2$s) AS %3$s FROM %4$s %1$s %5$s",
                getTableAlias(),
                "amount",
                PARAM_AMOUNT_SUM,
                DbUtil.getTableName(getEntityClass()),
                getWhere());
        setSqlAll(sql);
    }

    /**
     * 查询某些类型的流水去重用户个数
     * @param tallyType 流水类型
     */
    public void queryUserCount(FundTallyType tallyType) {

        // The inner query keeps each userId once for the given type and the outer query counts
        // them; for example, three rows for user 7 and one row for user 9 give userCount 2.
        String sql = String.format(""
                + "SELECT COUNT(DATA.userId) AS userCount "
                + "FROM ("
                + "\tSELECT DISTINCT(%1$s.userId) "
                + "\tFROM %2$s %1$s "
                + "\tWHERE %1$s.fundTallyTypeInt = %3$s"
                + ") DATA",
                getTableAlias(),
                DbUtil.getTableName(getEntityClass()),
                tallyType.getValue()
                );

        setSqlAll(sql);
    }
}
