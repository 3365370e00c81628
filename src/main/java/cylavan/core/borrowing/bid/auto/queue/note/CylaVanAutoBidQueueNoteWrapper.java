/*
 * Per-note companion that holds the related borrow alongside the entity. The note creates it in
 * its own constructor, and the borrow stays null until set.
 */
package cylavan.core.borrowing.bid.auto.queue.note;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;

import cylavan.core.borrowing.borrow.CylaVanBorrow;

public class CylaVanAutoBidQueueNoteWrapper extends EntityWrpperWithUser<CylaVanAutoBidQueueNote> {

	private static final long serialVersionUID = -8585452781966654783L;
	
	private CylaVanBorrow _borrow;

	
	public CylaVanAutoBidQueueNoteWrapper(CylaVanAutoBidQueueNote entity) {
		super(entity);
	}


	public CylaVanBorrow getBorrow() {
		return _borrow;
	}


	public void setBorrow(CylaVanBorrow borrow) {
		this._borrow = borrow;
	} 
	

}
