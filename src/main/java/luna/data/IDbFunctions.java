/*
 * Core persistence contract to save, load, remove and list entities of a given class, addressed
 * either by id or by a condition object. Removal by id reports a boolean, while removal by
 * condition returns an int.
 */
package luna.data;

import java.util.List;

import luna.data.condition.ICondition;

public interface IDbFunctions 
{
	public <T extends IEntity> T saveEntity(T entity);
	
	public <T extends IEntity> T getEntity(Long entityId, Class<T> clazz);
	public <T extends IEntity> T getEntity(ICondition condition, Class<T> clazz);
	
	public <T extends IEntity> boolean removeEntity(Long entityId, Class<T> clazz);
	public <T extends IEntity> int removeEntity(ICondition condition, Class<T> clazz);
	
	public <T extends IEntity> List<T> getItems(ICondition condition, Class<T> clazz);
}
