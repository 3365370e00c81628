/*
 * Declares one method that returns an SQL statement as text.
 */
package luna.data.condition;

/**
 * 提供SQL语句的接口.
 */
public interface ISql {

	String getSql();
}
