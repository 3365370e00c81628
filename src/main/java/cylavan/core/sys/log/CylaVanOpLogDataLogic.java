/*
 * Cached operation-log logic service. log, logTX, fillOpLogNote and getTodayNewLogCount are passed
 * straight to the ILunaOpLogDataLogic bean that getService resolves. rebuildCache lets the cache
 * layer inherited from LogicCacheUserBeseAbstract reload an entry by id.
 */
package cylavan.core.sys.log;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import luna.core.bizz.sys.oplog.ILunaOpLogDataLogic;
import luna.core.bizz.sys.oplog.LunaOpLogData;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpType;

import cylavan.core.user.cache.LogicCacheUserBeseAbstract;

import org.springframework.stereotype.Service;

@Service("iCylaVanOpLogDataLogic")
public class CylaVanOpLogDataLogic 
					extends LogicCacheUserBeseAbstract<LunaOpLogData> 
					implements ICylaVanOpLogDataLogic
{

	@Override
	public <C, P> C rebuildCache(P param) {
		// Cache loader: param must be a Long entity id, or the cast throws ClassCastException. The
		// loaded entity has its note filled before it is returned, so cached entries carry their
		// notes.
		C opLogData = (C) getEntity((Long)param);
		fillOpLogNote((LunaOpLogData)opLogData);
		return opLogData;
	}

	@Override
	public Class<LunaOpLogData> getEntityClass() {
		return LunaOpLogData.class;
	}

	@Override
	public LunaOpLogData log(Long userId, LunaOpType opType,LunaOpResult opResult, Long fkey, String note,
			HttpServletRequest request) {
		// The delegate is looked up on each call rather than kept in a field; the other three
		// methods do the same.
		ILunaOpLogDataLogic opLogDataLogic = getService(ILunaOpLogDataLogic.class);
		return opLogDataLogic.log(userId, opType, opResult,fkey, note, request);
	}

	@Override
	public LunaOpLogData logTX(Long userId, LunaOpType opType,LunaOpResult opResult, Long fkey, String note,
			HttpServletRequest request) {
		ILunaOpLogDataLogic opLogDataLogic = getService(ILunaOpLogDataLogic.class);
		return opLogDataLogic.logTX(userId, opType, opResult,fkey, note, request);
	}
	
	@Override
	public void fillOpLogNote(LunaOpLogData opLogData) {
		ILunaOpLogDataLogic opLogDataLogic = getService(ILunaOpLogDataLogic.class);
		opLogDataLogic.fillOpLogNote(opLogData);
	}

	@Override
	public int getTodayNewLogCount(Date time) {
		ILunaOpLogDataLogic opLogDataLogic = getService(ILunaOpLogDataLogic.class);
		return opLogDataLogic.getTodayNewLogCount(time);
	}
}
