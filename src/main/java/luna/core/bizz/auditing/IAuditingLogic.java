/*
 * Business operations the audit handler calls: find an item by id, apply a decision with its note,
 * time and acting user, and send the SMS notice for that decision.
 */
package luna.core.bizz.auditing;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import luna.util.oplog.LunaOpReturn;

public interface IAuditingLogic
{
	<T extends IAuditingEntity> T getAuditingItem(Long itemId);
	LunaOpReturn doAuditingTX(Long itemId, AuditState resultState, String note, Date currentTime, Long userId);
	void sendAuditingSmsNotify(Long itemId, AuditState resultState, Date currentTime, HttpServletRequest request);
}
