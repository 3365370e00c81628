/*
 * Logic service for related entities that returns id/key rows for a set of owner ids.
 * EntityRelationEngine groups these rows by the RELATION_ENTITY_A_ID column for its light fill.
 */
package luna.core.bizz.basicdata.user.relation;

import java.util.List;
import java.util.Map;

import luna.core.logic.ILogic;
import luna.data.IEntity;

public interface ILogicRelationForEntityB<E extends IEntity> extends ILogic<E>{

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List<Map<String, Object>> getRelationIdKeys(List<Long> entityAIds, Class entityAClass);
}
