/*
 * Runtime-visible marker for methods that record an operation log, naming the operation type; the
 * type is UNDEFINED when omitted.
 */
package luna.util.oplog;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标志该方法是一个操作日志方法
 * 
 */
@Documented
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface LunaOpLog {
    LunaOpType type() default LunaOpType.UNDEFINED;
}
