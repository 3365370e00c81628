/*
 * Builds query conditions for CylaVanBorrow rows. Most methods append one where or order fragment
 * on a column through the inherited helpers, and the custom query methods reuse fixed sets of
 * BorrowState values. The calculate methods, queryBorrowStateCount and modifyReference instead
 * hand a complete SQL statement to setSqlAll. Dates are compared as long values from
 * DateUtil.getDateLong. Callers combine several filter calls on one instance before the query
 * runs.
 */
package cylavan.core.borrowing.borrow;

import java.util.Date;
import java.util.List;
import java.util.Set;

import luna.core.bizz.basicdata.user.ConditionUser;
import luna.util.ArrayUtil;
import luna.util.Const;
import luna.util.DateUtil;

/**
 * 标的(借款)
 */
public class CylaVanBorrowCondition extends ConditionUser<CylaVanBorrow> {

	/**
	 * Registers borrowStateInt as the URL parameter type column for this condition.
	 */
	public CylaVanBorrowCondition() {
		this.setUrlParamTypeColumn("borrowStateInt");
	}

	public void eqBorrowId(Long borrowId) {
		this.addWhereCondition(this.<Long>eq("cylaVanBorrowId", borrowId));
	}

	public void inBorrowIds(List<Long> borrowIds) {
		this.addWhereCondition(this.in("cylaVanBorrowId", borrowIds));
	}

	public void inBorrowIds(Set<Long> borrowIds) {
		this.addWhereCondition(this.in("cylaVanBorrowId", borrowIds));
	}

	public void notInBorrowIds(List<Long> borrowIds) {
		this.addWhereCondition(this.notIn("cylaVanBorrowId", borrowIds));
	}

	public void eqBondingCompanyId(Long bondingCompanyId) {
		this.addWhereCondition(this.eq("bondingCompanyId", bondingCompanyId));
	}

	//region 借款类型
	public void inBorrowTypes(BorrowType... borrowTypes) {
		// Each enum is turned into an Integer through its "_value" property, so the filter
		// compares stored integer codes rather than enum names.
		List<Integer> borrowTypeInts = ArrayUtil.toList("_value", ArrayUtil.toList(borrowTypes));
		this.addWhereCondition(this.in("borrowTypeInt", borrowTypeInts));
	}

	public void excludeBorrowType(BorrowType... borrowTypes) {
		List<Integer> borrowTypeInts = ArrayUtil.toList("_value", ArrayUtil.toList(borrowTypes));
		this.addWhereCondition(this.notIn("borrowTypeInt", borrowTypeInts));
	}

	public void eqBorrowType(BorrowType borrowType) {
		this.addWhereCondition(this.eq("borrowTypeInt", borrowType.getValue()));
	}

	public void notInBorrowType(BorrowType borrowType) {
		// The single value is wrapped in a one-element array so that the list-based notIn helper
		// also serves a single type.
		this.addWhereCondition(this.notIn("borrowTypeInt", new Integer[]{borrowType.getValue()}));
	}
	//endregion

	//region 状态
	public void eqBorrowState(BorrowState borrowState) {
		this.addWhereCondition(this.eq("borrowStateInt", borrowState.getValue()));
	}

	public void inBorrowStates(BorrowState... states) {
		// The varargs form delegates to the List overload, so both forms share one conversion to
		// integers.
		this.inBorrowStates(ArrayUtil.toList(states));
	}

	public void inBorrowStates(List<BorrowState> states) {
		List<Integer> stateInts = ArrayUtil.toList("_value", states);
		this.addWhereCondition(this.in("borrowStateInt", stateInts));
	}

	public void orderByAscBorrowState() {
		this.orderByAsc("borrowStateInt");
	}
	//endregion

	public void orderByDescSuccessDate() {
		this.orderByDesc("successDateLong");
	}

	public void ltBidExpireDate(Date time) {
		// The column stores dates as long values, so the Date is converted first. The comparison
		// is strict, so a row whose bidExpireDateLong equals the converted time does not match.
		this.addWhereCondition(this.lt("bidExpireDateLong", DateUtil.getDateLong(time)));
	}

	//标的创建时间
	public void ltCreatedDate(Date time) {
		this.addWhereCondition(this.lt("createdDateLong", DateUtil.getDateLong(time)));
	}

	public void eqRootBorrowId(Long rootBorrowId) {
		this.addWhereCondition(this.eq("rootBorrowId", rootBorrowId));
	}

	//抛标时间
	public void gtBidTime(Long time) {
		this.addWhereCondition(this.gt("bidTimeLong", time));
	}

	//region 定制查询
	/**
	 * 查询 草稿、前授权中、招投标中标的
	 */
	public void queryBeforeBiddingBorrows() {
		this.inBorrowStates(
				BorrowState.DRAFT,

				BorrowState.PRE_AUDI_1,
				BorrowState.PRE_AUDI_2,
				BorrowState.PRE_AUDI_3,
				BorrowState.PRE_AUDI_4,
				BorrowState.PRE_AUDI_5,
				BorrowState.PRE_AUDI_6,
				BorrowState.PRE_AUDI_7,
				BorrowState.PRE_AUDI_8,
				BorrowState.PRE_AUDI_9,
				BorrowState.PRE_AUDI_10,

				BorrowState.BID_PENDING);
	}

	/**
	 * 查询 前授权中、招投标中标的
	 */
	public void queryPreAuthAndBidPendingBorrows() {
		this.inBorrowStates(
				BorrowState.PRE_AUDI_1,
				BorrowState.PRE_AUDI_2,
				BorrowState.PRE_AUDI_3,
				BorrowState.PRE_AUDI_4,
				BorrowState.PRE_AUDI_5,
				BorrowState.PRE_AUDI_6,
				BorrowState.PRE_AUDI_7,
				BorrowState.PRE_AUDI_8,
				BorrowState.PRE_AUDI_9,
				BorrowState.PRE_AUDI_10,

				BorrowState.BID_PENDING);
	}

	/**
	 * 查询 前授权中、招投标中标的[按照rootBorrowID, 每组取最小的lunaP2pBorrowId]
	 */
	public void queryPreAuthAndBidPendingBorrows4AutoBidPredict() {
		// These are the same eleven states as in queryPreAuthAndBidPendingBorrows. Here the filter
		// sits inside a grouped subquery instead of on the outer row.
		List<BorrowState> states = ArrayUtil.toList(
				BorrowState.PRE_AUDI_1,
				BorrowState.PRE_AUDI_2,
				BorrowState.PRE_AUDI_3,
				BorrowState.PRE_AUDI_4,
				BorrowState.PRE_AUDI_5,
				BorrowState.PRE_AUDI_6,
				BorrowState.PRE_AUDI_7,
				BorrowState.PRE_AUDI_8,
				BorrowState.PRE_AUDI_9,
				BorrowState.PRE_AUDI_10,
				BorrowState.BID_PENDING);
		List<Integer> stateInts = ArrayUtil.toList("_value", states);
		// The state filter uses the inner alias cylaVanBorrow2 so it applies inside the subquery,
		// not to the outer cylaVanBorrow row.
		String stateCondition = this.inWithTableAlias("borrowStateInt", ArrayUtil.toSet(stateInts), "cylaVanBorrow2");
		// For each rootBorrowId, the subquery keeps only the smallest cylaVanBorrowId among
		// borrows in those states. For example, ids 5 and 7 under one root leave only 5, so each
		// root appears once in the result. The fragment starts with " and" so it joins the other
		// where conditions.
		String sql = String.format(" and cylaVanBorrow.cylaVanBorrowId in ("
				+ "\t\t\tselect DATA.cylaVanBorrowId "
				+ "\t\t\tfrom ("
				+ "\t\t\t\tselect "
				+ "\t\t\t\tcylaVanBorrow2.rootBorrowId, "
				+ "\t\t\t\tMIN(cylaVanBorrow2.cylaVanBorrowId) AS cylaVanBorrowId "
				+ "\t\t\t\tfrom CylaVanBorrow cylaVanBorrow2 "
				+ "\t\t\t\twhere 1=1 %1$s "
				+ "\t\t\t\tgroup by cylaVanBorrow2.rootBorrowId "
				+ "\t\t\t) DATA "
				+ ") ", stateCondition);
		this.addWhereCondition(sql);
	}

	/**
	 * 查询 成功标的
	 */
	public void querySuccessBorrows() {
		this.inBorrowStates(
				BorrowState.REPAYMENT,
				BorrowState.PAY_OFF,
				BorrowState.REPAYMENT_EXPIRE,
				BorrowState.BAD_DEBT);
	}

	/**
	 * 查询 未成功标的
	 */
	public void queryUnSuccessBorrows() {
		// Builds the complement of querySuccessBorrows from the same four states, so both lists
		// must be edited together.
		List<Integer> successStates = ArrayUtil.toList("_value", ArrayUtil.toList(
				BorrowState.REPAYMENT,
				BorrowState.PAY_OFF,
				BorrowState.REPAYMENT_EXPIRE,
				BorrowState.BAD_DEBT));
		this.addWhereCondition(this.notIn("borrowStateInt", successStates));
	}

	/**
	 * 统计 招投标中标的
	 */
	public void calculateBidPendingBorrowData() {
		// Installs a full count-and-sum statement limited to BID_PENDING, with the state value
		// formatted directly into the text.
		String sql = String.format("select count(cylaVanBorrow.cylaVanBorrowId) as borrowCount, "
				+ "sum(cylaVanBorrow.amount) as amount "
				+ "from CylaVanBorrow cylaVanBorrow where cylaVanBorrow.borrowStateInt=%1$s", BorrowState.BID_PENDING.getValue());
		this.setSqlAll(sql);
	}

	/**
	 * 统计 时间段内的成功标的[按照rootBorrowId合并]
	 */
	public void calculateSuccessData(Date begin, Date end) {
		// Moving begin to the start of its day and end to the end of its day makes the range cover
		// whole days, even when callers pass a time of day.
		begin = DateUtil.getDayBegin(begin);
		end = DateUtil.getDayEnd(end);
		// The inner query sums amounts per rootBorrowId, so the outer count counts roots rather
		// than rows. For example, borrows of 100 and 50 under one root give borrowCount 1 and
		// amount 150. The state and type codes are literal numbers here, not taken from the enums.
		// createdDateLong is bounded inclusively below and exclusively above.
		String sql = String.format("select count(DATA.rootBorrowId) as borrowCount, "
				+ "sum(DATA.amount) as amount "
				+ "from "
				+ "\t(select cylaVanBorrow.rootBorrowId, "
				+ "\tsum(cylaVanBorrow.amount) as amount "
				+ "\tfrom CylaVanBorrow cylaVanBorrow "
				+ "\twhere cylaVanBorrow.borrowStateInt in (26,27,28,29) "
				+ " \tand cylaVanBorrow.borrowTypeInt in (1,3) "
				+ "\tand cylaVanBorrow.createdDateLong>=%1$s "
				+ "\tand cylaVanBorrow.createdDateLong<%2$s "
				+ "\tgroup by cylaVanBorrow.rootBorrowId) DATA ",
				DateUtil.getDateLong(begin),
				DateUtil.getDateLong(end));
		this.setSqlAll(sql);
	}

	/**
	 * 查询各个状态的标的数量
	 */
	public void queryBorrowStateCount(BorrowState... states) {
		// The in fragment built from the given states follows "where 1=1", and the query returns
		// one row per state with its count.
		String sql = String.format("select cylaVanBorrow.borrowStateInt, "
				+ "count(cylaVanBorrow.cylaVanBorrowId) as borrowCount "
				+ "from CylaVanBorrow cylaVanBorrow "
				+ "where 1=1 %1$s "
				+ "group by cylaVanBorrow.borrowStateInt ",
				this.in("borrowStateInt", ArrayUtil.toListValue(states)));
		this.setSqlAll(sql);
	}

	//endregion

	public void betweenSuccessDate(Date dayBegin, Date dayEnd) {
		// A null bound is passed on to between as null rather than converted.
		Long begin = dayBegin != null ? DateUtil.getDateLong(dayBegin) : null;
		Long end = dayEnd != null ? DateUtil.getDateLong(dayEnd) : null;
		this.addWhereCondition(this.between("successDateLong", begin, end));
	}

	public void eqReference1(Long reference1) {
		// reference1 must not be null because equals is called on it. A value equal to
		// Const.LONG_NONE adds no filter.
		if (!reference1.equals(Const.LONG_NONE)) {
			this.addWhereCondition(this.eq("reference1", reference1));
		}
	}

	public void eqInterestCalculationType(int interestCalculationType) {
		// Passing Const.INT_NONE skips this filter entirely.
		if (interestCalculationType != Const.INT_NONE) {
			this.addWhereCondition(this.eq("interestCalculationTypeInt", interestCalculationType));
		}
	}

	public void modifyReference(Long borrowerId, Long... references) {
		// Needs at least three references: fewer throws ArrayIndexOutOfBoundsException, and any
		// beyond the third are ignored. The update applies to every borrow row with that userId.
		String sql = String.format("update CylaVanBorrow set "
				+ "reference1=%1$s, "
				+ "reference2=%2$s, "
				+ "reference3=%3$s "
				+ "where userId=%4$s",
				references[0],
				references[1],
				references[2],
				borrowerId);
		this.setSqlAll(sql);
	}

	public void hasBidTime() {
		// Only rows with a positive bidTimeLong match; zero or negative values are excluded.
		this.addWhereCondition(this.gt("bidTimeLong", 0));
	}
}
