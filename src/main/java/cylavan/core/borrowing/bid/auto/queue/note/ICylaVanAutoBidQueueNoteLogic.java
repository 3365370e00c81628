/*
 * Contract for note services: adding a note and cleaning notes older than a cutoff derived from a
 * given time, plus inherited generic logic, cache and cached-page operations.
 */
package cylavan.core.borrowing.bid.auto.queue.note;

import java.util.Date;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

import cylavan.core.user.cache.IPageFromCache;

public interface ICylaVanAutoBidQueueNoteLogic extends ILogic<CylaVanAutoBidQueueNote>, ILogicCache, IPageFromCache<CylaVanAutoBidQueueNote>{
	
	void addNoteNoTran(Long userId,AutoBidQueueNoteType type,String msg,Long borrowid, Date time);
	
	int cleanNoteTX(Date time);
}
