/*
 * Builds query filters and aggregate SQL for bid records. Each condition method appends a WHERE
 * fragment to the state inherited from ConditionUser, and several of them do it through subqueries
 * on CylaVanBorrow or CylaVanUser keyed by cylaVanBid.borrowId. The query* aggregation methods
 * read the accumulated WHERE through getWhere() and replace the whole statement with setSqlAll, so
 * filters must be added before those methods are called. queryBidSumData4ServiceCustomers is the
 * exception: it builds its own WHERE from its arguments. The ordering methods sort on stored long
 * columns rather than on date columns.
 */
package cylavan.core.borrowing.bid;

import java.util.Date;
import java.util.List;
import java.util.Set;

import luna.core.bizz.basicdata.user.ConditionUser;
import luna.util.ArrayUtil;
import luna.util.DateUtil;
import luna.util.DbUtil;
import luna.util.StrUtil;

import cylavan.core.borrowing.borrow.BorrowState;
import cylavan.core.borrowing.borrow.BorrowType;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.user.vip.VipState;

public class CylaVanBidCondition extends ConditionUser<CylaVanBid> {
	/**
	 * Sorts with the newest success first, using the long form of the success date.
	 */
	public void orderByDescSuccessfullDate(){
		orderByDesc("successDateLong");
	}
	
	/**
	 * 倒序排序-最新投标时间
	 */
	public void orderByDescLastestBidTime(){
		orderByDesc("lastestBidTimeLong");
	}
	
	/**
	 * 根据借款ID搜索
	 * 
	 * @param borrowId
	 */
	public void eqBorrowId(Long borrowId) {
		addWhereCondition(eq("borrowId", borrowId));
	}
	
	/**
	 * 根据投标ID列表查询
	 */
	public void inIds(List<Long> bidIds){
		addWhereCondition(in("cylaVanBidId", bidIds));
	}

	/**
	 * 根据借款ID列表查询
	 * 
	 * @param borrowIds
	 */
	public void inBorrowIds(Set<Long> borrowIds) {
		addWhereCondition(in("borrowId", borrowIds));
	}
	
	/**
	 * 根据借款ID列表查询
	 * 
	 * @param borrowIds
	 */
	public void inBorrowIds(Long... borrowIds) {
		// Same filter as the Set and List overloads, for ids given inline.
		addWhereCondition(in("borrowId", borrowIds));
	}
	
	  /**
     * 根据借款ID列表查询
     *
     * @param borrowIds
     */
    public void inBorrowIds(List<Long> borrowIds) {
        addWhereCondition(in("borrowId", borrowIds));
    }

	/**
	 * 投标属性是否为否
	 * 
	 * @param bidAttribute
	 * 
	 */
	public void queryAttributeFalse(BidAttribute bidAttribute) {
		// A throwaway bid is built only to look up the bit mask for the attribute caption; none of
		// its own state is used.
		CylaVanBid bid = new CylaVanBid();
		Long bitop = bid.getLongOperator4Key(bidAttribute.getCaption());
		// Matches rows whose bitState has the attribute bit clear: with mask 4, bitState 6 gives
		// 6&4=4 and is excluded, while bitState 2 gives 0 and is kept.
		addWhereCondition(" and ("
		        + getColumnWithTableAlias("bitState") + "&" + bitop + ")=0 ");
	}

	/**
	 * 投标属性是否为是
	 * 
	 * @param bidAttribute
	 * 
	 */
	public void queryAttributeTrue(BidAttribute bidAttribute) {
		CylaVanBid bid = new CylaVanBid();
		Long bitop = bid.getLongOperator4Key(bidAttribute.getCaption());
		// Opposite of queryAttributeFalse: with mask 4, bitState 6 gives 4, which is non-zero, so
		// that row matches.
		addWhereCondition(" and ("
		        + getColumnWithTableAlias("bitState") + "&" + bitop
		        + ")<>0 ");
	}
	
	/**
	 * 根据投标状态搜索
	 * 
	 * @param bidState
	 */
	public void eqBidState(BidState bidState) {
		// Compares against the stored int value of the state, not its name.
		addWhereCondition(eq("bidStateInt", bidState.getValue()));
	}

	/**
	 * 借款人搜索
	 * 
	 * @param borrower
	 */
	public void likeBorrower(String borrower) {
		// Null or blank text adds no filter. Otherwise the bid's borrow must belong to a user
		// whose name matches the like fragment, and that user is found through two nested
		// subqueries.
		if (StrUtil.hasText(borrower)) {
			addWhereCondition(String
			                .format(" and cylaVanBid.borrowId in (" 
			                		+ "\tselect cylaVanBorrow.cylaVanBorrowId " 
			                		+ "\tfrom CylaVanBorrow cylaVanBorrow " 
			                		+ "\twhere cylaVanBorrow.userId in (" 
			                		+ "\t\tselect cylaVanUser.cylaVanUserId " 
			                		+ "\t\tfrom CylaVanUser cylaVanUser " 
			                		+ "\t\twhere 1=1 %1$s )) "
			                		, like("name", borrower,"cylaVanUser")));
			
		}
	}

	/**
	 * 根据借款类型搜索
	 * 
	 * @param borrowTypes
	 */
	public void inBorrowType(List<BorrowType> borrowTypes) {
		// An empty list adds no filter. The enum values become a set of ints, so a repeated type
		// appears only once in the IN list.
		if (!borrowTypes.isEmpty()) {
			addWhereCondition(
			        String.format(" and cylaVanBid.borrowId in ("
			        				+"\tselect cylaVanBorrow.cylaVanBorrowId "
			        				+"\tfrom CylaVanBorrow cylaVanBorrow "
			        				+"\twhere 1=1 %1$s ) "
			        		,inWithTableAlias("borrowTypeInt", ArrayUtil.toSet(ArrayUtil.toListValue(borrowTypes)), "cylaVanBorrow"))
			        			
					);
		}
	}

	/**
	 * 根据借款状态搜索
	 * 
	 * @param borrowState
	 */
	public void eqBorrowState(BorrowState borrowState) {
		// Delegates with the state's int value, so the UNDEFINED check in the Integer overload
		// applies to both overloads.
		eqBorrowState(Integer.valueOf(borrowState.getValue()));
	}

	/**
	 * 根据借款状态搜索
	 * 
	 * @param borrowStateInt
	 */
	public void eqBorrowState(Integer borrowStateInt) {
		// The int is mapped back to the enum, and a value that resolves to UNDEFINED adds no
		// filter at all, so it does not end up matching nothing.
		BorrowState borrowState = BorrowState.UNDEFINED.getEnum(borrowStateInt.intValue());
		if(borrowState != BorrowState.UNDEFINED) {
			addWhereCondition(String.format(" and cylaVanBid.borrowId in ("
						+"\tselect cylaVanBorrow.cylaVanBorrowId "
						+"\tfrom CylaVanBorrow cylaVanBorrow "
						+"\twhere cylaVanBorrow.borrowStateInt=%1$s) "
				, borrowStateInt));
		}
	}
	
	/**
	 * 根据借款类型搜索
	 * 
	 * @param btype
	 */
	public void eqBorrowType(int btype){
		// Same rule as eqBorrowState: a type that resolves to UNDEFINED adds no filter.
		BorrowType borrowType = BorrowType.UNDEFINED.getEnum(btype);
		if(borrowType != BorrowType.UNDEFINED) {
			addWhereCondition(String.format(" and cylaVanBid.borrowId in ("
						+"\tselect cylaVanBorrow.cylaVanBorrowId "
						+"\tfrom CylaVanBorrow cylaVanBorrow "
						+"\twhere cylaVanBorrow.borrowTypeInt=%1$s) "
				, btype));
		}
	}
	
	/**
	 * 根据借款状态搜索
	 * 
	 * @param borrowStates
	 */
	public void inBorrowState(List<BorrowState> borrowStates) {
		// An empty list adds no condition. The alias is taken from CylaVanBorrow so it matches the
		// subquery's table alias.
		if (!borrowStates.isEmpty()) {
			// Enum values become ints and then a set, so repeated states appear once in the IN
			// list.
			List<Integer> borrowStatesInt = ArrayUtil.toListValue(borrowStates);
			addWhereCondition(String.format(" AND cylaVanBid.borrowId IN ("
			        + "\tSELECT cylaVanBorrow.cylaVanBorrowId "
			        + "\tFROM CylaVanBorrow cylaVanBorrow "
			        + "\tWHERE 1=1 %1$s) "
			        ,
			        inWithTableAlias("borrowStateInt",
			                ArrayUtil.toSet(borrowStatesInt),
			                DbUtil.getTableAlias(CylaVanBorrow.class))));
		}
	}
	
	/**
	 * 按用户统计出借数据
	 */
	public void queryBidSumDataGroupByUser(){
		// Groups the filtered bids per user with total amount, auto-bid amount and bid count,
		// largest total first. The total is aliased availableAmount, which is the column
		// fillInvestSum reads back.
		String sql = String.format("SELECT * "
				+"FROM ("
				+"\tSELECT "
				+"\tcylaVanBid.userId, "
				+"\tSUM(cylaVanBid.amount) AS availableAmount, "
				+"\tSUM(cylaVanBid.autoBidAmount) AS autoBidAmount, "
				+"\tCOUNT(cylaVanBid.cylaVanBidId) AS bidCount "
				+"\tFROM CylaVanBid cylaVanBid "
				+"\t%1$s "
				+"\tGROUP BY cylaVanBid.userId) DATA "
				+"ORDER BY DATA.availableAmount DESC", getWhere());
		// The WHERE was already copied into the string, so conditions added after this call do not
		// reach the SQL.
		this.setSqlAll(sql);
	}
	
	/**
	 * 统计出借数据
	 */
	public void queryBidSumData(){
		// Same totals as the per-user query, but over all filtered bids in a single row.
		String sql = String.format("SELECT "
				+"\tSUM(cylaVanBid.amount) AS availableAmount, "
				+"\tSUM(cylaVanBid.autoBidAmount) AS autoBidAmount, "
				+"\tCOUNT(cylaVanBid.cylaVanBidId) AS bidCount "
				+"\tFROM CylaVanBid cylaVanBid "
				+"\t%1$s ", getWhere());
		this.setSqlAll(sql);
	}
	
	
	/**
	 * 统计出借数据-服务商客户
	 * @param serviceIds
	 * @param beginDate
	 * @param endDate
	 */
	public void queryBidSumData4ServiceCustomers(List<Long> serviceIds, Date beginDate, Date endDate){
		// A missing date leaves its bound null, and both bounds are handed to between as they are.
		Long begin = beginDate != null ? DateUtil.getDateLong(beginDate) : null;
		Long end = endDate != null ? DateUtil.getDateLong(endDate) : null;
		// Ignores any earlier conditions. It joins each bid to its borrow and to the lender's Vip
		// row, applies the fixed filters bidStateInt=1 and borrowTypeInt<>5, then the Vip state,
		// service id and success date fragments, and sums amounts per serviceId.
		String sql = String.format("SELECT DATA.serviceId,SUM(DATA.amount) AS amount FROM (\tSELECT "
									+"\tcylaVanVip.serviceId AS serviceId, "
									+"\tcylaVanBid.amount AS amount "
									+"\tFROM CylaVanBid cylaVanBid, CylaVanBorrow cylaVanBorrow, CylaVanVip cylaVanVip "
									+"\tWHERE cylaVanBid.userId=cylaVanVip.userId "
									+"\tAND cylaVanBid.borrowId=cylaVanBorrow.cylaVanBorrowId"
									+"\tAND cylaVanBid.bidStateInt=1"
									+"\tAND cylaVanBorrow.borrowTypeInt <> 5"
									+"\t%1$s "
									+"\t%2$s "
									+"\t%3$s ) DATA GROUP BY DATA.serviceId", 
									
									eq("stateInt",VipState.AVAILABLE.getValue(), "cylaVanVip"),
									inWithTableAlias("serviceId", ArrayUtil.toSet(serviceIds), "cylaVanVip"),
									between("successDateLong",begin,end, "cylaVanBid")
		);
		this.setSqlAll(sql);
	}
	
	/**
	 * 统计出借人数
	 */
	public void queryBidSumDataCount(){
		// Counts lenders: the inner query yields one row per userId among the filtered bids, and
		// the outer query counts those rows.
		String sql=String.format("SELECT COUNT(DATA.userId) AS totalCount FROM ("
				+"\tSELECT "
				+"\t\tcylaVanBid.userId "
				+"\tFROM CylaVanBid cylaVanBid "
				+"\t%1$s "
				+"\tGROUP BY cylaVanBid.userId) DATA", getWhere());
		this.setSqlAll(sql);
	}
	
	/**
	 * 成功投标
	 */
	public void querySuccessBids(){
		// Restricts the result to bids whose borrow is in one of the success states, through the
		// borrow-state subquery.
		inBorrowState(BorrowState.getSuccessStates());
	}
	
	/**
	 * 未成功投标
	 */
	public void queryUnsuccessBids(){
		inBorrowState(BorrowState.getUnsuccessStates());
	}

	/**
	 * 根据满标日期查询
	 * 
	 * @param bdate
	 * @param edate
	 */
	public void betweenSuccessDate(String bdate, String edate) {
		// Each bound is added only when its string is in year-month-day form, so an invalid or
		// empty string drops that bound silently. The start moves to the beginning of its day and
		// the end to the end of its day, so equal strings cover one whole day.
		if (DateUtil.isYYYY_MM_DD(bdate)) {
			Date time = DateUtil.getDateFromYYYYMMDD(bdate);
			time = DateUtil.getDayBegin(time);
			this.addWhereCondition(this.gtEq(
			        "successDateLong",
			        DateUtil.getDateLong(time)));
		}

		if (DateUtil.isYYYY_MM_DD(edate)) {
			Date time = DateUtil.getDateFromYYYYMMDD(edate);
			time = DateUtil.getDayEnd(time);
			addWhereCondition(ltEq("successDateLong",
			        DateUtil.getDateLong(time)));
		}
	}

	/**
	 * 根据满标日期查询
	 * 
	 * @param dayBegin
	 * @param dayEnd
	 */
	public void betweenSuccessDate(Date dayBegin, Date dayEnd) {
		// Unlike the string overload, the dates are used exactly as given, with no adjustment to
		// the start or end of the day.
		Long begin = null;
		Long end = null;
		if (dayBegin != null) {
			begin = DateUtil.getDateLong(dayBegin);
		}
		if (dayEnd != null) {
			end = DateUtil.getDateLong(dayEnd);
		}
		addWhereCondition(between("successDateLong", begin, end));
	}
}
