/*
 * Contract for writing and reading operation-log rows: it creates an entry with an optional note,
 * attaches a stored note to a loaded entry, and counts the entries created on one day.
 */
package luna.core.bizz.sys.oplog;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import luna.core.logic.ILogic;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpType;

/**
 * LunaOpLogData logic interface.
 * 
 */
public interface ILunaOpLogDataLogic extends ILogic<LunaOpLogData>
{
	
	LunaOpLogData log(Long userId, LunaOpType opType, LunaOpResult opResult, Long fkey, String note, HttpServletRequest request);

	/**
	 * Same arguments and result as log; it is called when no transaction is open.
	 */
	LunaOpLogData logTX(Long userId, LunaOpType opType, LunaOpResult opResult, Long fkey, String note, HttpServletRequest request);

	void fillOpLogNote(LunaOpLogData opLogData);
	
	/**
	 * Only the calendar day of the given time matters.
	 */
	int getTodayNewLogCount(Date time);
	
}
