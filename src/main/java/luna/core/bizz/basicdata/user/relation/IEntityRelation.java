/*
 * One link row, joining an owner entity A id to a related entity B id.
 */
package luna.core.bizz.basicdata.user.relation;

public interface IEntityRelation {
	public Long getEntityAId();
	public void setEntityAId(Long entityAId);
	public Long getEntityBId();
	public void setEntityBId(Long entityBId);

}
