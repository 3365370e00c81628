/*
 * Persists one restriction on a user as a row of table PelveVioBlack, holding an integer type code
 * and an optional reason of up to 500 characters; the user id comes from the parent class. The int
 * column is the stored form, and the enum accessors convert through PelveVioBlackType, so an
 * unknown code reads back as UNDEFINED.
 */
package pelvevio.black;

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
@Table(name = "PelveVioBlack")
public class PelveVioBlack extends EntityWithUserId {
	private static final long serialVersionUID = 6257080170961575916L;
	/**
	 * New records start at code 0, which the edit screen's type check rejects until a real type is
	 * chosen.
	 */
	private int _type = PelveVioBlackType.UNDEFINED.getValue();
	private String _reason;
	private Long _pelveVioBlackId;

	public PelveVioBlack() {
		super();
		// Each new instance gets a wrapper that can carry the matching user record for display.
		setEntityWrapper(new PelveVioBlackWrapper(this));
	}

	@Override
	public String toString() {
		return new StringBuilder("PelveVioBlack [_pelveVioBlackId=").append(_pelveVioBlackId).append(", _reason=").append(_reason)
				.append(", _type=").append(PelveVioBlackType.UNDEFINED.getEnum(_type).getCaption()).append("]").toString();
	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "pelveVioBlackId", unique = true, nullable = false)
	public Long getPelveVioBlackId() {
		return _pelveVioBlackId;
	}

	public void setPelveVioBlackId(Long pelveVioBlackId) {
		_pelveVioBlackId = pelveVioBlackId;
	}

	@Column(name = "reason", nullable = true, length = 500)
	public String getReason() {
		return _reason;
	}

	public void setReason(String reason) {
		_reason = reason;
	}

	@Column(name = "type", nullable = false)
	public int getType() {
		return _type;
	}

	public void setType(int type) {
		_type = type;
	}

	@Transient
	public PelveVioBlackType getPelveVioBlackType() {
		return PelveVioBlackType.UNDEFINED.getEnum(getType());
	}

	public void setPelveVioBlackType(PelveVioBlackType pelveVioBlackType) {
		setType(pelveVioBlackType.getValue());
	}
}
