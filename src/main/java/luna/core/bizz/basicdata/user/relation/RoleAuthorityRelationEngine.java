/*
 * Supplies the role-to-authority hooks that EntityRelationEngine calls: roles are side A,
 * authorities side B, and LunaRoleAuthorityRelation rows link them. Lookups go to the role,
 * authority and relation logic objects given at construction, while ArrayUtil turns loaded lists
 * into id lists and into maps keyed by named properties. Relations are written one pair at a time
 * through saveEntity and deleted through a condition on the role id.
 */
package luna.core.bizz.basicdata.user.relation;

import java.util.List;
import java.util.Map;

import luna.core.bizz.basicdata.user.authority.ILunaAuthorityLogic;
import luna.core.bizz.basicdata.user.authority.ILunaRoleAuthorityRelationLogic;
import luna.core.bizz.basicdata.user.authority.LunaAuthority;
import luna.core.bizz.basicdata.user.authority.LunaRoleAuthorityRelation;
import luna.core.bizz.basicdata.user.authority.LunaRoleAuthorityRelationCondition;
import luna.core.bizz.basicdata.user.role.ILunaRoleLogic;
import luna.core.bizz.basicdata.user.role.LunaRole;
import luna.data.IEntity;
import luna.util.ArrayUtil;

public class RoleAuthorityRelationEngine
    extends EntityRelationEngine<LunaRole, LunaAuthority, LunaRoleAuthorityRelation> {
    
    private ILunaRoleLogic _lunaRoleLogic;
    
    private ILunaRoleAuthorityRelationLogic _lunaRoleAuthorityRelationLogic;
    
    private ILunaAuthorityLogic _lunaAuthorityLogic;
    
    /**
     * Arguments arrive in the order authority logic, relation logic, role logic, which differs
     * from the order the fields are declared.
     */
    public RoleAuthorityRelationEngine(
        ILunaAuthorityLogic lunaAuthorityLogic,
        ILunaRoleAuthorityRelationLogic lunaRoleAuthorityRelationLogic,
        ILunaRoleLogic lunaRoleLogic) {
        this._lunaRoleLogic = lunaRoleLogic;
        this._lunaRoleAuthorityRelationLogic = lunaRoleAuthorityRelationLogic;
        this._lunaAuthorityLogic = lunaAuthorityLogic;
    }

    @Override
    protected ILogicRelationForEntityB<LunaAuthority> getLogicRelationForEntityB() {
        // Returning this field requires ILunaAuthorityLogic to be an
        // ILogicRelationForEntityB<LunaAuthority>, so the authority logic doubles as the side-B
        // relation logic.
        return this._lunaAuthorityLogic;
    }

    @Override
    protected LunaRole getEntityAById(Long entityAId) {
        return this._lunaRoleLogic.getEntity(entityAId);
    }
    
    @Override
    protected LunaRole getEntityAByKey(String entityAKey) {
        return this._lunaRoleLogic.getRole(entityAKey);
    }
    
    @Override
    protected List<LunaAuthority> getEntityBByIds(List<Long> entityBIds) {
        return this._lunaAuthorityLogic.getLunaAuthoritiesById(entityBIds);
    }

    @Override
    protected List<LunaAuthority> getEntityBByKeys(List<String> entityBKeys) {
        return this._lunaAuthorityLogic.getLunaAuthoritiesByKey(entityBKeys);
    }

    @Override
    protected Map<Long, LunaAuthority> getEntityBMapKeyId(List<LunaAuthority> entityBs) {
        // Keys come from the property named by the string; the compiler does not check these
        // names, so renaming the property in the entity class breaks the mapping without a build
        // error.
        return ArrayUtil.toMap("_lunaAuthorityId", entityBs);
    }

    @Override
    protected Map<String, LunaAuthority> getEntityBMapKeyKey(List<LunaAuthority> entityBs) {
        return ArrayUtil.toMap("_authKey", entityBs);
    }

    @Override
    protected void makeNewRelation(Long entityAId, Long entityBId) {
        LunaRoleAuthorityRelation relation = new LunaRoleAuthorityRelation();
        // The relation row is filled through the generic side-A and side-B setters, with the role
        // id as A and the authority id as B.
        relation.setEntityAId(entityAId);
        relation.setEntityBId(entityBId);
        this._lunaRoleAuthorityRelationLogic.saveEntity(relation);
    }

    @Override
    protected <E extends IEntity> List<Long> getEntityAIds(List<E> entityAs) {
        
        // Roles are read by _lunaRoleId, while relation rows name the same role _roleId when
        // grouped below; each string must match the property of its own class.
        return ArrayUtil.getPropertiesOf("_lunaRoleId", entityAs);
    }

    @Override
    protected List<Long> getEntityBIds(List<LunaRoleAuthorityRelation> relations) {
        return ArrayUtil.getPropertiesOf("_authorityId", relations);
    }

    @Override
    protected List<LunaRoleAuthorityRelation> getRelationsByEntityAIds(List<Long> entityAIds) {
        return this._lunaRoleAuthorityRelationLogic.getRoleRelations( entityAIds );
    }

    @Override
    protected Map<Long, List<LunaRoleAuthorityRelation>> getRelationsMapByEntityAIds(
        List<LunaRoleAuthorityRelation> relations) {
        return ArrayUtil.toMap1ToMany("_roleId", relations);
    }

    @Override
    protected void removeRelations(Long entityAId, List<Long> entityBIds) {
        LunaRoleAuthorityRelationCondition cd = new LunaRoleAuthorityRelationCondition();
        cd.eqRoleId( entityAId );
        cd.inAuthId( entityBIds );
        // Deletes only the rows pairing this role with one of the listed authorities; the
        // single-argument overload below drops every authority row of the role.
        this._lunaRoleAuthorityRelationLogic.removeEntity(cd);
    }

    @Override
    protected void removeRelations(Long entityAId) {
        LunaRoleAuthorityRelationCondition cd = new LunaRoleAuthorityRelationCondition();
        cd.eqRoleId( entityAId );
        this._lunaRoleAuthorityRelationLogic.removeEntity(cd);
    }

}
