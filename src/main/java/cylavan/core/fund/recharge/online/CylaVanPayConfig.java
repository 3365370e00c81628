/*
 * Persisted configuration of one online payment system for a user: merchant id, signing key and
 * two extra info strings. The pay system is stored as an int column and exposed as a PaySystemType
 * through a transient accessor pair. The web bean and logic in this package create and edit these
 * rows.
 */
package cylavan.core.fund.recharge.online;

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
@Table(name = "CylaVanPayConfig")
public class CylaVanPayConfig
	extends EntityWithUserId
{
	private static final long serialVersionUID = 2990702615094400643L;
	public CylaVanPayConfig()
	{
		// Every instance gets its wrapper attached at construction, before any property is set.
		this.setEntityWrapper(new CylaVanPayConfigWrapper(this));
	}

	private Long _cylaVanPayConfigId;
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "cylaVanPayConfigId", unique = true, nullable = false)
	public Long getCylaVanPayConfigId()
	{
		return _cylaVanPayConfigId;
	}
	public void setCylaVanPayConfigId(Long cylaVanPayConfigId)
	{
		_cylaVanPayConfigId = cylaVanPayConfigId;
	}

	/**
	 * New configs start with the UNDEFINED pay system's int value until a real system is set.
	 */
	private int _paySystemInt = PaySystemType.UNDEFINED.getValue();
	@Column(name = "paySystemInt", nullable = false)
	public int getPaySystemInt()
	{
		return _paySystemInt;
	}
	public void setPaySystemInt(int paySystemInt)
	{
		_paySystemInt = paySystemInt;
	}

	/**
	 * Transient, so it has no column of its own: it converts paySystemInt to and from the enum.
	 * Reading calls getEnum on the UNDEFINED constant to map the stored int back to a constant,
	 * and writing stores the constant's int value.
	 */
	@Transient
	public PaySystemType getPaySystem()
	{
		return PaySystemType.UNDEFINED.getEnum(getPaySystemInt()) ;
	}
	public void setPaySystem(PaySystemType paySystem)
	{
		setPaySystemInt(paySystem.getValue());
	}

	private String _merchantId;
	/**
	 * The column allows 1000 characters, but the config bean only accepts merchant ids of 1 to 100
	 * trimmed characters.
	 */
	@Column(name = "merchantId", nullable = false, length = 1000)
	public String getMerchantId()
	{
		return _merchantId;
	}

	public void setMerchantId(String merchantId)
	{
		this._merchantId = merchantId;
	}

	private String _signKey;
	/**
	 * The column allows 1000 characters, while the bean accepts 1 to 256 trimmed characters.
	 */
	@Column(name = "signKey", nullable = false, length = 1000)
	public String getSignKey()
	{
		return _signKey;
	}

	public void setSignKey(String signKey)
	{
		this._signKey = signKey;
	}

	/**
	 * Optional extras: they default to empty strings because their columns are non-null.
	 */
	private String _exInfo1 = "";
	@Column(name = "exInfo1", nullable = false, length = 1000)
	public String getExInfo1()
	{
		return _exInfo1;
	}

	public void setExInfo1(String exInfo1)
	{
		this._exInfo1 = exInfo1;
	}

	private String _exInfo2 = "";
	@Column(name = "exInfo2", nullable = false, length = 1000)
	public String getExInfo2()
	{
		return _exInfo2;
	}

	public void setExInfo2(String exInfo2)
	{
		this._exInfo2 = exInfo2;
	}

}
