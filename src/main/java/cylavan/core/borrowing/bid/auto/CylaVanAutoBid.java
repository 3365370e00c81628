/*
 * Persists one user's auto-bid settings as a JPA entity: an amount and amount bounds, borrow-rate
 * and reward-rate bounds, day and month bounds, a repayment-type string and an availability
 * window. All on/off flags share the single bitState column. The base class reads and writes that
 * word through getLongValueFor1_64 and setLongValueFor1_64 and gets the flag captions from
 * getBoolKeys, while setBool and isBool here turn an AutoBidState into its caption. The window is
 * kept as two long columns, with Date views converted by DateUtil.
 */
package cylavan.core.borrowing.bid.auto;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.core.bizz.basicdata.user.EntityWithUserIdUnique;
import luna.util.DateUtil;
import luna.util.MiscUtil;
import luna.util.bitbool.BitBoolUtil;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name = "CylaVanAutoBid")
public class CylaVanAutoBid extends EntityWithUserIdUnique
{
	private static final long serialVersionUID = 2095568240179284518L;
	private Long _cylaVanAutoBidId;// 编号
	/**
	 * Packed word for every AutoBidState flag; it starts at 0L and is assigned only in
	 * setBitState, whether called directly or via setLongValueFor1_64.
	 */
	private Long _bitState = 0L; // 状态标志位
	private BigDecimal _amount = BigDecimal.ZERO;
	private BigDecimal _minAmount = BigDecimal.ZERO;// 最小金额
	private BigDecimal _maxAmount = BigDecimal.ZERO;// 最大金额
	private BigDecimal _minBorrowRate = BigDecimal.ZERO;// 最小的借款年利率
	private BigDecimal _maxBorrowRate = BigDecimal.ZERO;// 最大的借款年利率
	private BigDecimal _minRewarRate = BigDecimal.ZERO;// 最小的奖励比例
	private BigDecimal _maxRewarRate = BigDecimal.ZERO;// 最大的奖励比例
	private int _minBorrowDay = 0;// 最小借款天数
	private int _maxBorrowDay = 0;// 最大借款天数
	private int _minBorrowMonth = 0;// 最小借款月数
	private int _maxBorrowMonth = 0;// 最大借款月数
	private String _borrowReturnTypeStr = ""; // 还款方式
	private Long _minAvailableDateLong = 0L;// 最早使用时间
	private Long _maxAvailableDateLong = 0L;// 最晚使用时间
	/**
	 * Cache for getBoolKeys; null until the first call on this instance, and not persisted because
	 * that getter is transient.
	 */
	private String[] _bitStateKeys;// 保存KEY列表，首次读取后会被赋值

	public CylaVanAutoBid()
	{
		super();
		// Each new instance gets a CylaVanAutoBidWrapper bound to itself and handed to the base
		// class through setEntityWrapper.
		this.setEntityWrapper(new CylaVanAutoBidWrapper(this));
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		sb.append("CylaVanAutoBid [");
		sb.append("_amount=" + _amount + ", ");
		sb.append("_cylaVanAutoBidId=" + _cylaVanAutoBidId + ", ");
		// Flags are printed via isBool, so each goes through the caption lookup rather than
		// reading _bitState directly.
		sb.append("是否启用=" + isBool(AutoBidState.IS_ENABLED) + ", ");
		sb.append("是否使用有效时间段=" + isBool(AutoBidState.HAS_AVAILABLE_DATE_TIME) + ", ");
		sb.append("是否有金额上下限=" + isBool(AutoBidState.HAS_AMOUNT_LIMIT) + ", ");
		sb.append("是否余额全投不接受金额调整=" + isBool(AutoBidState.MUST_ALL_BALANCE) + ", ");
		sb.append("是否有年利率上下限=" + isBool(AutoBidState.HAS_BORROW_RATE_LIMIT) + ", ");
		sb.append("是否有借款天数上下限=" + isBool(AutoBidState.HAS_BORROW_DAY_LIMIT) + ", ");
		sb.append("是否有借款月数上下限=" + isBool(AutoBidState.HAS_BORROW_MONTH_LIMIT) + ", ");
		sb.append("_bitState=" + _bitState + ", ");
		sb.append("_borrowReturnTypeStr=" + _borrowReturnTypeStr + ", ");
		sb.append("_maxAmount=" + _maxAmount + ", ");
		sb.append("minAvailableDate=" + DateUtil.getDateFull(this.getMinAvailableDate()) + ", ");
		sb.append("maxAvailableDateLong=" + DateUtil.getDateFull(this.getMaxAvailableDate()) + ", ");
		sb.append("_maxBorrowDay=" + _maxBorrowDay + ", ");
		sb.append("_maxBorrowMonth=" + _maxBorrowMonth + ", ");
		sb.append("_maxBorrowRate=" + _maxBorrowRate + ", ");
		sb.append("_minAmount=" + _minAmount + ", ");
		sb.append("_minBorrowDay=" + _minBorrowDay + ", ");
		sb.append("_minBorrowMonth=" + _minBorrowMonth + ", ");
		sb.append("_minBorrowRate=" + _minBorrowRate + "");
		sb.append("]");

		return sb.toString();
	}

	@Override
	@Transient
	protected Long getLongValueFor1_64()
	{
		return this.getBitState();
	}

	@Override
	protected void setLongValueFor1_64(Long longValue)
	{
		this.setBitState(longValue);
	}

	/**
	 * Fills the cache on the first call and returns the same array on every later call, so callers
	 * share one array per instance and must not change its contents.
	 */
	@Override
	@Transient
	public String[] getBoolKeys()
	{
		// 以赋值过的情况下。不要再计算了
		if (_bitStateKeys == null)
		{
			_bitStateKeys = BitBoolUtil.getSortedEnumKeysByValueASC(AutoBidState.class);
		}
		return _bitStateKeys;
	}

	/**
	 * 设定bitBool值
	 * 
	 * @param key
	 * @param value
	 */
	public void setBool(AutoBidState key, boolean value)
	{
		// Passes the caption to the base class's String overload, so a flag is identified by its
		// caption text, not by its enum value.
		this.setBool(key.getCaption(), value);
	}

	@Transient
	public boolean isBool(AutoBidState key)
	{
		return this.isBool(key.getCaption());
	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "cylaVanAutoBidId", unique = true, nullable = false)
	public Long getCylaVanAutoBidId()
	{
		return this._cylaVanAutoBidId;
	}

	public void setCylaVanAutoBidId(Long cylaVanAutoBidId)
	{
		this._cylaVanAutoBidId = cylaVanAutoBidId;
	}

	@Column(name = "bitState", nullable = false)
	public Long getBitState()
	{
		return this._bitState;
	}

	public void setBitState(Long bitState)
	{
		this._bitState = bitState;
	}

	/**
	 * The getter returns the value normalized by MiscUtil.getBigDecimalMoney, while the setter
	 * stores its argument as given; under property access the persisted value is the getter's
	 * result.
	 */
	@Column(name = "amount", nullable = false, precision = 18, scale = 2)
	public BigDecimal getAmount()
	{
		return MiscUtil.getBigDecimalMoney(this._amount);
	}

	public void setAmount(BigDecimal amount)
	{
		this._amount = amount;
	}

	@Column(name = "minAmount", nullable = false, precision = 18, scale = 2)
	public BigDecimal getMinAmount()
	{
		return MiscUtil.getBigDecimalMoney(this._minAmount);
	}

	public void setMinAmount(BigDecimal minAmount)
	{
		this._minAmount = minAmount;
	}

	@Column(name = "maxAmount", nullable = false, precision = 18, scale = 2)
	public BigDecimal getMaxAmount()
	{
		return MiscUtil.getBigDecimalMoney(this._maxAmount);
	}

	public void setMaxAmount(BigDecimal maxAmount)
	{
		this._maxAmount = maxAmount;
	}

	@Column(name = "minBorrowRate", nullable = false, precision = 16, scale = 4)
	public BigDecimal getMinBorrowRate()
	{
		return MiscUtil.getBigDecimalRate(this._minBorrowRate);
	}

	public void setMinBorrowRate(BigDecimal minBorrowRate)
	{
		this._minBorrowRate = minBorrowRate;
	}

	/**
	 * Reward rates are returned exactly as stored, while the borrow-rate getters pass their values
	 * through MiscUtil.getBigDecimalRate.
	 */
	@Column(name = "minRewarRate", nullable = false, precision = 16, scale = 4)
	public BigDecimal getMinRewarRate()
	{
		return this._minRewarRate;
	}

	public void setMinRewarRate(BigDecimal minRewarRate)
	{
		this._minRewarRate = minRewarRate;
	}

	@Column(name = "maxRewarRate", nullable = false, precision = 16, scale = 4)
	public BigDecimal getMaxRewarRate()
	{
		return this._maxRewarRate;
	}

	public void setMaxRewarRate(BigDecimal maxRewarRate)
	{
		this._maxRewarRate = maxRewarRate;
	}

	@Column(name = "maxBorrowRate", nullable = false, precision = 16, scale = 4)
	public BigDecimal getMaxBorrowRate()
	{
		return MiscUtil.getBigDecimalRate(this._maxBorrowRate);
	}

	public void setMaxBorrowRate(BigDecimal maxBorrowRate)
	{
		this._maxBorrowRate = maxBorrowRate;
	}

	@Column(name = "minBorrowDay", nullable = false)
	public int getMinBorrowDay()
	{
		return this._minBorrowDay;
	}

	public void setMinBorrowDay(int minBorrowDay)
	{
		this._minBorrowDay = minBorrowDay;
	}

	@Column(name = "maxBorrowDay", nullable = false)
	public int getMaxBorrowDay()
	{
		return this._maxBorrowDay;
	}

	public void setMaxBorrowDay(int maxBorrowDay)
	{
		this._maxBorrowDay = maxBorrowDay;
	}

	@Column(name = "minBorrowMonth", nullable = false)
	public int getMinBorrowMonth()
	{
		return this._minBorrowMonth;
	}

	public void setMinBorrowMonth(int minBorrowMonth)
	{
		this._minBorrowMonth = minBorrowMonth;
	}

	@Column(name = "maxBorrowMonth", nullable = false)
	public int getMaxBorrowMonth()
	{
		return this._maxBorrowMonth;
	}

	public void setMaxBorrowMonth(int maxBorrowMonth)
	{
		this._maxBorrowMonth = maxBorrowMonth;
	}

	@Column(name = "borrowReturnTypeStr", nullable = false, length = 50)
	public String getBorrowReturnTypeStr()
	{
		return this._borrowReturnTypeStr;
	}

	public void setBorrowReturnTypeStr(String borrowReturnTypeStr)
	{
		this._borrowReturnTypeStr = borrowReturnTypeStr;
	}

	/**
	 * Only the long form is a column; the Date accessors below are transient and convert through
	 * DateUtil on every call.
	 */
	@Column(name = "minAvailableDateLong", nullable = false)
	public Long getMinAvailableDateLong()
	{
		return this._minAvailableDateLong;
	}

	public void setMinAvailableDateLong(Long minAvailableDateLong)
	{
		this._minAvailableDateLong = minAvailableDateLong;
	}

	@Transient
	public Date getMinAvailableDate()
	{
		return DateUtil.getDate(this.getMinAvailableDateLong());
	}

	/**
	 * Converts with DateUtil.getDateLong and stores through setMinAvailableDateLong, so both forms
	 * always read from one field.
	 */
	public void setMinAvailableDate(Date minAvailableDate)
	{
		this.setMinAvailableDateLong(DateUtil.getDateLong(minAvailableDate));
	}

	@Column(name = "maxAvailableDateLong", nullable = false)
	public Long getMaxAvailableDateLong()
	{
		return this._maxAvailableDateLong;
	}

	public void setMaxAvailableDateLong(Long maxAvailableDateLong)
	{
		this._maxAvailableDateLong = maxAvailableDateLong;
	}

	@Transient
	public Date getMaxAvailableDate()
	{
		return DateUtil.getDate(this.getMaxAvailableDateLong());
	}

	public void setMaxAvailableDate(Date maxAvailableDate)
	{
		this.setMaxAvailableDateLong(DateUtil.getDateLong(maxAvailableDate));
	}
}
