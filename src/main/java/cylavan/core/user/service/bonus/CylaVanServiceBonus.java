/*
 * JPA entity for one service bonus row in table CylaVanServiceBonus. The owning user id comes from
 * EntityWithUserId, and each row is tied to a customer, to a source record through fkey, to a
 * bonus type and to an amount. The type is persisted as an integer column and exposed as a
 * ServiceBonusType through transient accessors that convert in both directions. The @Id sits on a
 * getter, so JPA uses property access and maps the annotated getters, not the fields.
 */
package cylavan.core.user.service.bonus;

import java.math.BigDecimal;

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
@Table(name = "CylaVanServiceBonus")
public class CylaVanServiceBonus extends EntityWithUserId {

	private static final long serialVersionUID = 2065865937242806708L;
	private Long _cylaVanServiceBonusId;
	/**
	 * Starts at UNDEFINED's value, so a new record already holds an integer for the non-null type
	 * column.
	 */
	private int _serviceBonusTypeInt = ServiceBonusType.UNDEFINED.getValue();	
	private Long _fkey;			//cylaVanVip.cylaVanVipId or cylaVanBid.cylaVanBidId		
	private Long _customerId;	//用户
	private BigDecimal _amount;
	
	
	
	public CylaVanServiceBonus() {
		super();
		// The wrapper is attached in the no-arg constructor, so every instance gets one, including
		// instances the persistence provider creates when loading rows.
		setEntityWrapper(new CylaVanServiceBonusWrapper(this));
	}

	@Override
	public String toString() {
		return new StringBuilder("CylaVanServiceBonus [")
				.append("_cylaVanServiceBonusId=").append(_cylaVanServiceBonusId)
				.append(",_amount=").append(_amount)				
				.append(", _userId=").append(getUserId())
				.append(", _customerId=").append(_customerId)
				.append(", _fkey=").append(_fkey)
				.append(", _serviceBonusTypeInt=").append(_serviceBonusTypeInt)
				.append("]")
				.toString();
	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "cylaVanServiceBonusId", unique = true, nullable = false)
	public Long getCylaVanServiceBonusId() {
		return _cylaVanServiceBonusId;
	}

	public void setCylaVanServiceBonusId(Long cylaVanServiceBonusId) {
		this._cylaVanServiceBonusId = cylaVanServiceBonusId;
	}

	@Column(name = "serviceBonusTypeInt", nullable = false)
	public int getServiceBonusTypeInt() {
		return _serviceBonusTypeInt;
	}

	public void setServiceBonusTypeInt(int serviceBonusTypeInt) {
		this._serviceBonusTypeInt = serviceBonusTypeInt;
	}

	/**
	 * Marked transient so only serviceBonusTypeInt is mapped; the UNDEFINED constant is only the
	 * receiver for the integer-to-enum lookup.
	 */
	@Transient
	public ServiceBonusType getServiceBonusType() {
		return ServiceBonusType.UNDEFINED.getEnum(getServiceBonusTypeInt());
	}

	/**
	 * A null argument throws NullPointerException, because getValue is called on it.
	 */
	public void setServiceBonusType(ServiceBonusType serviceBonusType) {
		setServiceBonusTypeInt(serviceBonusType.getValue());
	}

	@Column(name = "fkey", nullable = false)
	public Long getFkey() {
		return _fkey;
	}

	public void setFkey(Long fkey) {
		this._fkey = fkey;
	}

	@Column(name = "customerId", nullable = false)
	public Long getCustomerId() {
		return _customerId;
	}

	public void setCustomerId(Long customerId) {
		this._customerId = customerId;
	}

	/**
	 * Up to 18 digits in total, 2 of them after the decimal point.
	 */
	@Column(name = "amount", nullable = false, precision = 18, scale = 2)
	public BigDecimal getAmount() {
		return _amount;
	}

	public void setAmount(BigDecimal amount) {
		this._amount = amount;
	}

}
