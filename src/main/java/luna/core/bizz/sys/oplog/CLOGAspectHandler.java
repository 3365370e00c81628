/*
 * Records an operation-log entry after each advised method returns. The type comes from the
 * method's LunaOpLog annotation, and the result, fkey, note and user come from a LunaOpReturn
 * return value. The entry is written through ILunaOpLogDataLogic, either inside the open
 * transaction or in its own. The request held on the handler is only used to find the logged-in
 * user when the return value gives no user id.
 */
package luna.core.bizz.sys.oplog;

import javax.servlet.http.HttpServletRequest;

import luna.aj.AspectHandler;
import luna.aj.JoinPointUtil;
import luna.core.logic.ILogicFacade;
import luna.data.hibernate.HibernateUtil;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;

/**
 * CLOG aspect handler.
 * 
 */
public class CLOGAspectHandler extends AspectHandler
{

	private final Log _logger = LogFactory.getLog(CLOGAspectHandler.class);
	
	/**
	 * Source of the ILunaOpLogDataLogic service used by log().
	 */
	private ILogicFacade _logicFacade;
	/**
	 * Must be set before after() runs if user lookup through the login context is wanted; it stays
	 * null otherwise.
	 */
	private HttpServletRequest _request;

	public CLOGAspectHandler(ILogicFacade logicFacade)
	{
		_logicFacade = logicFacade;
	}
	
	public ILogicFacade getLogicFacade()
	{
		return _logicFacade;
	}
	
	public HttpServletRequest getRequest() 
	{
		return _request;
	}

	public void setRequest(HttpServletRequest request) 
	{
		this._request = request;
	}
	
	@Override
	public String getKey()
	{
		return "HANLDER_CLOG";
	}

	@Override
	public void after(JoinPoint joinPoint, Object ret)
	{
		// Without a LunaOpReturn these defaults apply. For example, a method returning a String is
		// recorded as SUCCEED with fkey 0, an empty note and a null user id, which the logic then
		// resolves from the request.
		LunaOpType opType = getLunaOpType(joinPoint);
		LunaOpResult opResult = LunaOpResult.SUCCEED;
		Long fkey = 0L;
		String note = "";
		Long userId = null;
		
		if (ret instanceof LunaOpReturn)
		{
			LunaOpReturn retValue = (LunaOpReturn) ret;
			opResult = retValue.getResult();
			fkey = retValue.getFkey();
			note = retValue.getNote();
			userId = retValue.getUserId();
		}
		
		// The message is built before the write so that the error log can show which entry failed.
		String debugMessage = new StringBuilder().append("[CLOG]: opType=").append(opType.getCaption()).append(", opResult=")
				.append(opResult.getCaption()).append(", fkey=").append(fkey).append(", note=").append(note).toString();
		// Failures are caught and only logged, so a failed write never throws out of the advice
		// into the advised call.
		try
		{
			log(userId, opType, opResult, fkey, note);
		} catch (Exception e)
		{
			_logger.error(debugMessage, e);
		}
		
		if (_logger.isDebugEnabled())
		{
			_logger.debug(new StringBuilder().append("-----------> [CLOG]: opType=").append(opType.getCaption()).append(", opResult=")
					.append(opResult.getCaption()).append(", fkey=").append(fkey).append(", note=").append(note).toString());
		}
	}
	
	private void log(Long userId, LunaOpType opType, LunaOpResult opResult, Long fkey, String note)
	{
		final ILunaOpLogDataLogic logic = getLogicFacade().getService(ILunaOpLogDataLogic.class);
		// With a transaction already open the entry joins it; otherwise logTX is used so the
		// insert still runs in a transaction.
		boolean hasTransactionOpening = HibernateUtil.hasTransactionOpening();
		if (hasTransactionOpening)
		{
			logic.log(userId, opType, opResult, fkey, note, getRequest());
		} else
		{
			logic.logTX(userId, opType, opResult, fkey, note, getRequest());
		}
	}
	
	private LunaOpType getLunaOpType(JoinPoint joinPoint)
	{
		// Methods without a LunaOpLog annotation are logged as UNDEFINED rather than skipped.
		LunaOpLog opLog = JoinPointUtil.getAnnotation(joinPoint, LunaOpLog.class);
		if (opLog != null)
		{
			return opLog.type();
		} else
		{
			return LunaOpType.UNDEFINED;
		}
	}
}
