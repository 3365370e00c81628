package cylavan.core.user;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.util.Const;
import luna.util.bitbool.BitBoolUtil;

import org.springframework.stereotype.Repository;

/**
 * Entity for P2P users; the boolean flags live as bits of the inherited bit state and are keyed by
 * CylaVanUserState captions.
 */
@Repository
@Entity
@Table(name = "CylaVanUser")
public class CylaVanUser extends LunaUserBase {
	private static final long serialVersionUID = 2604304535737968728L;

	private Long _cylaVanUserId;

	/**
	 * Defaults to empty rather than null; the column holds at most 60 characters.
	 */
	private String _tradePassword = ""; // 用户交易密码,60字密文
	/**
	 * Both extra bit states start at zero because their columns are non-null.
	 */
	private Long _bitState2 = Const.LONG_ZERO;
	private Long _bitState3 = Const.LONG_ZERO;
	/**
	 * New users default to the NATIVE source.
	 */
	private int _sourceInt = UserSource.NATIVE.getValue(); 

	public CylaVanUser() {
	    // toString casts this wrapper back to CylaVanUserWrapper, so any replacement must keep
	    // that type.
	    setEntityWrapper(new CylaVanUserWrapper(this));
	}

	/**
	 * Cache of the flag keys, filled on first use and not persisted.
	 */
	private String[] _bitStateKeys;

	/**
	 * The login password is printed only as a mask, and the trade password is left out.
	 */
	@Override
	public String toString() {
		CylaVanUserWrapper wrapper = (CylaVanUserWrapper) getEntityWrapper();
		return new StringBuilder()
				.append("CylaVanUser [_cylaVanUserId=").append(_cylaVanUserId)
				.append(", name= ").append(getName())
				.append(", email=").append(getEmail())
				.append(", phone=").append(getPhone())
				.append(", name=").append(getName())
	            .append(", password=******")
	            .append(", isHasTradePassword=").append(wrapper.isHasTradePassword())
	            .append(", isAuthedIdentity=").append(wrapper.isAuthedIdentity())
	            .append(", isHasSpecialRealName=").append(wrapper.isHasSpecialRealName())
	            .append(", isLockedRealName=").append(wrapper.isLockedRealName())
	            .append(", isHasEmail=").append(wrapper.isHasEmail())
	            .append(", isHasImage=").append(wrapper.isHasImage())
	            .append(", isNeedToActivatedByMobile=").append(wrapper.isNeedToActivatedByMobile())
	            .append(", isAccountNonExpired=").append(isAccountNonExpired())
	            .append(", isAccountNonLocked=").append(isAccountNonLocked())
	            .append(", isEnabled=").append(isEnabled())
	            .append(", isCredentialsNonExpired=").append(isCredentialsNonExpired())
	            .append(", bitState= ").append(getBitState())
				.append(", _bitState2=").append(_bitState2)
				.append(", _bitState3=").append(_bitState3)
				.append(", source=").append(_sourceInt)
				.append("]")
				.toString();
	}

	@Column(name = "sourceInt", nullable = false)
	public int getSourceInt() {
		return _sourceInt;
	}

	public void setSourceInt(int sourceInt) {
		_sourceInt = sourceInt;
	}
	
	@Transient
	public UserSource getSource() {
		// Derived from sourceInt and not mapped to its own column.
		return UserSource.UNDEFINED.getEnum(getSourceInt());
	}
	
	public void setSource(UserSource source) {
		// A null source throws NullPointerException.
		setSourceInt(source.getValue());
	}

	@Column(name = "tradePassword", length = 60)
	public String getTradePassword() {
		return _tradePassword;
	}

	public void setTradePassword(String tradePassword) {
		_tradePassword = tradePassword;
	}

	@Column(name = "bitState2", nullable = false)
	public Long getBitState2() {
		return _bitState2;
	}

	public void setBitState2(Long bitState2) {
		_bitState2 = bitState2;
	}

	@Column(name = "bitState3", nullable = false)
	public Long getBitState3() {
		return _bitState3;
	}

	public void setBitState3(Long bitState3) {
		_bitState3 = bitState3;
	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "cylaVanUserId", unique = true, nullable = false)
	public Long getCylaVanUserId() {
		return _cylaVanUserId;
	}

	public void setCylaVanUserId(Long cylaVanUserId) {
		_cylaVanUserId = cylaVanUserId;
	}

	@Override
	@Transient
	public String[] getBoolKeys() {
		// Built once per instance, sorted by enum value in ascending order; later calls return the
		// same array.
		if (_bitStateKeys == null) {
			_bitStateKeys = BitBoolUtil.getSortedEnumKeysByValueASC(CylaVanUserState.class);
		}
		return _bitStateKeys;
	}

	public void setBool(CylaVanUserState state, boolean value) {
		// Flags are addressed by the enum caption, so renaming a caption changes which key is read
		// or written.
		setBool(state.getCaption(), value);
	}

	@Transient
	public boolean isBool(CylaVanUserState state) {
		return isBool(state.getCaption());
	}

	/**
	 * Indicates whether the user's account has expired. An expired account
	 * cannot be authenticated.
	 * 
	 * @return true if the user's account is valid (ie non-expired), false if no
	 *         longer valid (ie expired)
	 */
	@Transient
	public boolean isAccountNonExpired() {
		// This and the three checks below read bits of the bit state; none has a column of its
		// own.
		return isBool(CylaVanUserState.isAccountNonExpired);
	}

	/**
	 * Indicates whether the user is locked or unlocked. A locked user cannot be
	 * authenticated.
	 * 
	 * @return true if the user is not locked, false otherwise
	 */
	@Transient
	public boolean isAccountNonLocked() {
		return isBool(CylaVanUserState.isAccountNonLocked);
	}

	/**
	 * Indicates whether the user's credentials (password) has expired. Expired
	 * credentials prevent authentication.
	 * 
	 * @return true if the user's credentials are valid (ie non-expired), false
	 *         if no longer valid (ie expired)
	 */
	@Transient
	public boolean isCredentialsNonExpired() {
		return isBool(CylaVanUserState.isCredentialsNonExpired);
	}

	/**
	 * Indicates whether the user is enabled or disabled. A disabled user cannot
	 * be authenticated.
	 * 
	 * @return true if the user is enabled, false otherwise
	 */
	@Transient
	public boolean isEnabled() {
		return isBool(CylaVanUserState.isEnabled);
	}
}
