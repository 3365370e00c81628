/*
 * Contract for time-limited user actions: create or renew one per user and type, find the live
 * one, look one up by its code, and force one to expire.
 */
package luna.core.bizz.sys.action;

import java.util.Date;

import luna.core.logic.ILogic;

public interface ILunaTimeActionLogic extends ILogic<LunaTimeAction> {

	LunaTimeAction addAction(Long userId, LunaTimeActionType actionType, int mins2expried, String note, Date time);

	LunaTimeAction getAvailableLunaTimeAction(Long userId, LunaTimeActionType actionType, Date time);

	LunaTimeAction getAction(Long actionCode);

	void makeLunaTimeActionExpiredNoTran(Long lunaTimeActionId);

}
