/*
 * Builds queries for CylaVanUser on top of LunaUserConditionBase. Most methods append a " and ..."
 * fragment through addWhereCondition that refers to the outer table alias cylaVanUser, so they can
 * be combined on one condition. queryUserIds, queryUserFilter and queryUserFilterCount instead set
 * the whole statement through setSqlAll. Flag filters test bit flags by ANDing the bitState column
 * with the operator that CylaVanUser.getLongOperator4Key returns for a state's caption.
 */
package cylavan.core.user;

import java.util.List;
import java.util.Set;

import luna.core.bizz.basicdata.user.LunaUserConditionBase;
import luna.util.ArrayUtil;
import luna.util.Const;
import luna.util.DbUtil;
import luna.util.StrUtil;

/**
 * 用戶查詢條件类
 *
 */
public class CylaVanUserCondition extends LunaUserConditionBase<CylaVanUser> {

    @Override
    protected String getUserIdCollumnName() {
        return "cylaVanUserId";
    }

    /**
     * 模糊查询邮箱前缀
     *
     * @param email
     */
    public void likePreEmail(String email) {
        this.addWhereCondition(this.likePost("email", email));
    }

    /**
     * 查询userId
     *
     * @param usernames sql占位用户名
     */
    public void queryUserIds(List<String> usernames) {
        // Duplicate user names are dropped through a set before the in clause is built.
        Set<String> names = ArrayUtil.toSet(usernames);
        String sql = String.format("select cylaVanUser.cylaVanUserId from CylaVanUser cylaVanUser where 1=1 %1$s ",
                this.in("name", names));
        this.setSqlAll(sql);
    }

    /**
     * 通过andSQL过滤得到userIds
     *
     * @param andSQL  例：
     *                " == 0 AND tb1.userId AND acc.account<=0 "+
     *                " AND tb1.maxAmount<=0 "+
     *                " AND tb1.totalIncome<=0 AND (tb1.unpayPrinciple<=0 AND tb1.unpayInterest<=0 AND tb1.unpayFees<=0 AND tb1.unpayVAT<=0) "+
     *                " AND tb1.unpayMgmtFees<=0 "
     * @param userIds
     */
    public void queryUserFilter(String andSQL, List<Long> userIds) {
        // Placeholders are table alias, primary key, table name, the caller's andSQL and an in
        // clause on cylaVanUserId; andSQL is inserted as given, so it must begin with its own AND.
        // Ids come back in ascending order.
        String sql = "select %1$s.%2$s from %3$s %1$s where 1=1 %4$s %5$s order by %1$s.%2$s ASC";
        sql = String.format(sql,
                DbUtil.getTableAlias(CylaVanUser.class),
                DbUtil.getPrimaryKey(CylaVanUser.class),
                DbUtil.getTableName(CylaVanUser.class),
                andSQL,
                this.in("cylaVanUserId", userIds));
        this.setSqlAll(sql);
    }

    /**
     * 查询andSQL过滤后的语句
     *
     * @param andSQL              例：
     *                            " == 0 AND tb1.userId AND acc.account<=0 "+
     *                            " AND tb1.maxAmount<=0 "+
     *                            " AND tb1.totalIncome<=0 AND (tb1.unpayPrinciple<=0 AND tb1.unpayInterest<=0 AND tb1.unpayFees<=0 AND tb1.unpayVAT<=0) "+
     *                            " AND tb1.unpayMgmtFees<=0 "
     * @param isContainThisUserId 是不是只查这个用户
     */
    public void queryUserFilterCount(String andSQL, Long isContainThisUserId) {
        // Default "1=1" keeps the where clause valid when no user id is given.
        String andIsContainThisUserId = "1=1";
        String tableAlias = DbUtil.getTableAlias(CylaVanUser.class);
        String primaryKey = DbUtil.getPrimaryKey(CylaVanUser.class);
        String tableName = DbUtil.getTableName(CylaVanUser.class);
        if (isContainThisUserId != null) {
            // With an id of 7 this yields "alias.pk=7", which limits the count to that one user.
            andIsContainThisUserId = String.format("%1$s.%2$s=%3$s",
                    tableAlias,
                    primaryKey,
                    isContainThisUserId);
        }
        // Returns one row whose totalCount column holds the count.
        String sql = "select COUNT(%1$s.%2$s) AS totalCount from %3$s %1$s where 1=1 and %4$s %5$s";
        sql = String.format(sql,
                tableAlias,
                primaryKey,
                tableName,
                andIsContainThisUserId,
                andSQL);
        this.setSqlAll(sql);
    }

    public void inNames(List<String> names) {
        this.addWhereCondition(this.in("name", names));
    }

    public CylaVanUserCondition() {
        super();
    }

    // 查询拥有邀请人
    public void queryHaLunaeferrer() {
        // Keeps only users who appear as userId in CylaVanUserReferrer, the same fragment as
        // queryHasReferrer.
        final String sql_HasReferrer = " and cylaVanUser.cylaVanUserId in ( "
                + "\t\tselect cylaVanUserReferrer.userId "
                + "\t\tfrom CylaVanUserReferrer cylaVanUserReferrer) ";
        this.addWhereCondition(sql_HasReferrer);
    }

    public void eqUserDetailReference1(Long reference1) {
        this.eqUserDetailReference("reference1", reference1);
    }

    public void eqUserDetailReference2(Long reference2) {
        this.eqUserDetailReference("reference2", reference2);
    }

    public void eqUserDetailReference3(Long reference3) {
        this.eqUserDetailReference("reference3", reference3);
    }

    /**
     * Adds nothing when the value equals Const.LONG_NONE; otherwise it keeps users whose
     * LunaUserDetail row has the named field equal to the value.
     */
    private void eqUserDetailReference(String fieldName, Long value) {
        if (!value.equals(Const.LONG_NONE)) {
            final String sql =
                    " and cylaVanUser.cylaVanUserId in ( " +
                            "\t\tselect lunaUserDetail.userId " +
                            "\t\tfrom LunaUserDetail lunaUserDetail " +
                            "\t\twhere lunaUserDetail.%1$s=%2$s) ";
            this.addWhereCondition(String.format(sql, fieldName, value));
        }
    }

    /**
     * 批量获取借款人
     */
    public void queryBorrowers() {
        CylaVanUser plan = new CylaVanUser();
        // Matches users with either borrower flag set, e.g. a common borrower with no system
        // borrower flag still passes the first test.
        Long commonBorrowerOp = plan.getLongOperator4Key(CylaVanUserState.isCommonBorrower.getCaption());
        Long systemBorrowerOp = plan.getLongOperator4Key(CylaVanUserState.isSystemBorrower.getCaption());
        String sql = " and ((%1$s&%2$s)<>0 or (%1$s&%3$s)<>0) ";
        sql = String.format(sql, getColumnWithTableAlias("bitState"), commonBorrowerOp, systemBorrowerOp);
        this.addWhereCondition(sql);
    }

    public void orderByAscName() {
        this.orderByAsc("name");
    }

    /**
     * 模糊查询推荐人
     *
     * @param referrer
     */
    public void likeReferrer(String referrer) {
        // A null or blank referrer adds no condition.
        if (StrUtil.hasText(referrer)) {
            // Keeps users whose referrer's name matches. The inner alias cylaVanUser2 keeps the
            // like clause off the outer cylaVanUser table.
            String sql = " and cylaVanUser.cylaVanUserId in (" +
                    "\t\tselect cylaVanUserReferrer.userId " +
                    "\t\tfrom CylaVanUserReferrer cylaVanUserReferrer " +
                    "\t\twhere cylaVanUserReferrer.referrerId in ( " +
                    "\t\t\t\tselect cylaVanUser2.cylaVanUserId " +
                    "\t\t\t\tfrom CylaVanUser cylaVanUser2 " +
                    "\t\t\t\twhere 1=1 %1$s) " +
                    "\t\t)";
            // The like clause uses alias cylaVanUser2, so it tests the referrer's name and not the
            // outer user's name.
            this.addWhereCondition(String.format(sql, this.like("name", referrer, "cylaVanUser2")));
        }
    }

    public void gtUserId(Long lastUserId) {
        // Strictly greater than, so the given id itself is excluded.
        this.addWhereCondition(gt("cylaVanUserId", lastUserId));
    }

    /**
     * 查询用户是否拥有某属性
     */
    public void queryAttributeTrue(CylaVanUserState userState) {
        CylaVanUser temp = new CylaVanUser();
        Long bitop = temp.getLongOperator4Key(userState.getCaption());
        // A non-zero AND result means the flag bit is set.
        String sql = " and (%1$s&%2$s)<>0 ";
        sql = String.format(sql, getColumnWithTableAlias("bitState"), bitop);
        this.addWhereCondition(sql);
    }

    /**
     * 查询用户是否不拥有某属性
     */
    public void queryAttributeFalse(CylaVanUserState userState) {
        CylaVanUser temp = new CylaVanUser();
        Long bitop = temp.getLongOperator4Key(userState.getCaption());
        // A zero AND result means the flag bit is clear.
        String sql = " and (%1$s&%2$s)=0 ";
        sql = String.format(sql, getColumnWithTableAlias("bitState"), bitop);
        this.addWhereCondition(sql);
    }

    public void queryHasReferrer() {
        // Keeps only users listed as userId in CylaVanUserReferrer.
        final String sql_HasReferrer = " and cylaVanUser.cylaVanUserId in ( "
                + "\t\tselect cylaVanUserReferrer.userId "
                + "\t\tfrom CylaVanUserReferrer cylaVanUserReferrer) ";
        this.addWhereCondition(sql_HasReferrer);
    }

}
