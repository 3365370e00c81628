/*
 * Web bean for the logged-in user's auto-bid queue notes, ordered newest first. Prototype scope
 * gives each use its own instance, and isHasNote reads the same lazily loaded page as
 * getDequeueNotes.
 */
package cylavan.core.borrowing.bid.auto.queue.note;

import luna.data.condition.page.LunaPage;

import cylavan.core.user.WebBeanUserSupportCylaVanDefault;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller(value = "cylaVanAutoBidQueueNoteBean" )
public class CylaVanAutoBidQueueNoteBean extends WebBeanUserSupportCylaVanDefault<CylaVanAutoBidQueueNote,ICylaVanAutoBidQueueNoteLogic,CylaVanAutoBidQueueNoteCondition>{


	private LunaPage<CylaVanAutoBidQueueNote> _dequeueNotes;
	


	
	
	public boolean isHasNote(){
		if(getDequeueNotes().getTotalCount() > 0){
			return true;
		}
		return false;
	}


	public LunaPage<CylaVanAutoBidQueueNote> getDequeueNotes() {

		// Loaded on first access and kept in the field, so later calls on this bean reuse the page
		// instead of querying again.
		if(_dequeueNotes == null){
			CylaVanAutoBidQueueNoteCondition cd = new CylaVanAutoBidQueueNoteCondition();
			cd.eqUserId(getLoginUser().getId());
			cd.orderByDescCreatedDate();
			_dequeueNotes = getLogicService().getPageFromCache(cd);
		}

		return _dequeueNotes;
	}

}
