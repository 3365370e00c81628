/*
 * Hibernate entity for one permission row with a generated id, a unique code and a unique name. It
 * exposes the id and code as the relation id and key used by the many-to-many relation logic. It
 * also carries a non-persistent parent role that marks an authority as inherited from a role.
 */
package luna.core.bizz.basicdata.user.authority;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.core.bizz.basicdata.user.relation.IEntityWithRelationIdKey;
import luna.core.bizz.basicdata.user.role.LunaRole;
import luna.data.EntityAbstractHibernate;
import luna.util.StrUtil;

import org.springframework.stereotype.Repository;

/**
 * 系统权限<br>
 * 该表带有虚字段<br>
 * parentRole<br>
 * 若不为空，说明该权限来源于角色，而非单独授权<br>
 * 若为空，说明该权限为单独授权<br>
 * 本表有三个维度的数据（中间表->多对多）<br>
 * ①权限实体数据表LunaAuthority<br>
 * ②角色实体数据表LunaRole（LunaRoleAuthorityRelation来维护）<br>
 * ③用户实体数据表LunaUser（LunaUserAuthorityRelation来维护）<br>
 * 因此关联Class时需要注意：<br>
 * {@link ILunaAuthorityLogic#grantAuthorityTX(Class, Long, java.lang.Long...)}第一个参数<br>
 * 当为角色时，请传入LunaRole.class，LunaUser.class作用亦同理<br>
 */
@Repository
@Entity
@Table(name = "LunaAuthority")
public class LunaAuthority extends EntityAbstractHibernate
		implements IEntityWithRelationIdKey {

	private static final long serialVersionUID = -2183509577281530428L;

	/** 权限表_权限主键PK */
	private Long _lunaAuthorityId;

	/** 权限表_权限Key */
	private String _authKey;

	/** 权限表_权限描述 */
	private String _name;

	/** 父角色实体，只对含有继承权限的筛选模式来判断 */
	private LunaRole _parentRole;

	/**
	 * Goes through getName, so an authority with a blank name prints its authKey in the name slot.
	 */
	@Override
	public String toString() {

		return String.format(
				"%1$s = [_lunaAuthorityId=%2$s] [_authKey=%3$s] [_name=%4$s]",
				this.getClass(),
				this.getLunaAuthorityId(),
				this.getAuthKey(),
				this.getName());
	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "lunaAuthorityId", unique = true, nullable = false)
	public Long getLunaAuthorityId() {
		return _lunaAuthorityId;
	}

	public void setLunaAuthorityId(Long lunaAuthorityId) {
		this._lunaAuthorityId = lunaAuthorityId;
	}

	/**
	 * When the stored name has no text the getter returns authKey; for example, name "" with
	 * authKey "USER_EDIT" yields "USER_EDIT". Because the mapping annotations sit on getters,
	 * Hibernate uses property access and reads this getter when saving, so a blank name is written
	 * as the authKey.
	 */
	@Column(name = "name", unique = true, nullable = false, length = 20)
	/** 如果name为空，那么以authKey补充 */
	public String getName() {

		if (!StrUtil.hasText(_name)) {
			return getAuthKey();
		}

		return _name;
	}

	public void setName(String _name) {
		this._name = _name;
	}

	@Column(name = "authKey", unique = true, nullable = false, length = 30)
	public String getAuthKey() {
		return _authKey;
	}

	public void setAuthKey(String _authKey) {
		this._authKey = _authKey;
	}

	@Override
	@Transient
	public Long getRelationId() {
		return this.getLunaAuthorityId();
	}

	@Override
	@Transient
	public String getRelationKey() {
		return this.getAuthKey();
	}

	/** 判断该权限是否来源于角色 */
	@Transient
	public boolean isComeFromRole() {
		// True only once some code has set a parent role on this object. The field is transient
		// and never loaded from the table, so a freshly loaded authority reports false.
		if (this.getParentRole() != null) {
			return true;
		}
		return false;
	}

	@Transient
	public LunaRole getParentRole() {
		return _parentRole;
	}

	public void setParentRole(LunaRole parentRole) {
		this._parentRole = parentRole;
	}

}
