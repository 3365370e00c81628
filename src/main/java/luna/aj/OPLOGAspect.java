/*
 * Runs every handler in the operation-log group after any method annotated with
 * luna.util.oplog.LunaOpLog returns normally, passing it the returned value. The static aspectOf,
 * hasAspect and static initializer hold one shared instance created when the class loads, and keep
 * any construction failure for aspectOf to report.
 */
package luna.aj;

import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class OPLOGAspect {
	private final Log _logger = LogFactory.getLog(OPLOGAspect.class);

	
	@Pointcut(value="(execution(* *(..)) && @annotation(luna.util.oplog.LunaOpLog))", argNames="")
	void clog(){}
	
	@AfterReturning(pointcut ="clog()", returning = "ret", argNames="ret")
	public void afterReturning(Object ret, JoinPoint thisJoinPoint) {
		// The guard skips building the message string when debug logging is off.
		if(_logger.isDebugEnabled()){
			_logger.debug( new StringBuilder("----------> OPLOGAspect.returning(): target=")
					.append(thisJoinPoint.getTarget().getClass())
					.append(", method=").append(thisJoinPoint.getSignature().getName()).toString() );
		}
		
		// Handlers are fetched on every call, so ones registered after startup are included.
		Set<IAspectHandler> hs = getHandlers();
		for(IAspectHandler h : hs){
			h.after(thisJoinPoint, ret);
		}
	}
	
	private Set<IAspectHandler> getHandlers(){
		return AspectHandlerContainer.SINGLETON.getHandlers(AspectHandlerContainer.HANLDER_CLOG);
	}
	
	public static OPLOGAspect aspectOf() {
	    if (OPLOGAspect.perSingletonInstance == null) {
	        throw new NoAspectBoundException("luna_aj_OPLOGAspect", initFailureCause);
	    }
	    return OPLOGAspect.perSingletonInstance;
	}
	
	public static boolean hasAspect() {
	    if (OPLOGAspect.perSingletonInstance != null) {
	        return true;
	    } else {
	        return false;
	    }
	}
	
	private static Throwable initFailureCause;
	
	public OPLOGAspect(){ }
	public static OPLOGAspect perSingletonInstance;
	static {
	    try {
	        // A failure is stored rather than thrown, so class loading still succeeds and aspectOf
	        // later throws NoAspectBoundException carrying it as the cause.
	        postClinit();
	    } catch (Throwable t) {
	        OPLOGAspect.initFailureCause = t;
	    }
	}
	private static void postClinit() {
	    OPLOGAspect.perSingletonInstance = new OPLOGAspect();
	}
}
