/*
 * Handles role lookups and grants or revokes roles for users. Each lookup builds a fresh
 * LunaRoleCondition and runs it through an inherited query helper (getEntity, getItems, existsData
 * or getDataMap). Roles returned by queries then go through postHandleEntity, which fills in the
 * ids and keys of their related entities. The grant, reset and revoke methods hand their work to
 * the relation engine for LunaUserRoleRelation, where entity A is the user and entity B is the
 * role. Both engines are fetched from the factory singleton on every call and are not kept in a
 * field.
 */
package luna.core.bizz.basicdata.user.role;

import java.util.List;
import java.util.Map;

import luna.core.bizz.basicdata.user.relation.EntityRelationEngineFactory;
import luna.core.bizz.basicdata.user.relation.IEntityRelationEngine;
import luna.core.bizz.basicdata.user.relation.LogicRelationForEntityA;
import luna.data.IEntity;
import luna.util.ArrayUtil;
import luna.util.StrUtil;

import org.springframework.stereotype.Service;

/**
 * 角色Logic实现类.
 * 
 * 
 */
@Service("iLunaRoleLogic")
public class LunaRoleLogic extends LogicRelationForEntityA<LunaRole> implements
		ILunaRoleLogic {

	@Override
	public List<Map<String, Object>> getRelationIdKeys(List<Long> ids,
			Class entityClazz) {
		// Returns raw rows as maps holding only the relation id and key fields chosen by the
		// condition, not full LunaRole entities.
		LunaRoleCondition condition = new LunaRoleCondition();
		condition.setSelectFiledRelationIdKey(ids, entityClazz);
		return getDataMap(condition);
	}

	@Override
	protected IEntityRelationEngine getEntityRelationEngine() {
		// This engine is keyed on LunaRole and only serves postHandleEntity; user-role changes use
		// the separate engine from getUserRoleRelationEngine.
		return EntityRelationEngineFactory.SINGLETON.getEntityRelationEngine(
				LunaRole.class, this.getLogicFacade());
	}

	/**
	 * 将参数`list`转成LunaRole[]数组.
	 */
	@Override
	protected LunaRole[] toArray(List<LunaRole> list) {
		return ArrayUtil.toArray(list, new LunaRole[0]);
	}

	@Override
	public LunaRole getRole(String roleKey) {
		// A null or blank key returns null without running a query, so callers must handle null.
		if (!StrUtil.hasText(roleKey)) {
			return null;
		}
		LunaRoleCondition cd = new LunaRoleCondition();
		cd.eqRoleKey(roleKey);
		return getEntity(cd);
	}

	@Override
	public boolean existsRole(String roleKey) {
		LunaRoleCondition cd = new LunaRoleCondition();
		// existsData reports whether any row matches the condition built from the role key.
		cd.exsitsRole(roleKey);
		return this.existsData(cd);
	}

	@Override
	public boolean existsRole(Long lunaRoleId) {
		LunaRoleCondition cd = new LunaRoleCondition();
		// Same check as the key variant, but matched by the role's id.
		cd.exsitsRole(lunaRoleId);
		return this.existsData(cd);
	}

	/**
	 * 为查询出的实体填充关联对象的id和key.
	 * 
	 * @param ents
	 */
	@Override
	protected <E extends IEntity> void postHandleEntity(List<E> ents) {
		// Only ids and keys of related entities are filled, so the related objects are not fully
		// loaded.
		this.getEntityRelationEngine().fillRelationsJustIdAndKey(ents);
	}

	private IEntityRelationEngine getUserRoleRelationEngine() {
		// Keyed on LunaUserRoleRelation, whose getEntityAId returns the user id and getEntityBId
		// the role id.
		return EntityRelationEngineFactory.SINGLETON.getEntityRelationEngine(
				LunaUserRoleRelation.class, this.getLogicFacade());
	}

	// The *TX methods below are run inside a transaction woven in by TXAspect.
	@Override
	public void grantRoleTX(Long userId, Long... roleIds) {
		// The varargs overloads turn the array into a list and make the same engine call as their
		// List twins, so each pair behaves the same.
		this.getUserRoleRelationEngine().grantRelation2Entity(userId,
				ArrayUtil.toList(roleIds));
	}

	@Override
	public void grantRoleTX(Long userId, List<Long> roleIds) {
		this.getUserRoleRelationEngine().grantRelation2Entity(userId, roleIds);
	}

	@Override
	public void grantRoleTX(String userName, String... roleKeys) {
		// The String overloads hand the engine a user name and role keys in place of ids.
		this.getUserRoleRelationEngine().grantRelation2Entity(userName,
				ArrayUtil.toList(roleKeys));
	}

	@Override
	public void grantRoleTX(String userName, List<String> roleKeys) {
		this.getUserRoleRelationEngine().grantRelation2Entity(userName, roleKeys);
	}

	@Override
	public void resetRoleTX(Long userId, Long... roleIds) {
		// Resets the relations that entity A (the user) holds, using the given role ids.
		this.getUserRoleRelationEngine().resetRelationOnEntityA(userId,
				ArrayUtil.toList(roleIds));
	}

	@Override
	public void resetRoleTX(Long userId, List<Long> roleIds) {
		this.getUserRoleRelationEngine().resetRelationOnEntityA(userId, roleIds);
	}

	@Override
	public void resetRoleTX(String userName, String... roleKeys) {
		this.getUserRoleRelationEngine().resetRelationOnEntityA(userName,
				ArrayUtil.toList(roleKeys));
	}

	@Override
	public void resetRoleTX(String userName, List<String> roleKeys) {
		this.getUserRoleRelationEngine().resetRelationOnEntityA(userName, roleKeys);
	}

	@Override
	public void revokeRoleTX(Long userId, Long... roleIds) {
		// Revokes only the listed roles from the user through the engine.
		this.getUserRoleRelationEngine().revokeRelationFromEntity(userId,
				ArrayUtil.toList(roleIds));
	}

	@Override
	public void revokeRoleTX(Long userId, List<Long> roleIds) {
		this.getUserRoleRelationEngine()
				.revokeRelationFromEntity(userId, roleIds);
	}

	@Override
	public void revokeRoleTX(String userName, String... roleKeys) {
		this.getUserRoleRelationEngine().revokeRelationFromEntity(userName,
				ArrayUtil.toList(roleKeys));
	}

	@Override
	public void revokeRoleTX(String userName, List<String> roleKeys) {
		this.getUserRoleRelationEngine()
				.revokeRelationFromEntity(userName, roleKeys);
	}

	@Override
	public List<LunaRole> getRolesById(Long... ids) {
		LunaRoleCondition cd = new LunaRoleCondition();
		// Builds an IN clause on role id, so the result has one entry per matching role, not one
		// per id passed.
		cd.inRoleId(ids);
		return this.getItems(cd);
	}

	@Override
	public List<LunaRole> getRolesById(List<Long> ids) {
		LunaRoleCondition cd = new LunaRoleCondition();
		cd.inRoleId(ids);
		return this.getItems(cd);
	}

	@Override
	public List<LunaRole> getRolesByKey(String... keys) {
		LunaRoleCondition cd = new LunaRoleCondition();
		// Same as the id lookup, but matches on role key.
		cd.inRoleKey(keys);
		return this.getItems(cd);
	}

	@Override
	public List<LunaRole> getRolesByKey(List<String> keys) {
		LunaRoleCondition cd = new LunaRoleCondition();
		cd.inRoleKey(keys);
		return this.getItems(cd);
	}
}
