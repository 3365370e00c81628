/*
 * Base UI bean that passes each IUiBean CRUD call to a logic service taken from the injected logic
 * facade. Subclasses fix the type arguments. The entity and service classes are read from the
 * subclass's generic declaration by index on first use and then cached, as is the service itself.
 * Removes and saves go through the service's TX methods.
 */
package luna.core.ui;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import luna.core.logic.ILogic;
import luna.core.logic.ILogicFacade;
import luna.data.IEntity;
import luna.data.condition.ICondition;
import luna.util.MiscUtil;

/**
 * 用于统一管理Service对象<br>
 * 
 * E Entity, L LogicService
 * 
 */
public abstract class UiBeanAbstract<E extends IEntity, L extends ILogic<E>> implements IUiBean<E> {

    private ILogicFacade _logicFacade;
    private L _logicService;
    private Class<E> _entityClass;            //泛型参数E的真实Class(反射动态类型)
    private Class<L> _logicServiceClass;    //泛型参数L的真实Class(反射动态类型)
    /**
     * Captured once in the constructor and not refreshed later; only setCurrentTime changes it.
     */
    private Date _currentTime;

    public UiBeanAbstract() {
    	_currentTime = new Date();
	}
    
    public Date getCurrentTime() {
		return _currentTime;
	}

    public void setCurrentTime(Date currentTime) {
		this._currentTime = currentTime;
	}

    public Class<E> getEntityClass() {
		if (_entityClass == null) {
	        // Index 0 is E in the subclass declaration, so a bean declared as UiBeanAbstract<Foo,
	        // IFooLogic> yields Foo, and index 1 yields IFooLogic.
	        _entityClass = MiscUtil.getGenericClass(this.getClass(), 0);
		}
		
		return _entityClass;
	}

    public Class<L> getLogicServiceClass() {
		if (_logicServiceClass == null) {
	        _logicServiceClass = MiscUtil.getGenericClass(this.getClass(), 1);
		}
		
		return _logicServiceClass;
	}

    public L getLogicService() {
        if (_logicService == null) {
            // Needs setLogicFacade to have run first; otherwise getLogicFacade returns null and
            // this call throws NullPointerException.
            _logicService = this.getLogicService(getLogicServiceClass());
        }

        return _logicService;
    }

    public <T extends ILogic> T getLogicService(Class<T> logicServiceClass) {
        return this.getLogicFacade().getService(logicServiceClass);
    }

    /**
     * Spring injects the bean named logicFacade here.
     */
    @Resource(name = "logicFacade")
    public void setLogicFacade(ILogicFacade logicFacade) {
        this._logicFacade = logicFacade;
    }

    public ILogicFacade getLogicFacade() {
        return this._logicFacade;
    }

    public E getEntity(Long entityId) {
        return this.getLogicService().getEntity(entityId);
    }

    public E getEntity(ICondition condition) {
        return this.getLogicService().getEntity(condition);
    }

    public List<E> getItems(ICondition condition) {
    	return this.getLogicService().getItems(condition);

    }

    public boolean removeEntity(Long entityId) {
        return this.getLogicService().removeEntityTX(entityId);
    }

    public int removeEntity(ICondition condition) {
        return this.getLogicService().removeEntityTX(condition);
    }
    
	@Override
	public E saveEntity(E entity) {
		return getLogicService().saveEntityTX(entity);
	}

}
