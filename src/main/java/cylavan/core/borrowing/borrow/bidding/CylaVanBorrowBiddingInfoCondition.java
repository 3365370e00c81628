/*
 * Query condition for bidding-info rows, adding where clauses by one borrow id, by a set of borrow
 * ids, or by full funding.
 */
package cylavan.core.borrowing.borrow.bidding;

import java.util.Set;

import luna.data.condition.ConditionHibernateAbstract;

public class CylaVanBorrowBiddingInfoCondition extends ConditionHibernateAbstract<CylaVanBorrowBiddingInfo>
{

	/**
	 * 根据标的Borrow ID查询
	 * @param borrowId
	 */
	public void eqBorrowId(Long borrowId)
	{
		this.addWhereCondition(this.eq("borrowId", borrowId));
	}
	
	/**
	 * 根据标的Borrow ID查询
	 * @param borrowIds
	 */
	public void inBorrowIds(Set<Long> borrowIds)
	{
		this.addWhereCondition(this.in("borrowId", borrowIds));
	}
	
	/**
	 * 查询已经投资完成的标的信息
	 */
	public void queryBidOKBiddingInfo()
	{
		// Compares two columns of the same row, not a column against a value.
		this.addWhereCondition(this.columnEq("borrowAmount", "currentAmount"));
	}
}
