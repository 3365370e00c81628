/*
 * Builds the SQL that ranks users by the sum of availableamount on their bids whose
 * successDateLong falls in a range. It stores the query with setSqlAll for the logic layer to run.
 * One method handles a single range and the other merges two ranges per user. Both order rows by
 * money descending, with the earlier first bid creation time first on ties.
 */
package cylavan.core.borrowing.order;

import java.util.Date;

import luna.core.bizz.basicdata.user.ConditionUser;
import luna.util.DateUtil;

import cylavan.core.borrowing.bid.CylaVanBid;

/**
 * 投标人投资额排行榜
 */
public class BiddingOrderCondition extends ConditionUser<CylaVanBid> {

	/**
	 * Turns the dates into long values with DateUtil; a null date leaves its bound null for
	 * between to handle.
	 */
	public void queryBidSumDataForUser(Date beginDate ,Date endDate) {
        Long begin = null;
		if( beginDate != null ){
            begin = DateUtil.getDateLong(beginDate) ;
        }
        Long end = null;
		if( endDate != null ) {
            end = DateUtil.getDateLong(endDate) ;
        }
		
		// between fills %1$s with the date filter on the CylaVanBid table.
		String sql = String.format(
				"SELECT CylaVanUser.name,MIN(CylaVanBid.createdDateLong) AS minitime, "
						+ "CylaVanBid.userId, SUM(CylaVanBid.availableamount) AS money  FROM  "
						+ "CylaVanBid CylaVanBid, CylaVanUser CylaVanUser  WHERE  "
						+ "CylaVanBid.userId=CylaVanUser.cylaVanUserId  %1$s "
						+ "GROUP BY CylaVanBid.userid ORDER BY money DESC, minitime ASC",
						between("successDateLong", begin, end, CylaVanBid.class.getSimpleName())
				);
		setSqlAll(sql);
	}
	
	
	/**
	 * Covers two ranges: from beginDate1 to the end of day of extdate1, and from the start of day
	 * of extdate2 to endDate2. The range values are written straight into the SQL by
	 * String.format.
	 */
	public void queryBidSumDataForUserEXT(Date beginDate1 ,Date extdate1 ,Date extdate2 ,Date endDate2) {
        Long begin1 = null;
		if( beginDate1 != null ) {
            begin1 = DateUtil.getDateLong(beginDate1) ;
        }
        Long end1 = null;
		if( extdate1 != null ){
            // Day end makes the whole extdate1 day count in the first range.
            end1 = DateUtil.getDateLong(DateUtil.getDayEnd(extdate1)) ;
        }
        Long begin2 = null ;
		if( extdate2 != null ) {
            // Day begin makes the second range start at midnight of extdate2.
            begin2 = DateUtil.getDateLong(DateUtil.getDayBegin(extdate2)) ;
        }
        Long end2 = null;
		if( endDate2 != null ) {
            end2 = DateUtil.getDateLong(endDate2) ;
        }
		
		// Each half groups per user, and the outer query groups the union by userId again, adding
		// the two sums into one money total.
		String sql = String.format(
				"select aa.name,aa.minitime,aa.userId,sum(aa.money) as money from ( "
						+ "SELECT CylaVanUser.name,MIN(CylaVanBid.createdDateLong) AS minitime, "
						+ "CylaVanBid.userId, SUM(CylaVanBid.availableamount) AS money  FROM "
						+ " CylaVanBid CylaVanBid, CylaVanUser CylaVanUser "
						+ " WHERE  CylaVanBid.userId=CylaVanUser.cylaVanUserId "
						+ "AND CylaVanBid.successDateLong >= %1$s  "
						+ "AND CylaVanBid.successDateLong <= %2$s "
						+ " GROUP BY CylaVanBid.userid "
						+ "union SELECT CylaVanUser.name,"
						+ "MIN(CylaVanBid.createdDateLong) AS minitime, "
						+ "CylaVanBid.userId, SUM(CylaVanBid.availableamount) AS money  "
						+ "FROM  CylaVanBid CylaVanBid, CylaVanUser CylaVanUser  WHERE "
						+ " CylaVanBid.userId=CylaVanUser.cylaVanUserId ANd CylaVanBid.successDateLong >=%3$s "
						+ " AND CylaVanBid.successDateLong <= %4$s "
						+ "GROUP BY CylaVanBid.userid )aa group by  aa.userId "
						+ "ORDER BY money DESC,aa.minitime ASC",
						begin1,end1,begin2,end2
				);
		setSqlAll(sql);
	}
}
