/*
 * Owner side of a many-to-many link: holds related entities by key and answers presence by key or
 * by id.
 */
package luna.core.bizz.basicdata.user.relation;

import java.util.List;
import java.util.Map;

public interface IEntityWithRelationMany2Many<T extends IEntityWithRelationIdKey> {
	public String getRelationKey();

	public void setRelations(Map<String, T> relations);
	/**
	 * Fills only the presence maps, from rows that carry RELATION_ID and RELATION_KEY.
	 */
	public void setRelations(List<Map<String, Object>> relationIdKeys);
	public Map<String, T> getRelations();

	public Map<String, Boolean> getHasRelationByKey();
	public boolean hasRelation(String relationKey);
	public Map<Long, Boolean> getHasRelationById();
	public boolean hasRelation(Long relationId);

}
