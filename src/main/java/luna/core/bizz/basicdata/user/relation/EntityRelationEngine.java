/*
 * Grants, revokes, resets and fills links between an owner entity A and related entities B,
 * leaving all storage and lookups to subclass hooks. The key-based public methods turn keys into
 * ids and then run the id-based path. Both grant paths validate every input before creating any
 * link, and they skip links that entity A already reports through its presence maps. The fill
 * methods load the links for a batch of A entities and store them on each A, either as full B
 * objects or as id/key presence only.
 */
package luna.core.bizz.basicdata.user.relation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import luna.core.bizz.exception.LunaIncorrectParamException;
import luna.data.IEntity;
import luna.data.hibernate.HibernateUtil;
import luna.util.ArrayUtil;
import luna.util.MiscUtil;

@SuppressWarnings("rawtypes")
public abstract class EntityRelationEngine <EA extends IEntityWithRelationMany2Many,EB extends IEntityWithRelationIdKey,R extends IEntityRelation> implements IEntityRelationEngine{

	/**
	 * These are storage hooks implemented per relation type. Callers here treat a null entity A,
	 * or a key missing from a returned map, as not found and throw LunaIncorrectParamException.
	 */
	protected abstract EA getEntityAById(Long entityAId);
	protected abstract EA getEntityAByKey(String entityAKey);
	protected abstract List<EB> getEntityBByIds(List<Long> entityBIds);
	protected abstract List<EB> getEntityBByKeys(List<String> entityBKeys);
	protected abstract Map<Long, EB> getEntityBMapKeyId(List<EB> entityBs);
	protected abstract Map<String, EB> getEntityBMapKeyKey(List<EB> entityBs);
	protected abstract void makeNewRelation(Long entityAId,Long entityBId);
	protected abstract void removeRelations(Long entityAId,List<Long> entityBIds);
	protected abstract void removeRelations(Long entityAId);
	protected abstract <E extends IEntity> List<Long> getEntityAIds(List<E> entityAs);
	protected abstract List<Long>  getEntityBIds(List<R> relations);
	protected abstract List<R>  getRelationsByEntityAIds(List<Long> entityAIds);
	protected abstract Map<Long,List<R>>  getRelationsMapByEntityAIds(List<R> relations);
	protected abstract ILogicRelationForEntityB<EB> getLogicRelationForEntityB();
	
	/**
	 * Passed as the entity A class to the B-side logic in getRelationIdKeys.
	 */
	protected Class getEnityAClass(){
		return MiscUtil.getGenericClass(this.getClass(), 0);
	}
	
	/**
	 * Asks entity A itself, so the answer depends on which links were loaded into that instance.
	 */
	protected boolean hasRelation(EA entityA,String entityBKey){
		return entityA.hasRelation(entityBKey);
	}
	
	protected boolean hasRelation(EA entityA,Long entityBId){
		return entityA.hasRelation(entityBId);
	}
	
	/**
	 * @param entityAKey
	 * @param entityBKeys 
	 * @see luna.core.bizz.basicdata.user.relation.IEntityRelationEngine#grantRelation2Entity(java.lang.String, java.util.List)
	 */
	@Override
	public void grantRelation2Entity(String entityAKey, List<String> entityBKeys ) {
		EA entityA = getEntityAByKey(entityAKey);
		// Collects the keys not yet linked to entity A; only these are looked up and granted.
		List<String> entityBKeysEx = new ArrayList<String>();
		if(entityA==null){
			throw new LunaIncorrectParamException("No entityA with key="+entityAKey);
		}
		for (String entityBKey : entityBKeys) {
			if(!hasRelation(entityA, entityBKey)){
				entityBKeysEx.add(entityBKey);
			}
		}
		// Looks up only the new keys. Any key with no matching entity B aborts the whole grant
		// before a single link is made.
		List<EB> entityBList = getEntityBByKeys(entityBKeysEx);
		Map<String, EB> entityBMap = getEntityBMapKeyKey(entityBList);
		List<Long> entityBIds = new ArrayList<Long>();
		for (String entityBKey : entityBKeysEx) {
			if(entityBMap.containsKey(entityBKey)){
				entityBIds.add(entityBMap.get(entityBKey).getRelationId());
			}else{
				throw new LunaIncorrectParamException("No entityB with key="+entityBKey);
			}
		}
		// The keys were already checked above, so the private path skips re-validation. EA's bound
		// does not include IEntity, so the id is reached through a cast.
		grantRelation2Entity(false, ((IEntity) entityA).getId(), entityBIds);
	}
	
	/**
	 * @param entityAId
	 * @param entityBIds 
	 * @see luna.core.bizz.basicdata.user.relation.IEntityRelationEngine#grantRelation2Entity(java.lang.Long, java.util.List)
	 */
	@Override
	public void grantRelation2Entity(Long entityAId, List<Long> entityBIds ) {
		grantRelation2Entity(true, entityAId, entityBIds);
	}
	
	/**
	 * With checkExisted false, every id is linked as given. With true, entity A is loaded, ids it
	 * already holds are dropped, and each remaining id must exist as an entity B, so one unknown
	 * id throws before any link is created.
	 */
	private void grantRelation2Entity(boolean checkExisted, Long entityAId, List<Long> entityBIds ) {
		List<Long> entityBIdsEx = entityBIds;
		if(checkExisted){
			EA entityA = getEntityAById(entityAId);
			if(entityA==null){
				throw new LunaIncorrectParamException("No entityA with id="+entityAId);
			}
			entityBIdsEx = new ArrayList<Long>();
			for (Long authId : entityBIds) {
				if(!hasRelation(entityA, authId)){
					entityBIdsEx.add(authId);
				}
			}
			List<EB> entityBList = getEntityBByIds(entityBIdsEx);
			Map<Long, EB> entityBMap = getEntityBMapKeyId(entityBList);
			for (Long entityBId : entityBIdsEx) {
				if(!entityBMap.containsKey(entityBId)){
					throw new LunaIncorrectParamException("No entityB with id="+entityBId);
				}
			}
		}
		// Makes one makeNewRelation call per id, in input order.
		for (Long entityBId : entityBIdsEx) {
			makeNewRelation(entityAId, entityBId);
		}

	}
	
	/**
	 * @param entityAKey
	 * @param entityBKeys 
	 * @see luna.core.bizz.basicdata.user.relation.IEntityRelationEngine#revokeRelationFromEntity(java.lang.String, java.util.List)
	 */
	@Override
	public void revokeRelationFromEntity(String entityAKey, List<String> entityBKeys ) {
		// Unlike grant, B keys are not rejected: a key that resolves to no entity B simply
		// contributes no id.
		revokeRelationFromEntity(getEntityAIdBy(entityAKey), getEntityBIdsBy(entityBKeys)); 
	}
	
	/**
	 * Throws when the key matches no entity A, so revoke and reset by key stop on a bad owner key.
	 */
	private Long getEntityAIdBy(String entityAKey){
		EA entityA = getEntityAByKey(entityAKey);
		if(entityA==null){
			throw new LunaIncorrectParamException("No entityA with key="+entityAKey);
		}
		return ((IEntity) entityA).getId();
	}
	
	private List<Long> getEntityBIdsBy(List<String> entityBKeys){
		List<EB> entityBs = getEntityBByKeys(entityBKeys);
		Map<Long, EB> entityBMap = getEntityBMapKeyId(entityBs);
		// The ids come from the map's key set, so their order follows that map rather than the
		// order of the key list.
		return ArrayUtil.toList(entityBMap.keySet());
	}
	
	/**
	 * @param entityAId
	 * @param entityBIds 
	 * @see luna.core.bizz.basicdata.user.relation.IEntityRelationEngine#revokeRelationFromEntity(java.lang.Long, java.util.List)
	 */
	@Override
	public void revokeRelationFromEntity(Long entityAId, List<Long> entityBIds ) {
		// An empty list would add no "in" clause and remove every relation of entityA.
		if(entityBIds != null && entityBIds.isEmpty()){
			return;
		}
		removeRelations(entityAId,entityBIds);
 
	}

	
	
	/**
	 * @param entityAId
	 * @param entityBIds 
	 * @see luna.core.bizz.basicdata.user.relation.IEntityRelationEngine#resetRelationOnEntityA(java.lang.Long, java.util.List)
	 */
	@Override
	public void resetRelationOnEntityA(Long entityAId, List<Long> entityBIds ) {
		// Removes every link of entity A first, so entityBIds becomes the complete new set of
		// links.
		removeRelations(entityAId);
		// Clearing the Hibernate session evicts entities cached before the removal, so the grant
		// that follows loads entity A again instead of reusing the session's copy.
		HibernateUtil.getSession().clear();
		// Goes through the public id overload, so the new ids are checked against existing B
		// entities.
		grantRelation2Entity(entityAId, entityBIds);
	}
	
	/**
	 * @param entityAKey
	 * @param entityBKeys 
	 * @see luna.core.bizz.basicdata.user.relation.IEntityRelationEngine#resetRelationOnEntityA(java.lang.String, java.util.List)
	 */
	@Override
	public void resetRelationOnEntityA(String entityAKey, List<String> entityBKeys ) {
		// Both the owner key and the B keys are resolved before anything is removed; B keys with
		// no match are left out of the new set.
		resetRelationOnEntityA(getEntityAIdBy(entityAKey), getEntityBIdsBy(entityBKeys));
	}
	
	/**
	 * Full-object fill: in EntityWithRelationMany2Many, setting the B map also rebuilds the id and
	 * key presence maps.
	 */
	protected void setRelations(IEntity et,Map<String, EB> entityBMap){
		IEntityWithRelationMany2Many entityA = (IEntityWithRelationMany2Many) et;
		entityA.setRelations(entityBMap);

	}
	
	/**
	 * Light fill from id/key rows: in EntityWithRelationMany2Many, only the presence maps change
	 * and the B object map keeps what it held.
	 */
	protected void setRelations(IEntity et,List<Map<String, Object>> relationIdKeys){
		IEntityWithRelationMany2Many entityA = (IEntityWithRelationMany2Many) et;
		entityA.setRelations(relationIdKeys);
		
	}

	/**
	 * @param entityAs 
	 * @see luna.core.bizz.basicdata.user.relation.IEntityRelationEngine#fillRelations(luna.data.IEntity[])
	 */
	@Override
	public <E extends IEntity> void fillRelations(E...entityAs ) {
		fillRelations(ArrayUtil.toList(entityAs));
	}
	
	/**
	 * @param entityAs 
	 * @see luna.core.bizz.basicdata.user.relation.IEntityRelationEngine#fillRelations(java.util.List)
	 */
	@Override
	public <E extends IEntity> void fillRelations(List<E> entityAs ) {
		List<Long> entityAIds = getEntityAIds(entityAs);
		// When the owner list is empty there is nothing to load, so no queries run.
		if(entityAIds.size()>0){
			// Fetches the links of all owners in one call, then groups them by entity A id.
			List<R> relations = getRelationsByEntityAIds(entityAIds);
			Map<Long, List<R>> relationsMap = getRelationsMapByEntityAIds(relations);
			for (E et : entityAs) {
				// Owners with no links are skipped and keep whatever relations they held before.
				if(relationsMap.containsKey(et.getId())){
					List<R> relations4AEntityA = relationsMap.get(et.getId());
					List<Long> entityBIds = getEntityBIds(relations4AEntityA);
					// B objects are loaded per owner, so a batch of n linked owners issues n
					// lookups.
					List<EB> entityBList = getEntityBByIds(entityBIds);
					Map<String, EB> entityBMap = getEntityBMapKeyKey(entityBList);
					setRelations(et, entityBMap);
				}
			}
		}
	}
	
	/**
	 * @param entityAs 
	 * @see luna.core.bizz.basicdata.user.relation.IEntityRelationEngine#fillRelationsJustIdAndKey(luna.data.IEntity[])
	 */
	@Override
	public <E extends IEntity> void fillRelationsJustIdAndKey(E...entityAs ) {
		fillRelationsJustIdAndKey(ArrayUtil.toList(entityAs));
	}
	
	/**
	 * @param entityAs 
	 * @see luna.core.bizz.basicdata.user.relation.IEntityRelationEngine#fillRelationsJustIdAndKey(java.util.List)
	 */
	@Override
	public <E extends IEntity> void fillRelationsJustIdAndKey(List<E> entityAs ) {
		List<Long> entityAIds = getEntityAIds(entityAs);
		if(entityAIds.size()>0){
			// One B-side call returns id/key rows for all owners at once, grouped by owner id.
			Map<String, List<Map<String, Object>>> relationIdKeys = getRelationIdKeys(entityAIds,entityAs);
			for (E et : entityAs) {
				// The grouped map has string keys, so each owner is matched by the text form of
				// its id; for example, id 7 looks up "7".
				String key = et.getId().toString();
				if(relationIdKeys.containsKey(key)){
					setRelations(et,relationIdKeys.get(key));
				}
			}
		}
	}
	

	protected <E extends IEntity> Map<String, List<Map<String, Object>>> getRelationIdKeys(List<Long> entityAIds,List<E> entityAs ) {
		List<Map<String, Object>> data = getLogicRelationForEntityB().getRelationIdKeys(entityAIds, getEnityAClass());
		// Groups the rows by the RELATION_ENTITY_A_ID column, the owner alias used in
		// ConditionRelationIdKey's relation query.
		return ArrayUtil.toMapRelateMapGroupByKeyInMap(IEntityWithRelationIdKey.RELATION_ENTITY_A_ID, data);
	}
}
