/*
 * Finds the reflective Method behind a join point and reads an annotation from it. Only the name
 * is taken from the signature; the method is matched against the runtime classes of the join
 * point's arguments, first in the target's class and then up its superclass chain. Any failure is
 * logged and rethrown as an unchecked exception.
 */
package luna.aj;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;

public final class JoinPointUtil {
	private static final Log _logger = LogFactory.getLog(JoinPointUtil.class);
	
	
	public static <T extends Annotation> T getAnnotation(JoinPoint joinPoint, Class<T> annotationClass) {
		try{
			Object[] params = joinPoint.getArgs();
			String methodName = joinPoint.getSignature().getName();
			Class<?> targetClass = joinPoint.getTarget().getClass();
			Method method = getMethodFrom(methodName, targetClass, params);		
			
			// Returns null when the found method lacks the annotation; if no method was found,
			// method is null and the resulting exception is caught below.
			return method.getAnnotation(annotationClass);
		}catch(Exception e){
			_logger.error(new StringBuilder("getAnnotation() error: joinPoint=").append(joinPoint)
					.append(", target=").append(joinPoint.getTarget().getClass())
					.append(", method=").append(joinPoint.getSignature().getName()).toString()	, e);
			
			throw new RuntimeException(e);
		}		
	}
	
	private static Method getMethodFrom(String methodName, Class<?> targetClass, Object[] params){
		//find the one in targetClass
		Method method = getMethodFromInner(methodName, targetClass, params);
		
		// check its super classes
		while(method == null && targetClass.getSuperclass() != null){
			method = getMethodFromInner(methodName, targetClass.getSuperclass(), params);
			targetClass = targetClass.getSuperclass();
		}
		return method;
	}
	
	private static Method getMethodFromInner(String methodName, Class<?> targetClass, Object[] params){
		Method[] methods = targetClass.getDeclaredMethods();
		Method method = null;
		for(Method m : methods){
			if(m.getName().equals(methodName)){
				// Remembers the last same-named method seen, so if no overload fits the arguments
				// that candidate is returned instead of null.
				method = m;
				Class[] declaredParamTypes =	m.getParameterTypes();
				if(declaredParamTypes.length == params.length){						
					boolean matched = true;
					for(int i=0;i<declaredParamTypes.length;i++){
						Class<?> paramType = declaredParamTypes[i];
						// A null argument matches any parameter type, while a primitive parameter
						// never accepts its boxed class: an int parameter with an Integer argument
						// fails, so matching falls back to the last same-named method.
						if(params[i] != null && !paramType.isAssignableFrom(params[i].getClass())){
							matched = false;
						}
					}
					// skip overloads whose parameter types do not fit the arguments
					if(matched){
						return m;
					}
				}
			}
		}
		return method;
	}
}
