/*
 * Links users (side A, any LunaUserBase subtype) to authorities (side B) through
 * LunaUserAuthorityRelation rows for EntityRelationEngine. A relation check counts an authority
 * only when a direct user-authority row exists, confirmed by a query. When id-key records are
 * built for a batch of users, each user's direct authority records are merged with copies of the
 * records of every role the user holds. The user class passed to the authority logic for that step
 * comes from setEnityAClass.
 */
package luna.core.bizz.basicdata.user.relation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.authority.ILunaAuthorityLogic;
import luna.core.bizz.basicdata.user.authority.ILunaUserAuthorityRelationLogic;
import luna.core.bizz.basicdata.user.authority.LunaAuthority;
import luna.core.bizz.basicdata.user.authority.LunaUserAuthorityRelation;
import luna.core.bizz.basicdata.user.authority.LunaUserAuthorityRelationCondition;
import luna.core.bizz.basicdata.user.role.LunaRole;
import luna.data.EntityAbstractHibernate;
import luna.data.IEntity;
import luna.util.ArrayUtil;

public class UserAuthorityRelationEngine<T extends LunaUserBase>

    extends EntityRelationEngine<T, LunaAuthority, LunaUserAuthorityRelation> {
    
    private ILunaUserLogicBase<T> _lunaUserLogicBase;
    
    private ILunaUserAuthorityRelationLogic _lunaUserAuthorityRelationLogic;
    
    private ILunaAuthorityLogic _lunaAuthorityLogic;
    
    /**
     * Not set by the constructor; null until setEnityAClass runs, and getRelationIdKeys passes it
     * to the authority logic as the class of the users being queried.
     */
    private Class _enityAClass;
    
    public UserAuthorityRelationEngine(
        ILunaAuthorityLogic lunaAuthorityLogic,
        ILunaUserAuthorityRelationLogic lunaUserAuthorityRelationLogic,
        ILunaUserLogicBase<T> lunaUserLogic) {
        this._lunaUserLogicBase = lunaUserLogic;
        this._lunaUserAuthorityRelationLogic = lunaUserAuthorityRelationLogic;
        this._lunaAuthorityLogic = lunaAuthorityLogic;
    }

    @Override
    protected Class getEnityAClass() {
        return this._enityAClass;
    }

    public void setEnityAClass(Class enityAClass) {
        this._enityAClass = enityAClass;
    }

    public ILunaUserLogicBase<T> getLunaUserLogic() {
        return this._lunaUserLogicBase;
    }
    
    public ILunaAuthorityLogic getLunaAuthorityLogic() {
        return this._lunaAuthorityLogic;
    }
    
    public ILunaUserAuthorityRelationLogic getLunaUserAuthorityRelationLogic() {
        return this._lunaUserAuthorityRelationLogic;
    }
    
    @Override
    protected ILogicRelationForEntityB<LunaAuthority> getLogicRelationForEntityB() {
        return getLunaAuthorityLogic();
    }
    
    @Override
    protected boolean hasRelation(T entityA, Long entityBId) {
        // The in-memory check runs first so the query is skipped when the user does not report the
        // authority; true needs both, so an authority the user reports without a direct relation
        // row yields false.
        if ( entityA.hasAuthority(entityBId) ) {
            if ( isAuthorityGrantedDirectly( entityA.getId(), entityBId) ) {
                return true;
            }
        }
        return false;
    }
    
    private boolean isAuthorityGrantedDirectly( Long userId, Long authId ) {
        LunaUserAuthorityRelationCondition cd = new LunaUserAuthorityRelationCondition();
        cd.existUserIdAuthId(userId, authId);
        return getLunaUserAuthorityRelationLogic().existsData(cd);
    }
    
    private boolean isAuthorityGrantedDirectly( Long userId, String authKey ) {
        LunaUserAuthorityRelationCondition cd = new LunaUserAuthorityRelationCondition();
        cd.existUserIdAuthKey(userId, authKey);
        return getLunaUserAuthorityRelationLogic().existsData(cd);
    }
    
    @Override
    protected boolean hasRelation(T entityA, String entityBKey) {
        if ( entityA.hasAuthority(entityBKey) ) {
            if ( isAuthorityGrantedDirectly( entityA.getId(), entityBKey) ) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected T getEntityAById(Long entityAId) {
        return getLunaUserLogic().getEntity(entityAId);
    }

    @Override
    protected T getEntityAByKey(String entityAKey) {
        return getLunaUserLogic().getUserByName(entityAKey);
    }

    @Override
    protected List<LunaAuthority> getEntityBByIds(List<Long> entityBIds) {
        return this.getLunaAuthorityLogic().getLunaAuthoritiesById(entityBIds);
    }

    @Override
    protected List<LunaAuthority> getEntityBByKeys(List<String> entityBKeys) {
        return this.getLunaAuthorityLogic().getLunaAuthoritiesByKey(entityBKeys);
    }

    @Override
    protected Map<Long, LunaAuthority> getEntityBMapKeyId(List<LunaAuthority> entityBs) {
        return ArrayUtil.toMap("_lunaAuthorityId", entityBs);
    }

    @Override
    protected Map<String, LunaAuthority> getEntityBMapKeyKey(List<LunaAuthority> entityBs) {
        return ArrayUtil.toMap("_authKey", entityBs);
    }

    @Override
    protected void makeNewRelation(Long entityAId, Long entityBId) {
        LunaUserAuthorityRelation relation = new LunaUserAuthorityRelation();
        relation.setEntityAId(entityAId);
        relation.setEntityBId(entityBId);
        this.getLunaUserAuthorityRelationLogic().saveEntity(relation);
    }

    @Override
    protected <E extends IEntity> List<Long> getEntityAIds(List<E> entityAs) {
        String idFieldName = "";
        // The id property name is taken from the first element only, so every element is expected
        // to share its class; for a null or empty list, or a first element that is not
        // EntityAbstractHibernate, the name keeps its initial value.
        if ( entityAs != null && entityAs.size() > 0 && entityAs.get(0) instanceof EntityAbstractHibernate ) {
            idFieldName = ((EntityAbstractHibernate)entityAs.get(0)).getIdFieldName();
        }
        return ArrayUtil.getPropertiesOf(idFieldName, entityAs);
    }

    @Override
    protected List<Long> getEntityBIds(List<LunaUserAuthorityRelation> relations) {
        return ArrayUtil.getPropertiesOf("_authorityId", relations);
    }

    @Override
    protected List<LunaUserAuthorityRelation> getRelationsByEntityAIds(List<Long> entityAIds) {
        return this.getLunaUserAuthorityRelationLogic().getUserRelations(entityAIds);
    }

    @Override
    protected Map<Long, List<LunaUserAuthorityRelation>> getRelationsMapByEntityAIds(
        List<LunaUserAuthorityRelation> relations) {
        return ArrayUtil.toMap1ToMany("_userId", relations);
    }

    @Override
    protected void removeRelations(Long entityAId, List<Long> entityBIds) {
        LunaUserAuthorityRelationCondition cd = new LunaUserAuthorityRelationCondition();
        cd.eqUserId( entityAId );
        cd.inAuthId( entityBIds );
        this.getLunaUserAuthorityRelationLogic().removeEntity(cd);
    }

    @Override
    protected void removeRelations(Long entityAId) {
        LunaUserAuthorityRelationCondition cd = new LunaUserAuthorityRelationCondition();
        cd.eqUserId( entityAId );
        this.getLunaUserAuthorityRelationLogic().removeEntity(cd);
    }

    @Override
    protected <E extends IEntity> Map<String, List<Map<String, Object>>> getRelationIdKeys(List<Long> entityAIds,
        List<E> entityAs) {
        // Direct authority records of the users, grouped by each record's orderByEntityAId entry
        // and looked up below by the user id as a string.
        Map<String, List<Map<String, Object>>> authIdKeys4UserMap = getAuthorityIdKeysMap( entityAIds
            , this.getEnityAClass());
        List<Long> roleIds = new ArrayList<Long>();
        for ( E entity : entityAs ) {
            // Unchecked cast: every element of entityAs has to be a T, and entityAs should
            // describe the same users as entityAIds, since the two lists feed separate lookups.
            T user = (T)entity;
            Map<Long, Boolean> roleIdMap = user.getHasRoleById();
            // Role ids come only from the user's in-memory role map, so roles not loaded on the
            // user add nothing; a role shared by several users is added once per user.
            roleIds.addAll((Collection) ArrayUtil.toList(roleIdMap.keySet()));
        }
        // Role authority records for all collected role ids are fetched in one call, with
        // LunaRole.class as the entity class, and grouped by role id.
        Map<String, List<Map<String, Object>>> authIdKeys4RoleMap = getAuthorityIdKeysMap( roleIds
            , LunaRole.class);
        // merge the authorities inherited through roles into each user's own entries
        for ( E entity : entityAs ) {
            T user = (T)entity;
            String userIdKey = user.getId().toString();
            for ( Long roleId : user.getHasRoleById().keySet()) {
                // Keys are id strings, so the lookup uses roleId.toString(); null means the role
                // has no authority records and it is skipped.
                List<Map<String, Object>> authorityIdKeysOfRole = authIdKeys4RoleMap.get(roleId.toString());
                if ( authorityIdKeysOfRole != null ) {
                    // A user with no direct authorities but some through roles gets a fresh list
                    // here, so it still appears in the result.
                    if ( !authIdKeys4UserMap.containsKey(userIdKey) ) {
                        authIdKeys4UserMap.put(userIdKey, new ArrayList<Map<String,Object>>());
                    }
                    // Each user gets its own copies of the role's maps. Example: user 7 with
                    // direct [a1] and roles 3 → [a2], 5 → [a3, a4] ends as "7" → [a1, a2, a3, a4];
                    // nothing is de-duplicated, so an authority granted both directly and by a
                    // role appears twice.
                    authIdKeys4UserMap.get( userIdKey ).addAll( copyData( authorityIdKeysOfRole ));
                }
            }
        }
        return authIdKeys4UserMap;
    }
    
    /**
     * Copies are shallow: each map is new, but its values are the same objects as in the source.
     */
    private List<Map<String, Object>> copyData ( List<Map<String, Object>> dataSource ){
        List<Map<String, Object>> target = new ArrayList<Map<String,Object>>();
        for ( Map<String, Object> map : dataSource ) {
            Map<String, Object> newMap = new HashMap<String, Object>();
            for ( String key : map.keySet()) {
                newMap.put( key, map.get(key) );
            }
            target.add(newMap);
        }
        return target;
    }
    
    private Map<String, List<Map<String, Object>>> getAuthorityIdKeysMap ( List<Long> entityAIds, Class entityAClass ) {
        List<Map<String, Object>> authIdKeysList = this.getLunaAuthorityLogic().getRelationIdKeys( entityAIds
            , entityAClass );
        // The same helper serves users and roles; which one depends on the ids and class passed
        // in.
        return ArrayUtil.toMapRelateMapGroupByKeyInMap("orderByEntityAId", authIdKeysList);
    }
}
