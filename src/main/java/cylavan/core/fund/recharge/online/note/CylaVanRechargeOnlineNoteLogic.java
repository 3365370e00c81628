/*
 * Spring service registered as iCylaVanRechargeOnlineNoteLogic; every operation is inherited from
 * LogicAbstract for note entities.
 */
package cylavan.core.fund.recharge.online.note;

import luna.core.logic.LogicAbstract;

import org.springframework.stereotype.Service;

@Service("iCylaVanRechargeOnlineNoteLogic")
public class CylaVanRechargeOnlineNoteLogic extends LogicAbstract<CylaVanRechargeOnlineNote>
		implements ICylaVanRechargeOnlineNoteLogic {

}
