/*
 * Maps one ledger row of a user's funds to a table: the signed amount, the balance stored beside
 * it, a type kept as an int code, and an fkey column, with the user id coming from
 * EntityWithUserId. The JPA annotations sit on the getters, so persistence reads and writes the
 * row through these accessors. The enum view of the type is derived from the stored int on every
 * call and is never mapped. Each new instance builds a CylaVanFundTallyWrapper over itself to hold
 * display-only data.
 */
package cylavan.core.fund.tally;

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
@Table(name = "CylaVanFundTally")
public class CylaVanFundTally extends EntityWithUserId {

	private static final long serialVersionUID = -4382404514297796030L;

	private Long _cylaVanFundTallyId;

	/**
	 * foreign key
	 */
	private Long _fkey = 0l;

	/**
	 * Starts at UNDEFINED's code, so a new row has a valid value for the non-null type column
	 * before setFundTally is called.
	 */
	private int _fundTallyTypeInt = FundTallyType.UNDEFINED.getValue();

	/**
	 * Amount and balance start at -1 rather than null, so both non-null money columns hold a value
	 * even if a caller never sets them.
	 */
	private BigDecimal _amount = BigDecimal.ONE.negate();

	private BigDecimal _balance = BigDecimal.ONE.negate();

	/**
	 * Constructor
	 */
	public CylaVanFundTally() {
		super();
		// The wrapper is created here and keeps a reference to this entity, so its formatted
		// getters always read the entity's current values.
		setEntityWrapper(new CylaVanFundTallyWrapper(this));
	}

	@Override
	public String toString() {
		return new StringBuilder("CylaVanFundTally [_amount=")
				.append(_amount)
				.append(", _fundTallyType=")
				.append(getFundTallyType().getCaption())
				.append(", _userId=")
				.append(getUserId())
				.append(", _balance=")
				.append(_balance)
				.append(", _cylaVanFundTallyId=")
				.append(_cylaVanFundTallyId)
				.append(", _fkey=")
				.append(_fkey)
				.append("]")
				.toString();
	}


	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "cylaVanFundTallyId", unique = true, nullable = false)
	public Long getCylaVanFundTallyId() {
		return _cylaVanFundTallyId;
	}

	public void setCylaVanFundTallyId(Long cylaVanFundTallyId) {
		_cylaVanFundTallyId = cylaVanFundTallyId;
	}

	@Column(name = "fkey", nullable = false)
	public Long getFkey() {
		return _fkey;
	}

	public void setFkey(Long fkey) {
		_fkey = fkey;
	}

	@Column(name = "fundTallyTypeInt", nullable = false)
	public int getFundTallyTypeInt() {
		return _fundTallyTypeInt;
	}

	public void setFundTallyTypeInt(int fundTallyTypeInt) {
		_fundTallyTypeInt = fundTallyTypeInt;
	}

	/**
	 * Transient keeps this enum view out of the table; it is rebuilt from fundTallyTypeInt through
	 * UNDEFINED.getEnum on each call, so it always follows the stored code.
	 */
	@Transient
	public FundTallyType getFundTallyType() {
		return FundTallyType.UNDEFINED.getEnum(getFundTallyTypeInt());
	}

	/**
	 * Only stores the enum's int code; the enum itself is never kept in a field.
	 */
	public void setFundTally(FundTallyType fundTallyType) {
		setFundTallyTypeInt(fundTallyType.getValue());
	}

	/**
	 * precision 18 with scale 2 allows at most 16 digits before the decimal point and 2 after it.
	 */
	@Column(name = "amount", nullable = false, precision = 18, scale = 2)
	public BigDecimal getAmount() {
		return _amount;
	}

	public void setAmount(BigDecimal amount) {
		_amount = amount;
	}

	@Column(name = "balance", nullable = false, precision = 18, scale = 2)
	public BigDecimal getBalance() {
		return _balance;
	}

	public void setBalance(BigDecimal balance) {
		_balance = balance;
	}
}
