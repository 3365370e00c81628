/*
 * JPA entity for one bank account a user has registered, mapped to the LunaBank table. Bank,
 * province and city are stored as int codes and read back through BankType and ChinesePlace
 * lookups. Flag states are packed into the single bitState long, which the bit-bool helpers reach
 * through getLongValueFor1_64 and keys named by LunaBankState captions.
 */
package luna.core.bizz.basicdata.bank;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.core.bizz.basicdata.user.EntityWithUserId;
import luna.core.bizz.basicdata.user.userdetail.ChinesePlace;
import luna.util.bitbool.BitBoolUtil;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name="LunaBank")
public class LunaBank extends EntityWithUserId
{
	private static final long serialVersionUID = -7233420768676630310L;
	
	private Long _lunaBankId;
	/**
	 * Defaults to UNDEFINED's code 0, so the non-null column has a value even if no bank is
	 * chosen.
	 */
	private int _bankTypeInt = BankType.UNDEFINED.getValue();
	
	private String _accountNumber;											// 账号

	private String _openingBank;                                      // 开户银行
	// ↓省份与市的具体地区，参考常量：ChinesePlace
	private int _provinceInt = ChinesePlace.UNDEFINED.getValue();
	private int _cityInt = ChinesePlace.UNDEFINED.getValue();
	
	/**
	 * Starts at 0 so the non-null column has a value before any flag is set.
	 */
	private Long _bitState = 0L;
	private String[] _bitStateKeys;
	
	public LunaBank()
	{
		// The wrapper is attached on every construction, including when JPA creates the entity
		// through this no-argument constructor.
		setEntityWrapper(new LunaBankWrapper(this));
	}
	
	@Transient
	public String[] getBoolKeys()
	{
		// The sorted key list is built on first call and cached per instance; @Transient keeps it
		// out of the table.
		if (_bitStateKeys == null)
		{
			_bitStateKeys = BitBoolUtil.getSortedEnumKeysByValueASC(LunaBankState.class);
		}
		return _bitStateKeys;
	}
	
	/**
	 * Flags are set and read by the state's caption, so captions act as the keys.
	 */
	public void setBool(LunaBankState state, boolean value)
	{
		setBool(state.getCaption(), value);
	}
	
	@Transient
	public boolean isBool(LunaBankState state)
	{
		return isBool(state.getCaption());
	}

	@Transient
	protected Long getLongValueFor1_64()
	{
		return this.getBitState();
	}
	
	protected void setLongValueFor1_64(Long longValue)
	{
		this.setBitState(longValue);
	}

	@Column(name = "bitState", nullable = false)
	public Long getBitState()
	{
		return _bitState;
	}

	public void setBitState(Long bitState)
	{
		_bitState = bitState;
	}
	
	@Id
	@GeneratedValue(strategy= GenerationType.AUTO)
	@Column(name="lunaBankId", unique=true, nullable=false)
	public Long getLunaBankId() {
		return _lunaBankId;
	}

	public void setLunaBankId(Long lunaBankId)
	{
		_lunaBankId = lunaBankId;
	}

	@Column(name="bankTypeInt", unique=false, nullable=false)
	public int getBankTypeInt()
	{
		return _bankTypeInt;
	}

	public void setBankTypeInt(int bankTypeInt)
	{
		_bankTypeInt = bankTypeInt;
	}

	/**
	 * Any code without a constant reads back as UNDEFINED; e.g. 99 gives UNDEFINED.
	 */
	@Transient
	public BankType getBankType()
	{
		return BankType.UNDEFINED.getEnum(getBankTypeInt());
	}

	/**
	 * Only the int code is stored; passing null throws when getValue is called.
	 */
	public void setBankType(BankType bankType)
	{
		setBankTypeInt(bankType.getValue());
	}
	
	/**
	 * Account number and opening bank have no defaults but map to non-null columns, so both must
	 * be set before saving.
	 */
	@Column(name = "accountNumber", nullable = false, length = 30)
	public String getAccountNumber()
	{
		return _accountNumber;
	}
	
	public void setAccountNumber(String accountNumber)
	{
		this._accountNumber = accountNumber;
	}
	
	@Column(name="openingBank", unique=false, nullable=false, length=50)
	public String getOpeningBank()
	{
		return _openingBank;
	}

	public void setOpeningBank(String openingBank)
	{
		_openingBank = openingBank;
	}
	
	@Column(name="provinceInt", unique=false, nullable=false)
	public int getProvinceInt()
	{
		return _provinceInt;
	}

	public void setProvinceInt(int provinceInt)
	{
		_provinceInt = provinceInt;
	}
	
	/**
	 * Derived from provinceInt through ChinesePlace and not persisted; getCity works the same way
	 * from cityInt.
	 */
	@Transient
	public String getProvince()
	{
		return ChinesePlace.UNDEFINED.getPlaceName(getProvinceInt());
	}
	
	@Column(name="cityInt", unique=false, nullable=false)
	public int getCityInt()
	{
		return _cityInt;
	}

	public void setCityInt(int cityInt)
	{
		_cityInt = cityInt;
	}
	
	@Transient
	public String getCity()
	{
		return ChinesePlace.UNDEFINED.getPlaceName(getCityInt());
	}
}
