/*
 * Builds queries over repayment plans. Each method either sets a complete aggregate SQL statement
 * through setSqlAll or appends a where clause through addWhereCondition, and the inherited
 * condition machinery then runs it. Dates are turned into long values with DateUtil.getDateLong
 * and formatted straight into the SQL text.
 */
package cylavan.core.borrowing.plan.repayment;

import java.util.Date;

import luna.util.DateUtil;
import luna.util.DbUtil;

import cylavan.core.borrowing.borrow.BorrowType;
import cylavan.core.borrowing.plan.CylaVanBorrowPlanCondition;

public class CylaVanRepaymentPlanCondition extends
		CylaVanBorrowPlanCondition<CylaVanRepaymentPlan> {
	public CylaVanRepaymentPlanCondition() {
	}

	@Override
	public Class<CylaVanRepaymentPlan> getEntityClass() {
		return CylaVanRepaymentPlan.class;
	}

	/**
	 * Sums the interest of plans with borrow type TI whose created date falls between dateBegin
	 * and dateEnd, with both ends inclusive.
	 */
	public void queryLatestTiBorrowTotalInterest(Date dateBegin, Date dateEnd) {
		String sql = String.format("select SUM(cylaVanRepaymentPlan.interest) as totalInterest "
						+ "\tfrom CylaVanRepaymentPlan cylaVanRepaymentPlan "
						+ "\twhere cylaVanRepaymentPlan.createdDateLong >= %1$s "
						+ "\tand cylaVanRepaymentPlan.createdDateLong <= %2$s "
						+ "\tand cylaVanRepaymentPlan.borrowTypeInt = %3$s ", 
						DateUtil.getDateLong(dateBegin), DateUtil.getDateLong(dateEnd), BorrowType.TI.getValue());
		setSqlAll(sql);
	}

	public void queryAllUsersInterestSum() {
		// This must run before getWhere(), because getWhere() embeds the where clause this call
		// builds. Swapping the two lines would sum over a different filter.
		queryInterestReceipted();
		String sql = String.format("select SUM(cylaVanRepaymentPlan.interest) as totalInterest "
						+"\tfrom CylaVanRepaymentPlan cylaVanRepaymentPlan "
						+"\t%1$s ", getWhere());
		setSqlAll(sql);
	}
	
	/**
	 * Totals capital, interest, repaid amount, late fee and pay amount for each plan state. A null
	 * begin or end drops that bound on expireDateLong, and plans with borrowTypeInt 5 are always
	 * excluded.
	 */
	public void querySysAmountGroupByState(Date begin, Date end){
		String tableAlias = DbUtil.getTableAlias(getEntityClass());
		String tableName = DbUtil.getTableName(getEntityClass());
		
		String beginCondition = "";
		if(begin!=null){
			beginCondition = String.format(" and %1$s.expireDateLong>=%2$s ", tableAlias, DateUtil.getDateLong(begin));
		}
		String endCondition = "";
		if(end!=null){
			endCondition = String.format(" and %1$s.expireDateLong<=%2$s ", tableAlias, DateUtil.getDateLong(end));
		}
		String typeCondition = String.format(" and %1$s.borrowTypeInt <> 5 ", tableAlias);//排除借款类型为5的计划
		
		// "where 1=1" lets each optional condition begin with " and ". Each condition ends with a
		// space, which keeps the last one from running into "group by".
		String sql = String.format(
				"select %1$s.stateInt, sum(%1$s.capital) as capital, sum(%1$s.interest) as interest,"
				+ "sum(%1$s.repaidAmount) as repaidAmount,sum(%1$s.lateFee) as lateFee,sum(%1$s.payAmount) as payAmount from %2$s %1$s where 1=1 %3$s %4$s %5$s"
				+ "group by %1$s.stateInt", tableAlias, tableName, beginCondition, endCondition, typeCondition);
		
		setSqlAll(sql);
	}

	
	/**
	 * 查询账户可用金额是否足够还款
	 */
	public void queryHasEnoughAvailableAmount2Repay(){
		// Keeps a plan only when its capital plus interest plus late fee is no more than the
		// owner's combined available amount across the common, receipt and recharge accounts. For
		// example, 1000 + 50 + 0 against 600 + 300 + 200 = 1100 is kept. An owner missing any of
		// the three account rows gets no subquery row, so the comparison is not true and the plan
		// is dropped.
		addWhereCondition(" and (cylaVanRepaymentPlan.capital+cylaVanRepaymentPlan.interest+cylaVanRepaymentPlan.lateFee) <= " 
			+ "\t\t(select " 
			+ "\t\t\t(cylaVanAccountCommon.availableAmount " 
			+ "\t\t\t\t+ cylaVanAccountReceipt.availableAmount  " 
			+ "\t\t\t\t+ cylaVanAccountRecharge.availableAmount) as availableAmount " 
			+ "\t\tfrom  CylaVanAccountCommon cylaVanAccountCommon,  " 
			+ "\t\t\t\tCylaVanAccountReceipt cylaVanAccountReceipt,  " 
			+ "\t\t\t\tCylaVanAccountRecharge cylaVanAccountRecharge  " 
			+ "\t\twhere cylaVanAccountCommon.userId=cylaVanAccountReceipt.userId  " 
			+ "\t\t\t\t and cylaVanAccountCommon.userId=cylaVanAccountRecharge.userId " 
			+ "\t\t\t\t and cylaVanAccountCommon.userId=cylaVanRepaymentPlan.userId) ");
	}
}
