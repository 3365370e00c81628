/*
 * Gives every IAspectHandler callback an empty body, so subclasses override only the phases they
 * need and supply getKey.
 */
package luna.aj;

import org.aspectj.lang.JoinPoint;

public abstract class AspectHandler implements IAspectHandler{
	@Override
	public void before(JoinPoint joinPoint){}
	
	@Override
	public void after(JoinPoint joinPoint, Object ret){}	
	
	@Override
	public void afterThrowing(JoinPoint joinPoint, Throwable e){}
	
	
}
