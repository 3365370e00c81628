/*
 * CRUD operations a UI bean offers for entity type E, by id or by query condition, plus the logic
 * facade they rely on.
 */
package luna.core.ui;

import java.util.List;

import luna.core.logic.ILogicFacade;
import luna.data.IEntity;
import luna.data.condition.ICondition;

public interface IUiBean<E extends IEntity> {

	ILogicFacade getLogicFacade();

	E getEntity(Long entityId);

	E getEntity(ICondition condition);

	boolean removeEntity(Long entityId);

	int removeEntity(ICondition condition);

	List<E> getItems(ICondition condition);
	
	E saveEntity(E entity);

}
