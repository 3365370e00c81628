/*
 * JPA entity for table LunaUserRoleRelation, where each row links one user id (inherited from
 * EntityWithUserId) to one role id under a generated surrogate key. It implements IEntityRelation
 * by mapping entity A to the user and entity B to the role. This lets the generic relation engine
 * read and write the link without knowing these column names.
 */
package luna.core.bizz.basicdata.user.role;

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

/**
 * 用户和角色关系的实体类.
 * 
 * 
 */
@Repository
@Entity
@Table(name = "LunaUserRoleRelation")
public class LunaUserRoleRelation extends EntityWithUserId implements
		IEntityRelation {

	private static final long serialVersionUID = -3500541194086739184L;

	private Long _lunaUserRoleRelationId;
	private Long _roleId;

	@Override
	public String toString() {
		return String
				.format("%1$s = [_lunaUserRoleRelationId=%2$s] [_roleId=%3$s] [_userId=%4$s]",
						this.getClass(), this.getLunaUserRoleRelationId(),
						this.getRoleId(), this.getUserId());
	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "lunaUserRoleRelationId", unique = true, nullable = false)
	public Long getLunaUserRoleRelationId() {
		return _lunaUserRoleRelationId;
	}

	public void setLunaUserRoleRelationId(Long lunaUserRoleRelationId) {
		this._lunaUserRoleRelationId = lunaUserRoleRelationId;
	}

	/**
	 * Not unique, so a role can appear in many rows, one for each user that holds it.
	 */
	@Column(name = "roleId", unique = false, nullable = false)
	public Long getRoleId() {
		return _roleId;
	}

	public void setRoleId(Long roleId) {
		this._roleId = roleId;
	}

	@Override
	@Transient
	public Long getEntityAId() {
		return this.getUserId();
	}

	@Override
	@Transient
	public Long getEntityBId() {
		return this.getRoleId();
	}

	@Override
	public void setEntityAId(Long entityAId) {
		this.setUserId(entityAId);
	}

	@Override
	public void setEntityBId(Long entityBId) {
		this.setRoleId(entityBId);
	}

}
