package cylavan.core.fund.account.experience;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import cylavan.core.fund.account.CylaVanAccountAmount;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name = "CylaVanAccountExperience")
public class CylaVanAccountExperience extends CylaVanAccountAmount {

	private static final long serialVersionUID = 2421700162512344952L;

	/**
	 * The logic casts this entity's wrapper to CylaVanAccountExperienceWrapper, so every instance
	 * must get one here.
	 */
	public CylaVanAccountExperience() {
		super();
		this.setEntityWrapper(new CylaVanAccountExperienceWrapper(this));
	}

	@Override
	public String toString() {
		return new StringBuilder("CylaVanAccountExperience [ _cylaVanAccountExperienceId=").append(_cylaVanAccountExperienceId).append(", _userId=").append(getUserId())
				.append(", _availableAmount=").append(getAvailableAmount()).append(", _frozenAmount=").append(getFrozenAmount()).append("]").toString();
	}

	/**
	 * The id is mapped on this accessor pair, so the property name follows the accessors while the
	 * column stays cylaVanAccountExperienceId.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "cylaVanAccountExperienceId", unique = true, nullable = false)
	public Long getCylaVanAccountRechargeId() {
		return _cylaVanAccountExperienceId;
	}

	public void setCylaVanAccountRechargeId(Long cylaVanAccountRechargeId) {
		this._cylaVanAccountExperienceId = cylaVanAccountRechargeId;
	}

	// fields ////////////////////////////////////
	private Long _cylaVanAccountExperienceId;

}
