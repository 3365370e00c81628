/*
 * Query condition for borrower images that adds borrow-id filters to the user filters from
 * ConditionUser; passing 0 matches common images.
 */
package cylavan.core.borrowing.borrow.images;

import luna.core.bizz.basicdata.user.ConditionUser;

public class CylaVanBorrowerImageCondition extends ConditionUser<CylaVanBorrowerImage> {

	/**
	 * 借款编号，0表示非某笔借款的图片，否则就是某笔借款的图片。
	 */
	public void eqBorrowId(Long borrowId) {
        addWhereCondition(eq("borrowId", borrowId));
	}

	/**
	 * 借款编号，0表示非某笔借款的图片，否则就是某笔借款的图片。
	 */
	public void inBorrowIds(Long... borrowIds) {
        addWhereCondition(in("borrowId", (Object[])borrowIds));
	}

}
