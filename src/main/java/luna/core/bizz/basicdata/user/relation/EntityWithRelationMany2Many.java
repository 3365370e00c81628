/*
 * Holds, on an owner entity, its related entities by key, plus two presence maps that answer
 * whether a given key or id is linked. setRelations(Map) fills the presence maps from full related
 * objects through refreshRelationMap. setRelations(List) fills them from raw id/key rows and
 * leaves the object map as it was. The hasRelation checks read only the presence maps.
 */
package luna.core.bizz.basicdata.user.relation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import luna.data.EntityAbstractHibernate;
import luna.util.map.LunaBoolMap;

@MappedSuperclass
public abstract class EntityWithRelationMany2Many<T extends IEntityWithRelationIdKey> extends EntityAbstractHibernate implements IEntityWithRelationMany2Many<T> {

	private static final long serialVersionUID = -1345081896766556930L;


	/**
	 * Starts empty, so an entity that was never filled holds no related objects.
	 */
	private Map<String, T> _relations = new HashMap<String, T>();

	/**
	 * The presence maps are always replaced by new instances rather than cleared, so a map handed
	 * out earlier keeps its old contents.
	 */
	private Map<String, Boolean> _hasRelationMapByKey = new LunaBoolMap<String>();
	private Map<Long, Boolean> _hasRelationMapById = new LunaBoolMap<Long>();



	@Override
	@Transient
	public Map<String, T> getRelations(){
		return _relations;
	}

	@Override
	public void setRelations(Map<String, T> relations){
		_relations = relations;
		// The keys of the incoming map are not used; presence entries come from each value's
		// getRelationKey and getRelationId.
		refreshRelationMap();
	}
	
	@Override
	public void setRelations(List<Map<String, Object>> relationIdKeys) {
		// Only presence is rebuilt here, so _relations can disagree with hasRelation after a light
		// fill.
		_hasRelationMapByKey = new LunaBoolMap<String>();
		_hasRelationMapById = new LunaBoolMap<Long>();
		for (Map<String, Object> map : relationIdKeys) {
			// Values are parsed through their text form, so any numeric column type works; for
			// example, a BigInteger 42 becomes 42L. Each row needs both RELATION_ID and
			// RELATION_KEY, or the toString call fails on null.
			Long id = Long.valueOf(map.get(IEntityWithRelationIdKey.RELATION_ID).toString());
			String key = map.get(IEntityWithRelationIdKey.RELATION_KEY).toString();
			_hasRelationMapByKey.put(key, true);
			_hasRelationMapById.put(id, true);
		}
	}

	public void refreshRelationMap(){
		// When the object map is null, the previous presence maps stay unchanged.
		if(getRelations()!=null){
			_hasRelationMapByKey = new LunaBoolMap<String>();
			_hasRelationMapById = new LunaBoolMap<Long>();
			for (T entity : getRelations().values()) {
				_hasRelationMapByKey.put(entity.getRelationKey(), true);
				_hasRelationMapById.put(entity.getRelationId(), true);
				// Runs once per related entity, after that entity's presence entries have been
				// added.
				handleRelationWhenRefreshRelationMap(entity);
			}
		}
	}

	/**
	 * Does nothing by default; subclasses may override it to act on each related entity during a
	 * refresh.
	 */
	protected void handleRelationWhenRefreshRelationMap(T entity){

	}

	@Override
	@Transient
	public boolean hasRelation(String relationKey){
		return getHasRelationByKey().get(relationKey);
	}

	@Override
	@Transient
	public Map<String, Boolean> getHasRelationByKey(){
		return _hasRelationMapByKey;
	}

	@Override
	@Transient
	public boolean hasRelation(Long authId){
		return getHasRelationById().get(authId);
	}

	@Override
	@Transient
	public Map<Long, Boolean> getHasRelationById(){
		return _hasRelationMapById;
	}

}
