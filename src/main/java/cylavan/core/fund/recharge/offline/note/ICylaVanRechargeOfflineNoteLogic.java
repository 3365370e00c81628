/*
 * Contract for the offline recharge note service: batch lookup of notes by recharge ids, and the
 * front-end-submission check built on the note text.
 */
package cylavan.core.fund.recharge.offline.note;

import java.util.List;
import java.util.Set;

import luna.core.logic.ILogic;

public interface ICylaVanRechargeOfflineNoteLogic
	extends ILogic<CylaVanRechargeOfflineNote>
{
	List<CylaVanRechargeOfflineNote> getNotes
	(
		Set<Long> rechargeOfflineIds
	);
	boolean getCheckIsCoreFlag(Long rechargeOfflineId);
}
