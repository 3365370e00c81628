/*
 * Service behind the note interface: it saves new notes, deletes old ones by date and serves
 * cached pages of notes. addNoteNoTran and cleanNoteTX each build one entity or condition and pass
 * it to the inherited saveEntity or removeEntity. The overridden getPageFromCache makes an extra
 * pass over the page before returning it.
 */
package cylavan.core.borrowing.bid.auto.queue.note;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import luna.data.condition.ConditionHibernateAbstract;
import luna.data.condition.page.LunaPage;
import luna.util.DateUtil;

import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;
import cylavan.core.user.cache.LogicCacheUserBeseAbstract;

import org.springframework.stereotype.Service;

@Service("iCylaVanAutoBidQueueNoteLogic")

public class CylaVanAutoBidQueueNoteLogic extends LogicCacheUserBeseAbstract<CylaVanAutoBidQueueNote> implements ICylaVanAutoBidQueueNoteLogic{

	

	
	
	@Override
	public void addNoteNoTran(Long userId, AutoBidQueueNoteType type, String msg,Long borrowid,Date time) {
		// The created date comes from the caller's time rather than the clock, and cleanNoteTX
		// later compares against that stored date.
		CylaVanAutoBidQueueNote autoBidQueueNote = new CylaVanAutoBidQueueNote();
		autoBidQueueNote.setCreatedDate(time);
		autoBidQueueNote.setNote(msg);
		autoBidQueueNote.setBorrowId(borrowid);
		autoBidQueueNote.setAutoBidQueueNoteType(type);
		autoBidQueueNote.setUserId(userId);
		
		saveEntity(autoBidQueueNote);
	}
	
	
	// Removes notes created before the start of the day one month before the given time.
	@Override
	public int cleanNoteTX(Date time) {
		// With time at 10:00 on the 15th, the cutoff becomes 00:00 on the 15th of the previous
		// month; notes created strictly before it are removed and their count returned.
		Date oneMonthBefore = DateUtil.addMonth(time, -1);
		oneMonthBefore = DateUtil.getDayBegin(oneMonthBefore);
		CylaVanAutoBidQueueNoteCondition cd = new CylaVanAutoBidQueueNoteCondition();
		cd.ltCreatedDate(oneMonthBefore);
		return removeEntity(cd);
	}

	@Override
	public <CD extends ConditionHibernateAbstract<CylaVanAutoBidQueueNote>> LunaPage<CylaVanAutoBidQueueNote> getPageFromCache(CD cd) {
		LunaPage<CylaVanAutoBidQueueNote> page = super.getPageFromCache(cd);
		List<CylaVanAutoBidQueueNote> notesWithBorrow = new ArrayList<CylaVanAutoBidQueueNote>();
		
		// Only notes with a positive borrow id are passed to fillBorrows, and the page from the
		// cache is returned as the same object.
		for (CylaVanAutoBidQueueNote n : page.getItems()) {
			if(n.getBorrowId() > 0L){
				notesWithBorrow.add(n);
			}
		}
		ICylaVanBorrowLogic borrowLogic = getService(ICylaVanBorrowLogic.class);
		borrowLogic.fillBorrows(notesWithBorrow);
		return page;
	}

}
