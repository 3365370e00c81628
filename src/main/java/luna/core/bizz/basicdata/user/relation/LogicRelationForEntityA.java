/*
 * Loads type-A entities by id, by condition, or as a condition-matched list, then passes them to
 * the relation engine supplied by the subclass so their related objects are filled in before the
 * caller gets them.
 */
package luna.core.bizz.basicdata.user.relation;

import java.util.List;

import luna.core.logic.LogicAbstract;
import luna.data.IEntity;
import luna.data.condition.ICondition;
import luna.util.ArrayUtil;

public abstract class LogicRelationForEntityA<E extends IEntity> 
    extends LogicAbstract<E>
    implements ILogicRelationForEntityA<E> {
    
    /**
     * Subclasses supply the typed array because Java cannot create an E[] from a type parameter at
     * runtime.
     */
    protected abstract E[] toArray(List<E> objects);
    
    protected abstract IEntityRelationEngine getEntityRelationEngine();
    
    @Override
    public E getEntityWithRelationObjectFilled(Long entityId) {
        E entity = getEntityRaw(entityId);
        getEntityRelationEngine().fillRelations(entity);
        return entity;
    }
    
    @Override
    public E getEntityWithRelationObjectFilled(ICondition condition) {
        E entity = getEntityRaw(condition);
        getEntityRelationEngine().fillRelations(entity);
        return entity;
    }
    
    @Override
    public List<E> getEntitiesWithRelationObjectFilled(ICondition condition) {
        List<E> l = getItemsRaw( condition, this.getEntityClass() );
        getEntityRelationEngine().fillRelations(ArrayUtil.toArray(l, toArray(l)));
        return l;
    }
}
