/*
 * Service contract for note logic that adds nothing to the generic ILogic operations.
 */
package cylavan.core.fund.recharge.online.note;

import luna.core.logic.ILogic;

public interface ICylaVanRechargeOnlineNoteLogic extends ILogic<CylaVanRechargeOnlineNote> {
}
