/*
 * Wraps every executed method whose name ends in TX and calls each handler in the transaction
 * group before it runs, after it returns and after it throws. Handlers are read from the container
 * on each call. As with the other aspects here, one shared instance is created when the class
 * loads and is served by aspectOf.
 */
package luna.aj;

import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class TXAspect {
	private final Log _logger = LogFactory.getLog(TXAspect.class);
	
	/**
	 * Matches by name alone, so any woven method ending in TX, such as saveTX, is advised whatever
	 * its class or return type.
	 */
	@Pointcut(value = "execution(* *TX(..))", argNames = "")
	void tx() {}

    @Before(value ="tx()", argNames = "")
	public void before(JoinPoint thisJoinPoint) {
		Set<IAspectHandler> hs = getHandlers();
		for(IAspectHandler h : hs){
			// An exception from a handler here propagates, and the TX method does not run.
			h.before(thisJoinPoint);
		}
    }
    
	@AfterReturning(pointcut ="tx()", argNames = "")
	public void afterReturning(JoinPoint thisJoinPoint) {
		Set<IAspectHandler> hs = getHandlers();
		for(IAspectHandler h : hs){
			// The return value is not bound in this advice, so handlers always receive null as
			// ret.
			h.after(thisJoinPoint, null);
		}
	}	
	
	@AfterThrowing(pointcut ="tx()", argNames = "e", throwing="e")
	public void afterThrowing(Throwable e, JoinPoint thisJoinPoint) {
		// Handler errors are logged and swallowed; after-throwing advice then lets the original
		// exception keep propagating to the caller.
		try{
			Set<IAspectHandler> hs = getHandlers();
			for(IAspectHandler h : hs){
				h.afterThrowing(thisJoinPoint, e);
			}
		}catch(Exception ex){
			_logger.error(new StringBuilder("tx throwing error: ").append(ex.getMessage()).toString()	, ex);
		}
	}

	private Set<IAspectHandler> getHandlers(){
		return AspectHandlerContainer.SINGLETON.getHandlers(AspectHandlerContainer.HANLDER_TX);
	}
	
	public static TXAspect aspectOf() {
	    if (TXAspect.perSingletonInstance == null) {
	        throw new NoAspectBoundException("luna_aj_TXAspect", initFailureCause);
	    }
	    return TXAspect.perSingletonInstance;
	}
	
	public static boolean hasAspect() {
	    if (TXAspect.perSingletonInstance != null) {
	        return true;
	    } else {
	        return false;
	    }
	}
	
	private static Throwable initFailureCause;
	
	public TXAspect(){ }
	public static TXAspect perSingletonInstance;
	static {
	    try {
	        postClinit();
	    } catch (Throwable t) {
	        TXAspect.initFailureCause = t;
	    }
	}
	private static void postClinit() {
	    TXAspect.perSingletonInstance = new TXAspect();
	}
}
