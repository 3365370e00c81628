/*
 * Persistent record of which user referred a given user: it holds the referred user's id (through
 * its base class), the referrer's user id and a 64-bit flag word. The base class's bool methods
 * read and write bitState through getLongValueFor1_64 and setLongValueFor1_64, and they name each
 * bit by a UserReferrerAttribute caption. Data that comes from the cache rather than from columns
 * is kept on the CylaVanUserReferrerWrapper installed by the constructor.
 */
package cylavan.core.user.referrer;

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

/**
 * referrerId
 * 推荐人id
 *
 */
@Repository
@Entity
@Table(name = "CylaVanUserReferrer")
public class CylaVanUserReferrer extends EntityWithUserIdUnique {

	/**
	 * 序列化id
	 */
	private static final long serialVersionUID = -4595953051063501532L;

	private Long _cylaVanUserReferrerId;
	private Long _referrerId;
	/**
	 * Starts at 0 so that every flag reads false and a new row satisfies the not-null bitState
	 * column.
	 */
	private Long _bitState = 0L;
	/**
	 * Filled on the first getBoolKeys call and then reused. It is not a column, because the
	 * mapping annotations sit on the getters.
	 */
	private String[] _bitStateKeys;

	public CylaVanUserReferrer() {
		super();
		// The logic class casts getEntityWrapper() to CylaVanUserReferrerWrapper, so this wrapper
		// must be installed in every instance.
		setEntityWrapper(new CylaVanUserReferrerWrapper(this));
	}

	@Override
	public String toString() {
		return new StringBuilder("CylaVanUserReferrer [").append("_bitState=").append(_bitState)
				.append(", _cylaVanUserReferrerId=").append(_cylaVanUserReferrerId).append(", _referrerId=")
				.append(_referrerId).append("]").toString();

	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "cylaVanUserReferrerId", unique = true, nullable = false)
	public Long getCylaVanUserReferrerId() {
		return _cylaVanUserReferrerId;
	}

	public void setCylaVanUserReferrerId(Long cylaVanUserReferrerId) {
		_cylaVanUserReferrerId = cylaVanUserReferrerId;
	}

	@Column(name = "referrerId", nullable = false)
	public Long getReferrerId() {
		return _referrerId;
	}

	public void setReferrerId(Long referrerId) {
		_referrerId = referrerId;
	}

	@Column(name = "bitState", nullable = false)
	public Long getBitState() {
		return _bitState;
	}

	public void setBitState(Long bitState) {
		_bitState = bitState;
	}

	@Transient
	@Override
	public String[] getBoolKeys() {
		// Computed once per instance without locking, so concurrent first calls may each compute
		// the array; the last one to finish wins.
		if (_bitStateKeys == null) {
			_bitStateKeys = BitBoolUtil
					.getSortedEnumKeysByValueASC(cylavan.core.user.referrer.UserReferrerAttribute.class);
		}
		return _bitStateKeys;
	}

	/**
	 * Looks up the flag by the caption of a UserReferrerAttribute, as getBoolKeys names the bits.
	 */
	public void setBool(UserReferrerAttribute state, boolean value) {
		// The caption is the key the bit word understands, so a constant and its caption select
		// the same bit.
		setBool(state.getCaption(), value);
	}

	@Transient
	public boolean isBool(UserReferrerAttribute state) {
		return isBool(state.getCaption());
	}

	@Transient
	@Override
	protected Long getLongValueFor1_64() {
		return getBitState();
	}

	@Override
	protected void setLongValueFor1_64(Long longValue) {
		setBitState(longValue);
	}

}
