/*
 * Builds the select list and the full SQL text that read the id and key of every related entity B
 * linked to a set of owner entity A ids through a relation table. Entity B is this condition's own
 * entity class. Its id and key columns get the RELATION_ID and RELATION_KEY aliases from
 * IEntityWithRelationIdKey, which are the names EntityRelationEngine and
 * EntityWithRelationMany2Many read back from each row.
 */
package luna.core.bizz.basicdata.user.relation;

import java.util.List;

import luna.data.IEntity;
import luna.data.condition.ConditionHibernateAbstract;
import luna.util.ArrayUtil;
import luna.util.DbUtil;

@SuppressWarnings({"rawtypes" })
public abstract class ConditionRelationIdKey <T extends IEntity> extends ConditionHibernateAbstract<T> {

	// Adds entity B's id and key columns to the condition's select list, qualified with this
	// entity's table alias and given the RELATION_ID and RELATION_KEY aliases.
	public void addSelectFiledRelationIdKey(String idColumn,String keyColumn){
		String idFiled = getSelectColumnAsAlias(DbUtil.getTableAlias(getEntityClass()), idColumn, IEntityWithRelationIdKey.RELATION_ID);
		addSqlSelectField(true, idFiled);
		String keyFiled = getSelectColumnAsAlias(DbUtil.getTableAlias(getEntityClass()), keyColumn, IEntityWithRelationIdKey.RELATION_KEY);
		addSqlSelectField(true, keyFiled);
	}
	
	// Builds the same two aliased columns as one comma-separated fragment, so they can be embedded
	// in hand-written SQL instead of being added to the select list.
	protected String getSelectFiledRelationIdKey(String idColumn,String keyColumn){
		return String.format("%1$s, %2$s", 
				getSelectColumnAsAlias(DbUtil.getTableAlias(getEntityClass()), idColumn, IEntityWithRelationIdKey.RELATION_ID),
				getSelectColumnAsAlias(DbUtil.getTableAlias(getEntityClass()), keyColumn, IEntityWithRelationIdKey.RELATION_KEY));
	}
	
	// Replaces the condition's whole SQL with the relation query built below.
	protected void setSelectFiledRelationIdKey(List<Long> entityAIds,Class entityAClass,Class relationClass,String entityBKey,String aBrelationAIdField,String aBrelationBIdField){
		setSqlAll(getSelectFiledRelationIdKey(entityAIds, entityAClass, relationClass, entityBKey, aBrelationAIdField, aBrelationBIdField));
	}
	
	
	protected String getSelectFiledRelationIdKey(List<Long> entityAIds,Class entityAClass,Class relationClass,String entityBKey,String aBrelationAIdField,String aBrelationBIdField){
		String tableNameEntity = DbUtil.getTableName(getEntityClass());
		String tableAliasEntity = DbUtil.getTableAlias(getEntityClass());
		String idFieldEntity = DbUtil.getPrimaryKey(getEntityClass());
		String tableNameRelation = DbUtil.getTableName(relationClass);
		String tableAliasRelation = DbUtil.getTableAlias(relationClass);

		
		// Placeholders are: 1 the B id/key columns, 2 and 3 the entity table and its alias, 4 and
		// 5 the relation table and its alias, 6 the relation column pointing at B, 7 B's primary
		// key, 8 the filter on A ids, 9 the relation column pointing at A, and 10 that column's
		// output alias. The join yields one row per A-B pair, and ordering by the A column keeps
		// each owner's rows together; for example, ids [3,5] return the rows of A 3 before those
		// of A 5.
		String sql = "select %5$s.%9$s AS %10$s, %1$s from %2$s %3$s inner " +
				" join %4$s %5$s on %5$s.%6$s=%3$s.%7$s " +
				"where 1=1 %8$s order by %5$s.%9$s " ;
		
		// The A-id filter uses the relation table's alias because the A id exists only in the
		// relation table, not in the entity table.
		sql = String.format(sql, getSelectFiledRelationIdKey(idFieldEntity, entityBKey), tableNameEntity, tableAliasEntity,
				tableNameRelation, tableAliasRelation,aBrelationBIdField, idFieldEntity, inWithTableAlias(aBrelationAIdField,ArrayUtil.toSet(entityAIds),tableAliasRelation), aBrelationAIdField,IEntityWithRelationIdKey.RELATION_ENTITY_A_ID);
		return sql;

	}


}
