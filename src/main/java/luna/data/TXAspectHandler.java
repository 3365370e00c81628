/*
 * Aspect handler keyed "HANLDER_TX" that wraps an intercepted join point in a Hibernate
 * transaction. It begins the transaction before the call, commits after a normal return and rolls
 * back when the call throws.
 */
package luna.data;

import luna.aj.AspectHandler;
import luna.data.hibernate.HibernateUtil;

import org.aspectj.lang.JoinPoint;

public class TXAspectHandler extends AspectHandler
{
	public String getKey()
	{
		return "HANLDER_TX";
	}
	
	public void before(JoinPoint joinPoint)
	{
		HibernateUtil.beginTransaction();
	}
	public void after(JoinPoint joinPoint, Object ret)
	{
		HibernateUtil.commitTransaction();
	}
	public void afterThrowing(JoinPoint joinPoint, Throwable e)
	{
		HibernateUtil.rollbackTransaction();
	}
}
