/*
 * Concrete persisted user in the LunaUser table, keyed by lunaUserId. Its four account flags,
 * which the security layer reads, are bits of the inherited bitState and are addressed through
 * LunaUserState captions. Each instance is given a LunaUserWrapper when it is constructed.
 */
package luna.core.bizz.basicdata.user;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.util.bitbool.BitBoolUtil;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name = "LunaUser")
public class LunaUser extends LunaUserBase{
	private static final long serialVersionUID = 6710769343068188365L;

	private Long _lunaUserId;
	
	/**
	 * Cached order of the state captions used by the bool helpers; it is built on first use.
	 */
	private String[] _bitStateKeys;
	
	public LunaUser() {
		setEntityWrapper(new LunaUserWrapper(this));
	}
	
	@Id @GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "lunaUserId", unique = true, nullable = false)
	public Long getLunaUserId() {
		return _lunaUserId;
	}
	public void setLunaUserId(Long lunaUserId) {
		this._lunaUserId = lunaUserId;
	}

	@Override
	@Transient
	public String[] getBoolKeys() {
		if(_bitStateKeys == null){
			// Sorted by ascending enum value, and this order is the one the inherited bool helpers
			// index captions by.
			_bitStateKeys = BitBoolUtil.getSortedEnumKeysByValueASC(LunaUserState.class);
		}
		return _bitStateKeys;
	}
	
	public void setBool(LunaUserState state, boolean value){
		// Works through the caption, so the flag lands in bitState by way of the mapping
		// LunaUserBase sets up.
		setBool(state.getCaption(), value);
	}
	
	@Transient
	public boolean isBool(LunaUserState state){
		return isBool(state.getCaption());
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("LunaUser [_lunaUserId=");
		builder.append(_lunaUserId);
		builder.append(", _email=");
		builder.append(getEmail());
		builder.append(", _phone=");
		builder.append(getPhone());
		builder.append(", _name=");
		builder.append(getName());
		builder.append(", _password=");
		// The password is always printed as a fixed mask.
		builder.append("******");
		builder.append(", isAccountNonExpired=");
		builder.append(isAccountNonExpired());
		builder.append(", isAccountNonLocked=");
		builder.append(isAccountNonLocked());
		builder.append(", isEnabled=");
		builder.append(isEnabled());
		builder.append(", isCredentialsNonExpired=");
		builder.append(isCredentialsNonExpired());
		builder.append(", _bitState=");
		builder.append(getBitState());
		builder.append("]");
		return builder.toString();
	}

	@Transient
	public boolean isAccountNonExpired() {
		// LunaUserBean.addUser sets all four of these flags to true before the first save.
		return isBool(LunaUserState.isAccountNonExpired);
	}

	@Transient
	public boolean isAccountNonLocked() {
		return isBool(LunaUserState.isAccountNonLocked);
	}

	@Transient
	public boolean isCredentialsNonExpired() {
		return isBool(LunaUserState.isCredentialsNonExpired);
	}

	@Transient
	public boolean isEnabled() {
		return isBool(LunaUserState.isEnabled);
	}
}
