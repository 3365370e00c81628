/*
 * Query conditions for descriptions: eqBorrowId matches the borrowId column directly, while
 * querybyRootId matches the rootBorrowId of the CylaVanBorrow with the given id, through an HQL
 * subquery.
 */
package cylavan.core.borrowing.borrow.desc;

import luna.data.condition.ConditionHibernateAbstract;

public class CylaVanBorrowDescriptionCondition  extends ConditionHibernateAbstract<CylaVanBorrowDescription> {
	public void eqBorrowId(Long borrowId)
	{
		addWhereCondition(eq("borrowId",borrowId));
	}
	
	public void querybyRootId(Long rootId){
		// The id is formatted into the query text; rootId 42 gives cylaVanBorrowId=42, and a null
		// id gives =null, which matches no row.
		addWhereCondition(String.format(" and cylaVanBorrowDescription.borrowId in ("
				+ "\t\tselect cylaVanBorrow.rootBorrowId "
				+ "\t\tfrom CylaVanBorrow cylaVanBorrow "
				+ "\t\twhere cylaVanBorrow.cylaVanBorrowId=%1$s) ", rootId));
	}
}
