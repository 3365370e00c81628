/*
 * Mapped base for users that also serves as a Spring Security UserDetails and as the A side of
 * user–role and user–authority relations. Its columns hold the login name, password, contact
 * fields, an exkey, a login error counter and a bitState long that backs the bool flags. Role
 * membership is kept as two lookups, by role key and by role id, rebuilt whenever roles are set.
 * Granted authorities are built lazily from the authority keys and stay cached until
 * refreshAuthorities runs.
 */
package luna.core.bizz.basicdata.user;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import luna.core.bizz.basicdata.user.authority.LunaAuthority;
import luna.core.bizz.basicdata.user.relation.EntityWithAuthority;
import luna.core.bizz.basicdata.user.relation.IEntityWithRole;
import luna.core.bizz.basicdata.user.role.LunaRole;
import luna.util.ArrayUtil;
import luna.util.Const;
import luna.util.map.LunaBoolMap;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

@MappedSuperclass
public abstract class LunaUserBase extends EntityWithAuthority implements UserDetails,IEntityWithRole {
	private String _name;
	private String _password;
	private String _email = "";
	private String _phone = "";
	private Long _bitState = Const.LONG_ZERO;
	/**
	 * LunaUserBean.addUser sets this to the user's id after the first save and then encodes the
	 * password with it, so the stored password depends on this value.
	 */
	private Long _exkey = 0L;
	private int _loginErrorCount = 0;
	
	private Map<String, LunaRole> _lunaRoles = new HashMap<>();
	
	/**
	 * Role lookups by key and by id. refreshRoleMap and setRoleIdKeys always replace both
	 * together, so the two stay in step.
	 */
	private Map<String, Boolean> _hasRoleMapByKey = new LunaBoolMap<>();
	private Map<Long, Boolean> _hasRoleMapById = new LunaBoolMap<>();
	private Map<Long, LunaAuthority> _lunaAuthoritiesMapKeyId;
	private List<SpringSecurityAuthority> _springSecurityAuthorities;
	
	@Column(name = "loginErrorCount", nullable = false)
	public int getLoginErrorCount() {
		return _loginErrorCount;
	}
	public void setLoginErrorCount(int loginErrorCount) {
		this._loginErrorCount = loginErrorCount;
	}
	
	@Column(name = "exkey", nullable = false)
	public Long getExkey() {
		return _exkey;
	}
	public void setExkey(Long key) {
		this._exkey = key;
	}
	
	@Column(name = "bitState", nullable = false)
	public Long getBitState() {
		return _bitState;
	}
	
	public void setBitState(Long bitState) {
		this._bitState = bitState;
	}
	
	/**
	 * Routes the inherited 64-bit bool storage to bitState, so setBool and isBool read and write
	 * this column.
	 */
	@Override
	@Transient
	protected Long getLongValueFor1_64() {
		return getBitState();
	}
	@Override
	protected void setLongValueFor1_64(Long longValue) {
		setBitState(longValue);
	}

	/**
	 * Also serves as the username and as the relation key, which is why it must be unique.
	 */
	@Column(name = "name", unique = true, nullable = false, length = 20)
	public String getName() {
		return _name;
	}
	public void setName(String name) {
		this._name = name;
	}

	@Override
	@Column(name = "password", nullable = false, length = 60)
	public String getPassword() {
		return _password;
	}
	public void setPassword(String password) {
		this._password = password;
	}
	
	@Column(name = "email", nullable = false, length = 60)
	public String getEmail() {
		return _email;
	}
	public void setEmail(String email) {
		this._email = email;
	}
	

	@Column(name = "phone", nullable = false, length = 20)
	public String getPhone() {
		return _phone;
	}
	public void setPhone(String phone) {
		this._phone = phone;
	}

	@Override
	@Transient
	public String getUsername() {
		return getName();
	}
	
	@Override
	@Transient
	public Collection<? extends GrantedAuthority> getAuthorities() {
		// Built on the first call only; after authorities change, call refreshAuthorities or the
		// old list keeps being returned.
		if(_springSecurityAuthorities == null){
			refreshAuthorities();
		}
		return _springSecurityAuthorities;
	}
	
	public void refreshAuthorities(){
		_springSecurityAuthorities = new ArrayList<>();
		// One authority per key in the inherited authority map; for example, keys ROLE_A and
		// ROLE_B give two entries.
		for(String authKey:this.getHasAuthorityByKey().keySet()){
			_springSecurityAuthorities.add(new SpringSecurityAuthority(authKey));
		}
	}

	@Override
	@Transient
	public String getRelationKey() {
		return getName();
	}

	@Override
	@Transient
	public Map<String, LunaRole> getLunaRoles() {
		return _lunaRoles;
	}

	@Override
	public void setLunaRoles(Map<String, LunaRole> lunaRoles) {
		_lunaRoles = lunaRoles;
		this.refreshRoleMap();
	}
	
	public void refreshAuthorityMap() {
		refreshRelationMap();
	}
	
	public void refreshRoleMap() {
		// A null role map leaves the previous lookups as they were.
		if(this.getLunaRoles() != null){
			_hasRoleMapByKey = new LunaBoolMap<>();
			_hasRoleMapById = new LunaBoolMap<>();
			for(LunaRole role: this.getLunaRoles().values()){
				_hasRoleMapByKey.put(role.getRoleKey(),true);
				_hasRoleMapById.put(role.getLunaRoleId(),true);
			}
		}
	}
	
	/**
	 * Builds only the lookups and leaves _lunaRoles unchanged. Each row needs relationId and
	 * relationKey: {relationId=5, relationKey=admin} marks key admin and id 5 as held. A row
	 * missing either entry throws a NullPointerException at toString.
	 */
	public void setRoleIdKeys(List<Map<String,Object>> relationIdKeys){
		_hasRoleMapByKey = new LunaBoolMap<>();
		_hasRoleMapById = new LunaBoolMap<>();
		for(Map<String,Object> map:relationIdKeys){
			Long id = Long.valueOf(map.get("relationId").toString());
			String key = map.get("relationKey").toString();
			_hasRoleMapByKey.put(key,true);
			_hasRoleMapById.put(id,true);
		}
	}

	@Override
	@Transient
	public boolean hasRole(String roleKey) {
		// Reads the lookup built by refreshRoleMap or setRoleIdKeys, so a role is seen only after
		// one of those has run.
		return getHasRoleByKey().get(roleKey);
	}

	@Override
	@Transient
	public boolean hasRole(Long roleId) {
		return getHasRoleById().get(roleId);
	}

	@Override
	@Transient
	public Map<Long, Boolean> getHasRoleById() {
		return _hasRoleMapById;
	}

	@Override
	@Transient
	public Map<String, Boolean> getHasRoleByKey() {
		return _hasRoleMapByKey;
	}
	
	@Transient
	public Map<Long, LunaAuthority> getLunaAuthoritiesMapKeyId() {
		// Cached once built. While getLunaAuthorities returns null it stays null and is tried
		// again on the next call. Otherwise the key-keyed authority map is re-keyed by each
		// authority's _lunaAuthorityId.
		if(_lunaAuthoritiesMapKeyId == null){
			Map<String, LunaAuthority> authoritiesMapKeyKey = getLunaAuthorities();
			if(authoritiesMapKeyKey != null){
				List<LunaAuthority> authoritiesList = ArrayUtil.toList(authoritiesMapKeyKey);
				_lunaAuthoritiesMapKeyId = ArrayUtil.toMap("_lunaAuthorityId", authoritiesList);
			}
		}
		return _lunaAuthoritiesMapKeyId;
	}
}
