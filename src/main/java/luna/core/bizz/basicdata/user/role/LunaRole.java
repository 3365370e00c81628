/*
 * JPA entity for a permission role, stored in table LunaRole. Its mapping annotations sit on the
 * getters, so JPA reads and writes state through the getters and setters. Role id, key and name
 * are unique, required columns. The description starts as an empty string because its column does
 * not allow null. The relation key and relation id simply return the role key and role id.
 */
package luna.core.bizz.basicdata.user.role;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.core.bizz.basicdata.user.relation.EntityWithAuthority;
import luna.core.bizz.basicdata.user.relation.IEntityWithRelationIdKey;

import org.springframework.stereotype.Repository;

/**
 * 权限角色<br>
 * 
 */
@Repository
@Entity
@Table(name = "LunaRole")
public class LunaRole extends EntityWithAuthority implements IEntityWithRelationIdKey {

	private static final long serialVersionUID = 1052774806266943802L;
	// 以下为成员变量
	// 以下unique=true
	private Long _lunaRoleId;
	private String _roleKey;
	private String _roleName;

	// 以下unique=false
	private String _description = "";

	/**
	 * Not stored in the table because its getter is marked Transient; it is only set through
	 * setUserRoleRelation.
	 */
	private LunaUserRoleRelation _userRoleRelation;

	@Override
	public String toString() {
		// Prints the id, key and description; it leaves out the role name and the attached
		// relation.
		return String.format("%1$s = [_lunaRoleId=%2$s] [_roleKey=%3$s] [_description=%4$s]", this.getClass(),
				this.getLunaRoleId(), this.getRoleKey(), this.getDescription());
	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "lunaRoleId", unique = true, nullable = false)
	public Long getLunaRoleId() {
		return _lunaRoleId;
	}

	public void setLunaRoleId(Long _lunaRoleId) {
		this._lunaRoleId = _lunaRoleId;
	}

	public void setRoleKey(String _roleKey) {
		this._roleKey = _roleKey;
	}

	@Column(name = "roleKey", unique = true, nullable = false, length = 30)
	public String getRoleKey() {
		return _roleKey;
	}

	/**
	 * Role names are unique and limited to 20 characters, so two roles with different keys still
	 * cannot share a name.
	 */
	@Column(name = "roleName", unique = true, nullable = false, length = 20)
	public String getRoleName() {
		return _roleName;
	}

	public void setRoleName(String _roleName) {
		this._roleName = _roleName;
	}

	@Column(name = "description", unique = false, nullable = false, length = 100)
	public String getDescription() {
		return _description;
	}

	public void setDescription(String _description) {
		this._description = _description;
	}

	/**
	 * Marked Transient so that JPA does not map the role key a second time as an extra column.
	 */
	@Override
	@Transient
	public String getRelationKey() {
		return getRoleKey();
	}

	@Override
	@Transient
	public Long getRelationId() {
		return getLunaRoleId();
	}

	@Transient
	public LunaUserRoleRelation getUserRoleRelation() {
		return _userRoleRelation;
	}

	public void setUserRoleRelation(LunaUserRoleRelation _userRoleRelation) {
		this._userRoleRelation = _userRoleRelation;
	}

}
