/*
 * Aspect with no advice that holds one shared instance created at class load, exposed through
 * aspectOf and hasAspect. Because it is also a Spring component with a public constructor, Spring
 * scanning can create a further instance separate from perSingletonInstance.
 */
package luna.core;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class AUAspect {

	public static AUAspect aspectOf() {
	    if (AUAspect.perSingletonInstance == null) {
	        throw new NoAspectBoundException("luna.core.AUAspect", initFailureCause);
	    }
	    return AUAspect.perSingletonInstance;
	}
	
	public static boolean hasAspect() {
	    if (AUAspect.perSingletonInstance != null) {
	        return true;
	    } else {
	        return false;
	    }
	}
	
	private static Throwable initFailureCause;
	
	public AUAspect(){ }
	public static AUAspect perSingletonInstance;
	static {
	    try {
	        // On failure, the cause is kept for aspectOf to report.
	        postClinit();
	    } catch (Throwable t) {
	        AUAspect.initFailureCause = t;
	    }
	}
	private static void postClinit() {
	    AUAspect.perSingletonInstance = new AUAspect();
	}
}
