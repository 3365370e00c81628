/*
 * Logic service for owner entities that returns them with their related objects already filled,
 * looked up by id, by a single-result condition, or as a list.
 */
package luna.core.bizz.basicdata.user.relation;

import java.util.List;

import luna.core.logic.ILogic;
import luna.data.IEntity;
import luna.data.condition.ICondition;

public interface ILogicRelationForEntityA<E extends IEntity> extends ILogic<E> {
	public E getEntityWithRelationObjectFilled(Long id);
	public E getEntityWithRelationObjectFilled(ICondition condition);
	public List<E> getEntitiesWithRelationObjectFilled(ICondition condition);
	
}
