package cylavan.core.fund.account.recharge;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import cylavan.core.fund.account.CylaVanAccountAmount;

import org.springframework.stereotype.Repository;

/**
 * Recharge balance for a user, stored in table CylaVanAccountRecharge; the user and amount fields
 * come from CylaVanAccountAmount.
 */
@Repository
@Entity
@Table(name = "CylaVanAccountRecharge")
public class CylaVanAccountRecharge extends CylaVanAccountAmount {
	private static final long serialVersionUID = 344097170800634487L;
	
	private Long _cylaVanAccountRechargeId;
	
	public CylaVanAccountRecharge() {
		super();
		// Every instance gets its own wrapper, bound to this entity.
		setEntityWrapper(new CylaVanAccountRechargeWrapper(this));
	}
	
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("CylaVanAccountRecharge [ _cylaVanAccountRechargeId=").append(_cylaVanAccountRechargeId);
		sb.append(", _userId=").append(this.getUserId());
		sb.append(", _availableAmount=").append(this.getAvailableAmount());
		sb.append(", _frozenAmount=").append(this.getFrozenAmount());
		sb.append("]");
		return sb.toString();
	}
	
	/**
	 * The id column is cylaVanAccountRechargeId; JPA reaches it through this getter and setter
	 * pair, so the two names must stay matched.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "cylaVanAccountRechargeId", unique = true, nullable = false )
	public Long getCylaVanAccountRechargeId(){
		return _cylaVanAccountRechargeId;
	}
	public void setCylaVanAccountRechargeId(Long cylaVanAccountRechargeId) {
		_cylaVanAccountRechargeId = cylaVanAccountRechargeId;
	}
}
