/*
 * Maps one row of LunaUserAuthorityRelation, which grants an authority directly to a user whose id
 * comes from EntityWithUserId. Through IEntityRelation the user is entity A and the authority
 * entity B, so generic relation code treats this like the role-authority relation.
 */
package luna.core.bizz.basicdata.user.authority;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.core.bizz.basicdata.user.EntityWithUserId;
import luna.core.bizz.basicdata.user.relation.IEntityRelation;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name="LunaUserAuthorityRelation")
public class LunaUserAuthorityRelation extends EntityWithUserId implements IEntityRelation
{
	private static final long	serialVersionUID		= 4092280918356995382L;
	
	private Long		_lunaUserAuthorityRelationId;
	private Long		_authorityId;
	
	@Override
	public String toString()
	{
		// Reads userId through the inherited getter, giving output like "class ... =
		// [_lunaUserAuthorityRelationId=3] [_userId=7] [_authorityId=9]".
		return String.format("%1$s = [_lunaUserAuthorityRelationId=%2$s] [_userId=%3$s] [_authorityId=%4$s]",getClass(),getLunaUserAuthorityRelationId()
				,getUserId(),getAuthorityId());
	}
	
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	@Column(name="lunaUserAuthorityRelationId",unique=true,nullable=false)
	public Long getLunaUserAuthorityRelationId()
	{
		return _lunaUserAuthorityRelationId;
	}

	public void setLunaUserAuthorityRelationId(Long lunaUserAuthorityRelationId)
	{
		this._lunaUserAuthorityRelationId = lunaUserAuthorityRelationId;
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
	 * Transient because it only aliases the inherited userId; without the mark, property access
	 * would map it as a column.
	 */
	@Transient
	@Override
	public Long getEntityAId()
	{
		return getUserId();
	}
	
	@Transient
	@Override
	public Long getEntityBId()
	{
		return getAuthorityId();
	}
	
	/**
	 * Writes to the inherited userId, so setting entity A changes the user column.
	 */
	@Override
	public void setEntityAId(Long entityAId)
	{
		setUserId(entityAId);
	}
	
	@Override
	public void setEntityBId(Long entityBId)
	{
		setAuthorityId(entityBId);
	}
}
