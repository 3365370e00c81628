/*
 * Operations a relation engine offers for one owner type: granting, revoking and resetting links
 * by key or by id, and filling owners with their related entities. In EntityRelationEngine, the
 * key overloads resolve keys and then follow the id path.
 */
package luna.core.bizz.basicdata.user.relation;

import java.util.List;

import luna.data.IEntity;

@SuppressWarnings("rawtypes")
public interface IEntityRelationEngine {
	
	public void grantRelation2Entity(String entityAKey, List<String> entityBKeys );
	
	public void grantRelation2Entity(Long entityAId, List<Long> entityBIds );
	
	public void revokeRelationFromEntity(String entityAKey, List<String> entityBKeys );
	
	public void revokeRelationFromEntity(Long entityAId, List<Long> entityBIds );
	
	public void resetRelationOnEntityA(String entityAKey, List<String> entityBKeys );
	
	/**
	 * Reset replaces all of entity A's links with exactly the given set.
	 */
	public void resetRelationOnEntityA(Long entityAId, List<Long> entityBIds );

	public  <E extends IEntity> void fillRelations(E...entityAs );
	public  <E extends IEntity> void fillRelations(List<E> entityAs );
	/**
	 * Lighter fill that sets only id/key presence, not the related objects.
	 */
	public <E extends IEntity> void fillRelationsJustIdAndKey(E...entityAs);
	public <E extends IEntity> void fillRelationsJustIdAndKey(List<E> entityAs);

}
