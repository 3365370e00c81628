package cylavan.core.fund.account.receipt;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import cylavan.core.fund.account.CylaVanAccountAmount;

import org.springframework.stereotype.Repository;

/**
 * Receipt balance for a user, stored in table CylaVanAccountReceipt; the user and amount fields
 * come from CylaVanAccountAmount.
 */
@Repository
@Entity
@Table(name = "CylaVanAccountReceipt" )
public class CylaVanAccountReceipt extends CylaVanAccountAmount {
	private static final long serialVersionUID = 5538432011906628731L;
	
	private Long _cylaVanAccountReceiptId;

	public CylaVanAccountReceipt() {
		super();
		// Every instance gets its own wrapper, bound to this entity.
		setEntityWrapper(new CylaVanAccountReceiptWrapper(this));
	}
	
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append("CylaVanAccountReceipt [");
		sb.append(" _cylaVanAccountReceiptId=").append(_cylaVanAccountReceiptId);
		sb.append(", _userId=").append(this.getUserId());
		sb.append(", _availableAmount=").append(this.getAvailableAmount());
		sb.append(", _frozenAmount=").append(this.getFrozenAmount());
		sb.append("]");
		return sb.toString();
	}
	
	/**
	 * The id column is cylaVanAccountReceiptId; JPA reaches it through this getter and setter
	 * pair, so the two names must stay matched.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "cylaVanAccountReceiptId", unique = true, nullable = false )
	public Long getCylaVanAccountRechargeId(){
		return _cylaVanAccountReceiptId;
	}
	public void setCylaVanAccountRechargeId(Long cylaVanAccountRechargeId) {
		_cylaVanAccountReceiptId = cylaVanAccountRechargeId;
	}
}
