/*
 * Spring service that loads offline recharge notes through the note condition. It fetches the
 * notes for a batch of offline recharges, and it classifies a single recharge by the prefix of its
 * note text.
 */
package cylavan.core.fund.recharge.offline.note;

import java.util.List;
import java.util.Set;

import luna.core.logic.LogicAbstract;

import org.springframework.stereotype.Service;

@Service("iCylaVanRechargeOfflineNoteLogic")
public class CylaVanRechargeOfflineNoteLogic
	extends LogicAbstract<CylaVanRechargeOfflineNote>
	implements ICylaVanRechargeOfflineNoteLogic
{

	@Override
	public List<CylaVanRechargeOfflineNote> getNotes(Set<Long> rechargeOfflineIds)
	{
		CylaVanRechargeOfflineNoteCondition cd =
			new CylaVanRechargeOfflineNoteCondition();
		cd.inRechargeOfflineIds(rechargeOfflineIds);
		return this.getItems(cd);
	}

	@Override
	public boolean getCheckIsCoreFlag(Long rechargeOfflineId)
	{
		CylaVanRechargeOfflineNoteCondition cd =
			new CylaVanRechargeOfflineNoteCondition();
		cd.eqlunaP2pRechargeOfflineId(rechargeOfflineId);
		// Looks up the single note of this offline recharge.
		CylaVanRechargeOfflineNote lunap2prechargeofflinenote = this.getEntity(cd);
		if(lunap2prechargeofflinenote!=null){
			String notetext =lunap2prechargeofflinenote.getNote();
			// indexOf(...) == 0 means the note begins with the "[后台提交]" marker. For example, a
			// note "[后台提交] ..." returns false, while a note without that leading marker, or a
			// recharge with no note at all, returns true.
			if(notetext.indexOf("[后台提交]")==0){
				return false ;
			}
		}
		return true;
	}

}
