/*
 * Builds query conditions for receipt plans on top of the shared borrow-plan condition. Most
 * methods append one filter to the WHERE clause through addWhereCondition, either as an eq/in
 * helper call or as a raw HQL fragment that begins with " and " and refers to the alias
 * cylaVanReceiptPlan. The flag filters turn a caption into a long mask with getLongOperator4Key
 * and test it against bitState with a bitwise AND. queryInterestFirst and
 * queryLatestWinTiBorrowInterestUserCount instead replace the whole statement through setSqlAll,
 * so they produce a single aggregate value rather than a list of plans.
 */
package cylavan.core.borrowing.plan.receipt;

import java.util.Date;
import java.util.List;

import luna.util.ArrayUtil;
import luna.util.DateUtil;

import cylavan.core.borrowing.borrow.BorrowType;
import cylavan.core.borrowing.calculator.InterestCalculationType;
import cylavan.core.borrowing.plan.CylaVanBorrowPlanCondition;
import cylavan.core.borrowing.plan.receipt.transfer.ReceiptTransferState;
import cylavan.core.borrowing.plan.repayment.RepaymentState;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserState;

/**
 * 收款计划查询条件
 * 
 */
public class CylaVanReceiptPlanCondition extends CylaVanBorrowPlanCondition<CylaVanReceiptPlan> {

	/**
	 * 缺省构造函数
	 */
	public CylaVanReceiptPlanCondition() {
		super();
	}

	@Override
	public Class<CylaVanReceiptPlan> getEntityClass() {
		return CylaVanReceiptPlan.class;
	}

	/**
	 * 查询用户已收利息(利息优先时计算的利息)
	 * 
	 * @param userId
	 *            用户ID
	 */
	public void queryInterestFirst(Long userId) {
		// Sums interestCalculated over one user's plans whose calculation type is INTEREST_FIRST,
		// as a single column named interest. CylaVanReceiptPlanLogic reads this value with
		// getScalar. The sum is taken over all such plans whatever their repayment state.
		String sql = String
				.format("select sum(cylaVanReceiptPlan.interestCalculated) as interest from CylaVanReceiptPlan cylaVanReceiptPlan where cylaVanReceiptPlan.userId=%1$s and cylaVanReceiptPlan.interestCalculationTypeInt=%2$s ", userId, InterestCalculationType.INTEREST_FIRST.getValue());
		setSqlAll(sql);
	}

	/**
	 * 设置还款计划进行查询，包括当前状态为已还款，垫付，逾期还款
	 * 
	 */
	public void queryReceiptedPlans() {
		// Four states count as received here: OK, PAID, OK_PAID and OK_PARTIAL_PAID.
		inRepaymentState(ArrayUtil.toList(new RepaymentState[] { RepaymentState.OK, RepaymentState.PAID,
		        RepaymentState.OK_PAID, RepaymentState.OK_PARTIAL_PAID }));
	}

	/**
	 * 设置借款标进行查询
	 * 
	 * @param borrowId
	 *            借款标ID
	 */
	@Override
	public void eqBorrowId(Long borrowId) {
		addWhereCondition(eq("borrowId", borrowId));
	}

	/**
	 * 设置借款标状态进行查询
	 * 
	 * @param state
	 *            借款标状态
	 */
	public void eqBorrowState(int state) {
		// Despite the method name, this filters on this entity's own stateInt column and not on a
		// borrow table.
		addWhereCondition(eq("stateInt", state));
	}

	/**
	 * 设置借款者进行查询
	 * 
	 * @param borrowerId
	 *            借款者
	 */
	public void eqBorrowerId(Long borrowerId) {
		addWhereCondition(eq("borrowerId", borrowerId));
	}

	/**
	 * 设置收款计划ID集合进行查询
	 * 
	 * @param planIds
	 *            计划ID列表
	 */
	public void inReceiptPlanIds(List<Long> planIds) {
		// fillReciptPlan uses this to load every plan that a batch of transfer records points to.
		addWhereCondition(in("cylaVanReceiptPlanId", planIds));
	}

	/**
	 * 设置标ID列表进行查询
	 * 
	 * @param bidIds
	 *            标ID列表
	 */
	public void inBidIds(List<Long> bidIds) {
		// fillReciptPlan2Bid uses this to load every plan that belongs to a batch of bids.
		addWhereCondition(in("bidId", bidIds));
	}

	/**
	 * 按计划期数做升序排列
	 */
	public void orderByAscPlanIndex() {
		orderByAsc("planIndex");
	}

	/**
	 * 设置还款计划ID进行查询
	 * 
	 * @param repaymentPlanId
	 *            还款计划ID
	 */
	public void eqRepaymentPlanId(Long repaymentPlanId) {
		addWhereCondition(eq("cylaVanRepaymentPlanId", repaymentPlanId));
	}

	/**
	 * 查询用户是否要进行推荐人利息分成
	 */
	public void queryUserHasReferrerInterestFeeShare() {
		CylaVanUser temp = new CylaVanUser();
		// The mask comes from the caption of the user-state flag. It is then tested against
		// CylaVanUser.bitState in the second subquery below.
		Long bitop = temp.getLongOperator4Key(CylaVanUserState.isReferrerHasInterestShare.getCaption());

		// Both subqueries are correlated on the plan's userId, so a plan passes only when both
		// hold. Its user must have a CylaVanUserReferrer row, and the user's bitState must have
		// the referrer-share bit set.
		addWhereCondition(String.format( //
		        " and cylaVanReceiptPlan.userId in ( " //
						+ "\t\t\tselect cylaVanUserReferrer.userId " //
						+ "\t\t\tfrom CylaVanUserReferrer cylaVanUserReferrer " //
						+ "\t\t\twhere cylaVanUserReferrer.userId=cylaVanReceiptPlan.userId" //
						+ ") " //
						// 下面查询用户是否设置了推荐人利息分成
						+ " and cylaVanReceiptPlan.userId in ( " //
						+ "\t\t\tselect cylaVanUser.cylaVanUserId " //
						+ "\t\t\tfrom CylaVanUser cylaVanUser " //
						+ "\t\t\twhere cylaVanUser.cylaVanUserId=cylaVanReceiptPlan.userId " //
						+ "\t\t\tand (cylaVanUser.bitState&%1$s)<>0) " //
				, bitop));
	}

	/**
	 * 查询标志位信息不为1的
	 * 
	 * @param receiptAttribute
	 *            指定的标志位ENUM
	 */
	public void queryAttributeFalse(ReceiptAttribute receiptAttribute) {
		CylaVanReceiptPlan plan = new CylaVanReceiptPlan();
		Long bitop = plan.getLongOperator4Key(receiptAttribute.getCaption());
		// A result of zero after ANDing bitState with the mask means the flag is unset.
		// getColumnWithTableAlias qualifies the column so the fragment matches the query alias.
		addWhereCondition(String.format(" and (%1$s&%2$s)=0 ", getColumnWithTableAlias("bitState"), bitop));
	}

	/**
	 * 查询标志位信息为1的
	 * 
	 * @param receiptAttribute
	 *            指定的标志位ENUM
	 */
	public void queryAttributeTrue(ReceiptAttribute receiptAttribute) {
		CylaVanReceiptPlan plan = new CylaVanReceiptPlan();
		Long bitop = plan.getLongOperator4Key(receiptAttribute.getCaption());
		// This is the opposite test to queryAttributeFalse: any nonzero result means at least one
		// bit of the mask is set.
		addWhereCondition(String.format(" and (%1$s&%2$s)<>0 ", getColumnWithTableAlias("bitState"), bitop));
	}

	/**
	 * 查询实际收款日期在beginDate和endDate之间的计划
	 * 
	 * @param beginDate
	 *            开始日期
	 * @param endDate
	 *            结束日期
	 */
	public void queryReceiptDate(Date beginDate, Date endDate) {
		// OK plans are matched on repaidDateLong and PAID plans on payDateLong, with both bounds
		// inclusive. Plans in any other state never match. For example, a PAID plan is kept only
		// if its payDateLong lies between the converted begin and end values.
		addWhereCondition(String.format(" and (\t\t\t(cylaVanReceiptPlan.stateInt=%1$s \t\t\t\t\tand cylaVanReceiptPlan.repaidDateLong>=%3$s \t\t\t\t\tand cylaVanReceiptPlan.repaidDateLong<=%4$s ) \t\t\tor (cylaVanReceiptPlan.stateInt=%2$s \t\t\t\t\tand cylaVanReceiptPlan.payDateLong>=%3$s \t\t\t\t\tand cylaVanReceiptPlan.payDateLong<=%4$s )) ", RepaymentState.OK.getValue(), RepaymentState.PAID.getValue(), DateUtil.getDateLong(beginDate), DateUtil.getDateLong(endDate)));
	}

	/**
	 * 查询转让中的收款计划。
	 */
	public void queryTransferring() {
		// A plan counts as transferring when some CylaVanReceiptTransfer row for it is in the
		// NORMAL transfer state.
		addWhereCondition(String.format(" and cylaVanReceiptPlan.cylaVanReceiptPlanId in (" //
		        + "\t\tselect cylaVanReceiptTransfer.cylaVanReceiptPlanId " //
		        + "\t\tfrom CylaVanReceiptTransfer cylaVanReceiptTransfer " //
		        + "\t\twhere cylaVanReceiptTransfer.stateInt=%1$s)", ReceiptTransferState.NORMAL.getValue()));
	}
	
	/**
	 * 查询已经经过转让的收款计划
	 */
	public void queryTransferred(){
		CylaVanReceiptPlan temp = new CylaVanReceiptPlan();
		Long bitop = temp.getLongOperator4Key(ReceiptAttribute.TRANSFERRED.getCaption());
		// This has the same effect as queryAttributeTrue(TRANSFERRED), except that the alias is
		// written out in full.
		addWhereCondition(String.format(" and (cylaVanReceiptPlan.bitState&%1$s) <> 0 ", bitop));
	}
	
	/**
	 * 查询时间段内TI类型借款的出借用户数。
	 * 
	 * @param dateBegin 查询开始时间
	 * @param dateEnd 结束时间
	 */
	public void queryLatestWinTiBorrowInterestUserCount(Date dateBegin,Date dateEnd) {
		// The inner query takes the DISTINCT userIds of TI-type plans created within the inclusive
		// range. A lender with several such plans therefore counts once in totalCount.
		String sql = String.format("select COUNT(DATA.userId) as totalCount "
				+ "from ("
				+ "\tselect DISTINCT cylaVanReceiptPlan.userId "
				+ "\tfrom CylaVanReceiptPlan cylaVanReceiptPlan "
				+ "\twhere cylaVanReceiptPlan.createdDateLong >= %1$s "
				+ "\tand cylaVanReceiptPlan.createdDateLong <= %2$s "
				+ "\tand cylaVanReceiptPlan.borrowTypeInt = %3$s "
				+ ") DATA ", DateUtil.getDateLong(dateBegin),DateUtil.getDateLong(dateEnd),BorrowType.TI.getValue());
		setSqlAll(sql);
	}
}
