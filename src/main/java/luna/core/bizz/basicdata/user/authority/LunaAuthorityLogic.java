/*
 * Reads authority records and manages the links between authorities and entities of a many-to-many
 * relation class. Each lookup builds a fresh LunaAuthorityCondition, sets one filter or selection
 * on it, and hands it to an inherited method: getItems, getDataMap, existsData or getEntity.
 * Grant, revoke and reset calls fetch a relation engine from
 * EntityRelationEngineFactory.SINGLETON, keyed by the given class and the inherited logic facade,
 * and convert varargs to lists with ArrayUtil.toList. The class has no fields and builds its
 * condition and engine inside each call, so its methods need no particular call order.
 */
package luna.core.bizz.basicdata.user.authority;

import java.util.List;
import java.util.Map;

import luna.core.bizz.basicdata.user.relation.EntityRelationEngineFactory;
import luna.core.bizz.basicdata.user.relation.IEntityRelationEngine;
import luna.core.bizz.basicdata.user.relation.IEntityWithRelationMany2Many;
import luna.core.logic.LogicAbstract;
import luna.util.ArrayUtil;
import luna.util.StrUtil;

import org.springframework.stereotype.Service;

/**
 * Spring registers this bean under the explicit name given here, so callers injecting by name must
 * use that exact string.
 */
@Service(value = "iLunaAuthorityLogic")
public class LunaAuthorityLogic extends LogicAbstract<LunaAuthority> implements ILunaAuthorityLogic {

	@Override
	public List<LunaAuthority> getAllAuthorities() {
		LunaAuthorityCondition cd = new LunaAuthorityCondition();
		// No filter is added to this condition, so this call alone governs what an unfiltered
		// query returns; results come back sorted by name ascending.
		cd.queryAllDataWhenNoCondtion();
		cd.orderByAsc("name");
		return getItems(cd);
	}

	@Override
	public List<Map<String, Object>> getRelationIdKeys(List<Long> entityAIds,Class classUserOrRole) {
		LunaAuthorityCondition cd = new LunaAuthorityCondition();
		// The condition chooses the selected columns from the entity ids and the user-or-role
		// class, so getDataMap returns each row as a column-keyed map rather than as LunaAuthority
		// objects.
		cd.setSelectFiledRelationIdKey(entityAIds,classUserOrRole);
		return getDataMap(cd);
	}
	
	@SuppressWarnings("unchecked")
	public <T extends IEntityWithRelationMany2Many> IEntityRelationEngine getRelationEngine(Class<T> entityWithRelationMany2ManyClass){
		return EntityRelationEngineFactory.SINGLETON.getEntityRelationEngine(entityWithRelationMany2ManyClass,super.getLogicFacade());
	}

	@Override
	public boolean existAuthority(String authKey) {
		LunaAuthorityCondition cd = new LunaAuthorityCondition();
		cd.existAuthKey(authKey);
		return existsData(cd);
	}

	@Override
	public boolean existAuthority(Long authId) {
		LunaAuthorityCondition cd = new LunaAuthorityCondition();
		cd.existAuthId(authId);
		return existsData(cd);
	}

	@Override
	public LunaAuthority getLunaAuthorityBy(String authKey) {
		// A key that StrUtil.hasText rejects returns null before any condition is built or any
		// lookup runs.
		if(!StrUtil.hasText(authKey)){
			return null;
		}
		LunaAuthorityCondition cd = new LunaAuthorityCondition();
		cd.eqAuthKey(authKey);
		return getEntity(cd);
	}

	@Override
	public <T extends IEntityWithRelationMany2Many> void grantAuthorityTX(Class<T> entityWithRelationMany2ManyClass,String entityKey, String... authKeys) {
		// Varargs keys go through ArrayUtil.toList so that this overload and the List overload
		// below reach the same engine method.
		getRelationEngine(entityWithRelationMany2ManyClass).grantRelation2Entity(entityKey,ArrayUtil.toList(authKeys));
	}

	@Override
	public <T extends IEntityWithRelationMany2Many> void grantAuthorityTX(Class<T> entityWithRelationMany2ManyClass, String entityKey, List<String> authKeys) {
		getRelationEngine(entityWithRelationMany2ManyClass).grantRelation2Entity(entityKey,authKeys);
	}

	@Override
	public <T extends IEntityWithRelationMany2Many> void grantAuthorityTX(Class<T> entityWithRelationMany2ManyClass, Long entityId, Long... authIds) {
		// Routes through the protected helper, so a subclass overriding grantAuthorityNoTran
		// changes this overload only.
		grantAuthorityNoTran(entityWithRelationMany2ManyClass, entityId, authIds);
	}

	protected <T extends IEntityWithRelationMany2Many> void grantAuthorityNoTran(Class<T> entityWithRelationMany2ManyClass, Long entityId, Long... authIds) {
		getRelationEngine(entityWithRelationMany2ManyClass).grantRelation2Entity(entityId, ArrayUtil.toList(authIds));
	}

	@Override
	public <T extends IEntityWithRelationMany2Many> void grantAuthorityTX(Class<T> entityWithRelationMany2ManyClass, Long entityId, List<Long> authIds) {
		// Calls the engine directly, bypassing grantAuthorityNoTran, so an override of that helper
		// does not affect List-based grants.
		getRelationEngine(entityWithRelationMany2ManyClass).grantRelation2Entity(entityId, authIds);
	}
	
	@Override
	public <T extends IEntityWithRelationMany2Many> void revokeAuthorityTX(Class<T> entityWithRelationMany2ManyClass, String entityKey, String... authKeys) {
		getRelationEngine(entityWithRelationMany2ManyClass).revokeRelationFromEntity(entityKey,ArrayUtil.toList(authKeys));

	}

	@Override
	public <T extends IEntityWithRelationMany2Many> void revokeAuthorityTX(Class<T> entityWithRelationMany2ManyClass, Long entityId, Long... authIds) {
		// As with grant, only this varargs id overload goes through the protected helper.
		revokeAuthorityNoTran(entityWithRelationMany2ManyClass, entityId, authIds);
	}

	protected <T extends IEntityWithRelationMany2Many> void revokeAuthorityNoTran(Class<T> entityWithRelationMany2ManyClass, Long entityId, Long... authIds) {
		getRelationEngine(entityWithRelationMany2ManyClass).revokeRelationFromEntity(entityId, ArrayUtil.toList(authIds));
	}

	@Override
	public <T extends IEntityWithRelationMany2Many> void revokeAuthorityTX(Class<T> entityWithRelationMany2ManyClass, String entityKey, List<String> authKeys) {
		getRelationEngine(entityWithRelationMany2ManyClass).revokeRelationFromEntity(entityKey,authKeys);
	}

	@Override
	public <T extends IEntityWithRelationMany2Many> void revokeAuthorityTX(Class<T> entityWithRelationMany2ManyClass, Long entityId, List<Long> authIds) {
		// Like the List grant overload, this one skips revokeAuthorityNoTran and calls the engine
		// itself.
		getRelationEngine(entityWithRelationMany2ManyClass).revokeRelationFromEntity(entityId, authIds);
	}

	@Override
	public List<LunaAuthority> getLunaAuthoritiesById(Long... authIds) {
		LunaAuthorityCondition cd = new LunaAuthorityCondition();
		// The varargs and List overloads differ only in the argument form handed to
		// inLunaAuthorityId.
		cd.inLunaAuthorityId(authIds);
		return getItems(cd);
	}

	@Override
	public List<LunaAuthority> getLunaAuthoritiesById(List<Long> authIds) {
		LunaAuthorityCondition cd = new LunaAuthorityCondition();
		cd.inLunaAuthorityId(authIds);
		return getItems(cd);
	}

	@Override
	public List<LunaAuthority> getLunaAuthoritiesByKey(String... authKeys) {
		LunaAuthorityCondition cd = new LunaAuthorityCondition();
		// Selects by authority key instead of id, using the same in-list filtering pattern as the
		// id lookups.
		cd.inAuthKey(authKeys);
		return getItems(cd);
	}

	@Override
	public List<LunaAuthority> getLunaAuthoritiesByKey(List<String> authKeys) {
		LunaAuthorityCondition cd = new LunaAuthorityCondition();
		cd.inAuthKey(authKeys);
		return getItems(cd);
	}

	@Override
	public <T extends IEntityWithRelationMany2Many> void resetAuthorityTX(Class<T> entityWithRelationMany2ManyClass, String entityKey, String... authKeys) {
		// Every reset overload calls resetRelationOnEntityA directly; unlike grant and revoke,
		// none passes through a protected helper, so subclasses cannot intercept resets that way.
		getRelationEngine(entityWithRelationMany2ManyClass).resetRelationOnEntityA(entityKey, ArrayUtil.toList(authKeys));
		
	}

	@Override
	public <T extends IEntityWithRelationMany2Many> void resetAuthorityTX(Class<T> entityWithRelationMany2ManyClass, String entityKey, List<String> authKeys) {
		getRelationEngine(entityWithRelationMany2ManyClass).resetRelationOnEntityA(entityKey, authKeys);
	}

	@Override
	public <T extends IEntityWithRelationMany2Many> void resetAuthorityTX(Class<T> entityWithRelationMany2ManyClass, Long entityId, Long... authIds) {
		getRelationEngine(entityWithRelationMany2ManyClass).resetRelationOnEntityA(entityId, ArrayUtil.toList(authIds));
	}

	@Override
	public <T extends IEntityWithRelationMany2Many> void resetAuthorityTX(Class<T> entityWithRelationMany2ManyClass, Long entityId, List<Long> authIds) {
		getRelationEngine(entityWithRelationMany2ManyClass).resetRelationOnEntityA(entityId, authIds);
	}




}
