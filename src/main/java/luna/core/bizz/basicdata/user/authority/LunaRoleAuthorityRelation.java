/*
 * Maps one row of the LunaRoleAuthorityRelation table, which links a role id to an authority id.
 * It exposes the pair through IEntityRelation, with the role as entity A and the authority as
 * entity B. The JPA annotations sit on the getters, so Hibernate reads and writes the row through
 * these accessors.
 */
package luna.core.bizz.basicdata.user.authority;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.core.bizz.basicdata.user.relation.IEntityRelation;
import luna.data.EntityAbstractHibernate;

import org.springframework.stereotype.Repository;

/**
 *  The persistent class for the LunaRoleAuthorityRelation database table.
 * 
 */
@Repository
@Entity
@Table(name="LunaRoleAuthorityRelation")
public class LunaRoleAuthorityRelation extends EntityAbstractHibernate implements IEntityRelation
{
	/**
	 * Kept fixed so that serialized instances stay compatible while the class shape is unchanged.
	 */
	private static final long serialVersionUID = -8882308864403117978L;
	
	private Long		_lunaRoleAuthorityRelationId;
	private Long		_roleId;
	private Long 		_authorityId;
	
	@Override
	public String toString()
	{
		// Uses positional format arguments, and getClass() prints as "class
		// luna...LunaRoleAuthorityRelation", giving for example "class ... =
		// [_lunaRoleAuthorityRelationId=5] [_roleId=2] [_authorityId=9]".
		return String.format("%1$s = [_lunaRoleAuthorityRelationId=%2$s] [_roleId=%3$s] [_authorityId=%4$s]",getClass(),getLunaRoleAuthorityRelationId()
				,getRoleId(),getAuthorityId());
	}
	
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	@Column(name="lunaRoleAuthorityRelationId",unique=true,nullable=false)
	public Long getLunaRoleAuthorityRelationId()
	{
		return _lunaRoleAuthorityRelationId;
	}
	
	public void setLunaRoleAuthorityRelationId(Long lunaRoleAuthorityRelationId)
	{
		this._lunaRoleAuthorityRelationId = lunaRoleAuthorityRelationId;
	}
	
	@Column(name="roleId",unique=false,nullable=false)
	public Long getRoleId()
	{
		return _roleId;
	}

	public void setRoleId(Long roleId)
	{
		this._roleId = roleId;
	}
	
	@Column(name="authorityId",unique=false,nullable=false)
	public Long getAuthorityId()
	{
		return _authorityId;
	}
	
	public void setAuthorityId(Long authorityId)
	{
		this._authorityId = authorityId;
	}
	
	/**
	 * Marked transient because it only aliases roleId; without the mark, property access would try
	 * to map an extra entityAId column.
	 */
	@Transient
	@Override
	public Long getEntityAId()
	{
		return getRoleId();
	}
	
	@Transient
	@Override
	public Long getEntityBId()
	{
		return getAuthorityId();
	}
	
	/**
	 * Writes through to roleId, so generic relation code that sets entity A changes the persisted
	 * role column.
	 */
	@Override
	public void setEntityAId(Long entityAId)
	{
		setRoleId(entityAId);
	}
	
	@Override
	public void setEntityBId(Long entityBId)
	{
		setAuthorityId(entityBId);
	}
}
