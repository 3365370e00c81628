/*
 * Base for database modules, loading 100 above the luna base order. init first builds the Spring
 * context, then configures Hibernate with the subclass-supplied settings map. Every class found
 * among Spring's IEntity beans is passed in as an entity class.
 */
package luna.core.module;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import luna.core.LunaApp;
import luna.data.IEntity;
import luna.data.hibernate.HibernateUtil;
import luna.util.SpringUtil;
import luna.util.module.LunaModuleAbstract;

public abstract class LunaModuleDBAbstract extends LunaModuleAbstract {

	private Map<String, String> _hibernateConfig = new HashMap<>();
	private Set<Class<?>> _allEntityClassesInPackageLuna;

	public LunaModuleDBAbstract() {
		setLoadOrder(LunaModuleBase.getLoadOrder4LunaBase() + 100);
	}

	protected Map<String, String> getHibernateConfig() {
		return _hibernateConfig;
	}

	protected void setHibernateConfig(Map<String, String> hibernateConfig) {
		_hibernateConfig = hibernateConfig;
	}

	protected Set<Class<?>> getAllEntityClassesInPackageLuna() {
		// The set is computed once and then cached. It reads the Spring context, which is why init
		// creates that context first. Duplicate classes collapse into one entry, and no beans
		// yields an empty set.
		if (_allEntityClassesInPackageLuna == null) {
			_allEntityClassesInPackageLuna = new HashSet<>();
			Map<String, IEntity> entitiesMap = LunaApp.SINGLETON
					.getSpringContext().getBeansOfType(IEntity.class);
			if (entitiesMap != null && entitiesMap.size() > 0)
				for (IEntity entity : entitiesMap.values()) {
					_allEntityClassesInPackageLuna.add(entity.getClass());
				}
		}
		return _allEntityClassesInPackageLuna;
	}

	@Override
	public void init() {
		SpringUtil.SINGLETON.initSpringContext();
		HibernateUtil.configure(getHibernateConfig(),
				new ArrayList<>(getAllEntityClassesInPackageLuna()));
	}
}
