/*
 * Task action that looks up the note logic service, passes the task's time to cleanNoteTX and
 * returns the number of notes it removed.
 */
package cylavan.core.borrowing.bid.auto.queue.note;

import java.util.Date;

import luna.core.bizz.sys.task.LunaTaskAbstract;

import org.springframework.stereotype.Service;

@Service
public class AutoBidQueueNoteCleanTask extends LunaTaskAbstract {

	@Override
	protected int doAction(Date time) {
		ICylaVanAutoBidQueueNoteLogic noteLogic = getService(ICylaVanAutoBidQueueNoteLogic.class);		
		return noteLogic.cleanNoteTX(time);
	}
}
