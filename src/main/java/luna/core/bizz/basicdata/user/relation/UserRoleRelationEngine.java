/*
 * Links users (side A, any LunaUserBase subtype) to roles (side B) through LunaUserRoleRelation
 * rows for EntityRelationEngine. Relation checks trust the roles already held on the user object,
 * with no query, and loaded roles are stored back on the user both as a map keyed by role key and
 * as id-key records. Roles are fetched through the role logic's relation-filling query, so each
 * role comes back with its own related objects filled.
 */
package luna.core.bizz.basicdata.user.relation;

import java.util.List;
import java.util.Map;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.role.ILunaRoleLogic;
import luna.core.bizz.basicdata.user.role.ILunaUserRoleRelationLogic;
import luna.core.bizz.basicdata.user.role.LunaRole;
import luna.core.bizz.basicdata.user.role.LunaRoleCondition;
import luna.core.bizz.basicdata.user.role.LunaUserRoleRelation;
import luna.core.bizz.basicdata.user.role.LunaUserRoleRelationCondition;
import luna.data.EntityAbstractHibernate;
import luna.data.IEntity;
import luna.util.ArrayUtil;

public class UserRoleRelationEngine<T extends LunaUserBase>

    extends EntityRelationEngine<T, LunaRole, LunaUserRoleRelation> {
    
    private ILunaUserLogicBase<T> _lunaUserLogicBase;
    
    private ILunaUserRoleRelationLogic _lunaUserRoleRelationLogic;
    
    private ILunaRoleLogic _lunaRoleLogic;
    
    /**
     * Not set by the constructor; null until setEnityAClass runs, and only read back through
     * getEnityAClass.
     */
    private Class _enityAClass;
    
    /**
     * The first argument becomes the role logic and the second the user-role relation logic,
     * whatever the parameter names say.
     */
    public UserRoleRelationEngine(
        ILunaRoleLogic lunaAuthorityLogic,
        ILunaUserRoleRelationLogic lunaUserAuthorityRelationLogic,
        ILunaUserLogicBase<T> lunaUserLogic) {
        this._lunaUserLogicBase = lunaUserLogic;
        this._lunaUserRoleRelationLogic = lunaUserAuthorityRelationLogic;
        this._lunaRoleLogic = lunaAuthorityLogic;
    }

    @Override
    protected Class getEnityAClass() {
        return this._enityAClass;
    }

    public void setEnityAClass(Class enityAClass) {
        this._enityAClass = enityAClass;
    }

    @Override
    protected ILogicRelationForEntityB<LunaRole> getLogicRelationForEntityB() {
        return this._lunaRoleLogic;
    }
    
    @Override
    protected boolean hasRelation(T entityA, Long entityBId) {
        // Answers from the user object alone, so it is only as current as the roles last set on
        // that user.
        return entityA.hasRole(entityBId);
    }
    
    @Override
    protected boolean hasRelation(T entityA, String entityBKey) {
        return entityA.hasRole(entityBKey);
    }
    
    @Override
    protected void setRelations(IEntity et, Map<String, LunaRole> entityBMap) {
        // Unchecked cast: the entity passed in has to be a T.
        T user = (T)et;
        user.setLunaRoles(entityBMap);
    }
    
    @Override
    protected void setRelations(IEntity et, List<Map<String, Object>> relationIdKeys) {
        T user = (T)et;
        user.setRoleIdKeys(relationIdKeys);
    }

    @Override
    protected T getEntityAById(Long entityAId) {
        return this._lunaUserLogicBase.getEntity(entityAId);
    }

    @Override
    protected T getEntityAByKey(String entityAKey) {
        return this._lunaUserLogicBase.getUserByName(entityAKey);
    }

    @Override
    protected List<LunaRole> getEntityBByIds(List<Long> entityBIds) {
        LunaRoleCondition cd = new LunaRoleCondition();
        cd.inRoleId(entityBIds);
        // Goes through getEntitiesWithRelationObjectFilled instead of a plain fetch, so each
        // returned role has already been passed through the role logic's relation filling.
        return this._lunaRoleLogic.getEntitiesWithRelationObjectFilled(cd);
    }

    @Override
    protected List<LunaRole> getEntityBByKeys(List<String> entityBKeys) {
        LunaRoleCondition cd = new LunaRoleCondition();
        cd.inRoleKey(entityBKeys);
        return this._lunaRoleLogic.getEntitiesWithRelationObjectFilled(cd);
    }

    @Override
    protected Map<Long, LunaRole> getEntityBMapKeyId(List<LunaRole> entityBs) {
        // Roles are keyed by _lunaRoleId here and by _roleKey below, while relation rows carry the
        // role as _roleId and the user as _userId; the compiler does not check these strings.
        return ArrayUtil.toMap("_lunaRoleId", entityBs);
    }

    @Override
    protected Map<String, LunaRole> getEntityBMapKeyKey(List<LunaRole> entityBs) {
        return ArrayUtil.toMap("_roleKey", entityBs);
    }

    @Override
    protected void makeNewRelation(Long entityAId, Long entityBId) {
        LunaUserRoleRelation relation = new LunaUserRoleRelation();
        relation.setEntityAId(entityAId);
        relation.setEntityBId(entityBId);
        this._lunaUserRoleRelationLogic.saveEntity(relation);
    }

    @Override
    protected <E extends IEntity> List<Long> getEntityAIds(List<E> entityAs) {
        String idFieldName = "";
        // The id property name comes from the first element only; with a null or empty list or a
        // first element that is not EntityAbstractHibernate it keeps its initial value.
        if ( entityAs != null && entityAs.size() > 0 && entityAs.get(0) instanceof EntityAbstractHibernate ) {
            idFieldName = ((EntityAbstractHibernate)entityAs.get(0)).getIdFieldName();
        }
        return ArrayUtil.getPropertiesOf(idFieldName, entityAs);
    }

    @Override
    protected List<Long> getEntityBIds(List<LunaUserRoleRelation> relations) {
        return ArrayUtil.getPropertiesOf("_roleId", relations);
    }

    @Override
    protected List<LunaUserRoleRelation> getRelationsByEntityAIds(List<Long> entityAIds) {
        return this._lunaUserRoleRelationLogic.getUserRoleRelations(entityAIds);
    }

    @Override
    protected Map<Long, List<LunaUserRoleRelation>> getRelationsMapByEntityAIds(
        List<LunaUserRoleRelation> relations) {
        return ArrayUtil.toMap1ToMany("_userId", relations);
    }

    @Override
    protected void removeRelations(Long entityAId, List<Long> entityBIds) {
        LunaUserRoleRelationCondition cd = new LunaUserRoleRelationCondition();
        cd.eqUserId( entityAId );
        cd.inRoleId( entityBIds );
        // Deletes only this user's rows for the listed roles; the overload below deletes all of
        // the user's role rows.
        this._lunaUserRoleRelationLogic.removeEntity(cd);
    }

    @Override
    protected void removeRelations(Long entityAId) {
        LunaUserRoleRelationCondition cd = new LunaUserRoleRelationCondition();
        cd.eqUserId( entityAId );
        this._lunaUserRoleRelationLogic.removeEntity(cd);
    }

}
