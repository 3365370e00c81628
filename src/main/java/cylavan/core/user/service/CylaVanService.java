/*
 * JPA entity holding one service account's profile: owning user, a state stored as an int,
 * nickname, motto, and a 64-bit column of boolean flags. Mapping annotations sit on the getters,
 * so JPA reads and writes through them. Flags are set and read through ServiceAttribute captions.
 * The inherited bool support stores them in bitState via the getLongValueFor1_64 hooks.
 */
package cylavan.core.user.service;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.core.bizz.basicdata.user.EntityWithUserIdUnique;
import luna.util.bitbool.BitBoolUtil;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name = "CylaVanService")
public class CylaVanService extends EntityWithUserIdUnique
{
	private static final long serialVersionUID = -8764400309376763366L;

	private Long _cylaVanServiceId;

	/**
	 * Starts at ServiceState.UNDEFINED's value, so a new row always has a valid state for the
	 * non-null column.
	 */
	private int _stateInt = ServiceState.UNDEFINED.getValue();

	private String _nickName;
	private String _motto;

	/**
	 * Starts at 0, so every flag is false until set; the column is non-null.
	 */
	private Long _bitState = 0L;
	/**
	 * Not mapped; caches the flag key order computed in getBoolKeys.
	 */
	private String[] _bitStateKeys;
	
	/**
	 * Every instance gets its wrapper at construction.
	 */
	public CylaVanService()
	{
		setEntityWrapper(new CylaVanServiceWrapper(this));
	}

	@Override
	public String toString()
	{
		return new StringBuilder("CylaVanService [_cylaVanServiceId=").append(_cylaVanServiceId).append(", userId=")
				.append(getUserId()).append(", state=").append(getState().getCaption()).append(", _motto=")
				.append(_motto).append(", _nickName=").append(_nickName).append("]").toString();
	}

	@Column(name = "bitState", nullable = false)
	public Long getBitState()
	{
		return _bitState;
	}

	public void setBitState(Long bitState)
	{
		this._bitState = bitState;
	}

	/**
	 * Keys are ordered by ServiceAttribute value, ascending, not by declaration order. They are
	 * computed once per instance.
	 */
	@Override
	@Transient
	public String[] getBoolKeys()
	{
		if (_bitStateKeys == null)
		{
			_bitStateKeys = BitBoolUtil.getSortedEnumKeysByValueASC(ServiceAttribute.class);
		}

		return _bitStateKeys;
	}

	/**
	 * Uses the enum's caption as the key, so captions must match the keys from getBoolKeys.
	 */
	public void setBool(ServiceAttribute state, boolean value)
	{
		setBool(state.getCaption(), value);
	}

	@Transient
	public boolean isBool(ServiceAttribute state)
	{
		return isBool(state.getCaption());
	}

	/**
	 * This hook and its setter connect the inherited flag storage to the bitState column.
	 */
	@Override
	@Transient
	protected Long getLongValueFor1_64()
	{
		return getBitState();
	}

	@Override
	protected void setLongValueFor1_64(Long longValue)
	{
		setBitState(longValue);
	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "cylaVanServiceId", unique = true, nullable = false)
	public Long getCylaVanServiceId()
	{
		return _cylaVanServiceId;
	}

	public void setCylaVanServiceId(Long cylaVanServiceId)
	{
		_cylaVanServiceId = cylaVanServiceId;
	}

	@Column(name = "stateInt", nullable = false)
	public int getStateInt()
	{
		return _stateInt;
	}

	public void setStateInt(int state)
	{
		this._stateInt = state;
	}

	/**
	 * Derived from stateInt on each call; marked transient so no extra column is mapped.
	 */
	@Transient
	public ServiceState getState()
	{
		return ServiceState.UNDEFINED.getEnum(getStateInt());
	}

	public void setState(ServiceState state)
	{
		setStateInt(state.getValue());
	}

	/**
	 * The length 15 matches the upper bound checkNickname in CylaVanServiceBean enforces; motto's
	 * 256 likewise matches checkMotto.
	 */
	@Column(name = "nickName", nullable = false, length = 15)
	public String getNickName()
	{
		return _nickName;
	}

	public void setNickName(String nickName)
	{
		this._nickName = nickName;
	}

	@Column(name = "motto", nullable = false, length = 256)
	public String getMotto()
	{
		return _motto;
	}

	public void setMotto(String motto)
	{
		this._motto = motto;
	}
}
