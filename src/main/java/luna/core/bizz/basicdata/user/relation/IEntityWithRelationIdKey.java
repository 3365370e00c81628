/*
 * Entity usable as the B side of a relation, supplying the id and key stored in presence maps.
 */
package luna.core.bizz.basicdata.user.relation;

import luna.data.IEntity;

public interface IEntityWithRelationIdKey extends IEntity {
	/**
	 * Column aliases shared by the relation SQL and the code that reads its rows.
	 */
	public static final String RELATION_ENTITY_A_ID = "orderByEntityAId";
	public static final String RELATION_ID = "relationId";
	public static final String RELATION_KEY = "relationKey";

	public String getRelationKey();

	public Long getRelationId();

}
