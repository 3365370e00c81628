/*
 * Lazily builds one shared registry that maps an entity class to the relation engine handling its
 * links: role to authority, user to authority, and user to role. The engines get their logic
 * services from the facade passed on the first call. Later calls return the same map, whatever
 * facade they pass.
 */
package luna.core.bizz.basicdata.user.relation;

import java.util.HashMap;
import java.util.Map;

import luna.core.bizz.basicdata.user.ILunaUserLogic;
import luna.core.bizz.basicdata.user.LunaUser;
import luna.core.bizz.basicdata.user.authority.ILunaAuthorityLogic;
import luna.core.bizz.basicdata.user.authority.ILunaRoleAuthorityRelationLogic;
import luna.core.bizz.basicdata.user.authority.ILunaUserAuthorityRelationLogic;
import luna.core.bizz.basicdata.user.role.ILunaRoleLogic;
import luna.core.bizz.basicdata.user.role.ILunaUserRoleRelationLogic;
import luna.core.bizz.basicdata.user.role.LunaRole;
import luna.core.bizz.basicdata.user.role.LunaUserRoleRelation;
import luna.core.logic.ILogicFacade;

public enum EntityRelationEngineFactory {

	/**
	 * The single enum constant serves as the one shared instance.
	 */
	SINGLETON;

	/**
	 * Stays null until the first getEntityRelations call fills it.
	 */
	private Map<Class<?>, IEntityRelationEngine> _entityRelations;

	@SuppressWarnings("rawtypes")
	public synchronized Map<Class<?>, IEntityRelationEngine> getEntityRelations(ILogicFacade logicFacade) {
		if (_entityRelations == null) {
			_entityRelations = new HashMap<Class<?>, IEntityRelationEngine>();
			_entityRelations.put(LunaRole.class, new RoleAuthorityRelationEngine(logicFacade.getService(ILunaAuthorityLogic.class),logicFacade.getService(ILunaRoleAuthorityRelationLogic.class),logicFacade.getService(ILunaRoleLogic.class)));
			
			UserAuthorityRelationEngine userAuthorityRelationEngine = new UserAuthorityRelationEngine(logicFacade.getService(ILunaAuthorityLogic.class),logicFacade.getService(ILunaUserAuthorityRelationLogic.class),logicFacade.getService(ILunaUserLogic.class));
			// The entity A class is set explicitly on both user engines; it is not set here for
			// the role engine.
			userAuthorityRelationEngine.setEnityAClass(LunaUser.class);
			_entityRelations.put(LunaUser.class,userAuthorityRelationEngine);
			
			UserRoleRelationEngine userRoleRelationEngine = new UserRoleRelationEngine(logicFacade.getService(ILunaRoleLogic.class),logicFacade.getService(ILunaUserRoleRelationLogic.class),logicFacade.getService(ILunaUserLogic.class));
			userRoleRelationEngine.setEnityAClass(LunaUser.class);
			// LunaUser already maps to the user-authority engine, so the user-role engine is
			// registered under LunaUserRoleRelation.
			_entityRelations.put(LunaUserRoleRelation.class,userRoleRelationEngine);
			
		}

		return _entityRelations;
	}

	public IEntityRelationEngine getEntityRelationEngine(Class entityAClass, ILogicFacade logicFacade) {

		// Returns null for any class other than the three registered above.
		return getEntityRelations(logicFacade).get(entityAClass);
	}
}
