/*
 * JPA entity with one row per points award, holding user, points, kind stored as an int, a foreign
 * key and a note. Mapping is by property access, because the annotations sit on the getters. The
 * kind is kept as an int column and exposed as a UserIntegralType through a transient getter.
 * Unknown ints read back as UNDEFINED. The constructor attaches a wrapper so display code can
 * reach the extra note helpers.
 */
package cylavan.core.user.integral.detail;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.core.bizz.basicdata.user.EntityWithUserId;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name = "CylaVanUserIntegralDetail")
public class CylaVanUserIntegralDetail extends EntityWithUserId {
	private static final long serialVersionUID = 6834254536264682301L;

	public CylaVanUserIntegralDetail() {
		this.setEntityWrapper(new CylaVanUserIntegralDetailWrapper(this));
	}

	@Override
	public String toString() {
		// getUserIntegralType never returns null here, because unknown ints map to UNDEFINED.
		return "CylaVanUserIntegralDetail [_cylaVanUserIntegralDetailId=" + _cylaVanUserIntegralDetailId + ", _userId=" + this.getUserId() + ", _fkey=" + _fkey + ", _note=" + _note + ", _point=" + _point + ", _userIntegralType=" + this.getUserIntegralType().getCaption() + "]";
	}

	private Long _cylaVanUserIntegralDetailId;

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "cylaVanUserIntegralDetailId", unique = true, nullable = false)
	public Long getCylaVanUserIntegralDetailId() {
		return _cylaVanUserIntegralDetailId;
	}

	public void setCylaVanUserIntegralDetailId(Long value) {
		_cylaVanUserIntegralDetailId = value;
	}

	private int _point = 0;

	@Column(name = "point", nullable = false)
	public int getPoint() {
		return _point;
	}

	public void setPoint(int value) {
		_point = value;
	}

	/**
	 * Defaults to UNDEFINED's value, 0, so a row saved without a kind reads back as UNDEFINED.
	 */
	private int _userIntegralTypeInt = UserIntegralType.UNDEFINED.getValue();

	@Column(name = "userIntegralTypeInt", nullable = false)
	public int getUserIntegralTypeInt() {
		return _userIntegralTypeInt;
	}

	public void setUserIntegralTypeInt(int value) {
		_userIntegralTypeInt = value;
	}

	/**
	 * Not a column. It is derived from the int each time, and any unrecognised int gives
	 * UNDEFINED.
	 */
	@Transient
	public UserIntegralType getUserIntegralType() {
		return UserIntegralType.UNDEFINED.getEnum(this.getUserIntegralTypeInt());
	}

	/**
	 * Only the int is stored, so the int and enum views always agree. A null value throws here.
	 */
	public void setUserIntegralType(UserIntegralType value) {
		this.setUserIntegralTypeInt(value.getValue());
	}

	/**
	 * Defaults to 0. For invest awards it carries the bid id.
	 */
	private Long _fkey = 0L;

	@Column(name = "fkey", nullable = false)
	public Long getFkey() {
		return _fkey;
	}

	public void setFkey(Long value) {
		_fkey = value;
	}

	/**
	 * The column allows 50 characters. The note defaults to empty, which matches the empty note
	 * set on invest awards.
	 */
	private String _note = "";

	@Column(name = "note", nullable = false, length = 50)
	public String getNote() {
		return _note;
	}

	public void setNote(String value) {
		_note = value;
	}

}
