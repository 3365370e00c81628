/*
 * Callbacks run around an advised method; getKey selects the container group the handler joins.
 */
package luna.aj;

import org.aspectj.lang.JoinPoint;

public interface IAspectHandler {
	void before(JoinPoint joinPoint);
	
	void after(JoinPoint joinPoint, Object ret);
	
	void afterThrowing(JoinPoint joinPoint, Throwable e);
	
	String getKey();	
}
