/*
 * JPA entity for one red packet row, tied to its distribution setting by hongBaoSettingId. It
 * holds the amount, the state as an int, the success time as a long and a bitState long of flags.
 * The typed accessors getHongBaoState and getSuccessDate are @Transient and convert to and from
 * those raw columns, so only the raw values are mapped. Flags are set and read by
 * HongBaoAttriblute caption, and getLongValueFor1_64 and setLongValueFor1_64 read and write
 * bitState directly.
 */
package cylavan.core.hongbao;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.core.bizz.basicdata.user.EntityWithUserId;
import luna.util.DateUtil;
import luna.util.MiscUtil;
import luna.util.bitbool.BitBoolUtil;

import org.springframework.stereotype.Repository;

/**
 * 红包实体类
 */
@Repository
@Entity 
@Table(name = "CylaVanHongBao")
public class CylaVanHongBao extends EntityWithUserId {
	private static final long serialVersionUID = 5160409419215729599L;
	private Long _cylaVanHongBaoId; 
	/**
	 * The zero and UNDEFINED defaults give a newly constructed packet values for every
	 * nullable=false column before anything is assigned.
	 */
	private Long _hongBaoSettingId = 0L; // 派发红包设置表的id
	/**
	 * New packets start UNDEFINED, and CylaVanHongBaoCondition counts packets in exactly this
	 * state as still available to grab.
	 */
	private int _hongBaoStateInt = HongBaoState.UNDEFINED.getValue(); // 红包的状态的value值
	private Long _successDateLong = 0L; // 成功的时间的long值
	private BigDecimal _amount = BigDecimal.ZERO; //红包的金额
	private Long _bitState= Long.valueOf((long)0); // BitBool型变量
	
	/**
	 * Has no column getter, so it is never persisted; it is filled lazily by getBoolKeys.
	 */
	private String[] _bitStateKeys;
	
    public CylaVanHongBao()
    {
    	setEntityWrapper(new CylaVanHongBaoWrapper(this));
    }

    public String toString() {
    	return new StringBuilder()
			.append("CylaVanHongBao [_cylaVanHongBaoId=").append(_cylaVanHongBaoId)
			.append(", _userId=").append(getUserId())
			.append(", _amount=").append(_amount)
			.append(", _hongBaoSettingId=").append(_hongBaoSettingId)
			.append(", _hongStateInt=").append(_hongBaoStateInt)
			.append(", _successDateLong=").append(_successDateLong)
			.append("]")
			.toString()
			;
    }
    
    @Column(name="bitState", nullable = false)
	public Long getBitState() {
		return _bitState;
	}

	public void setBitState(Long bitState) {
		this._bitState = bitState;
	}
	
	@Transient
	public String[] getBoolKeys() {
		// Built once per instance, sorted ascending by enum value, so the order is UNDEFINED then
		// IS_LUCK.
		if (_bitStateKeys == null) {
			_bitStateKeys = BitBoolUtil.getSortedEnumKeysByValueASC(HongBaoAttriblute.class);
		}
		return _bitStateKeys;
	}
	
	public void setBool(HongBaoAttriblute state, boolean value) {
		setBool(state.getCaption(), value);
	}

	@Transient
	public boolean isBool(HongBaoAttriblute state) {
		return isBool(state.getCaption());
	}
	
	@Transient
	protected Long getLongValueFor1_64() {
		return getBitState();
	}
	
	protected void setLongValueFor1_64(Long longValue) {
		setBitState(longValue);
	}

	@Id
    @GeneratedValue(strategy=GenerationType.AUTO)
    @Column(name="cylaVanHongBaoId", unique = true, nullable = false)
	public Long getCylaVanHongBaoId() {
		return this._cylaVanHongBaoId;
	}

	public void setCylaVanHongBaoId(Long cylaVanHongBaoId) {
		this._cylaVanHongBaoId = cylaVanHongBaoId;
	}
	
	@Column(name="hongBaoSettingId", nullable = false)
	public Long getHongBaoSettingId() {
		return this._hongBaoSettingId;
	}

	public void setHongBaoSettingId(Long settingId) {
		this._hongBaoSettingId = settingId;
	}
	
	@Column(name="hongBaoStateInt", nullable = false)
	public int getHongBaoStateInt() {
		return this._hongBaoStateInt;
	}
	
	public void setHongBaoStateInt(int stateInt) {
		this._hongBaoStateInt = stateInt;
	}
	
	@Transient
	public HongBaoState getHongBaoState() {
		// getEnum is an instance method, so it is called on a constant. A stored int with no
		// matching constant, for example 7, reads back as UNDEFINED instead of failing.
		return HongBaoState.UNDEFINED.getEnum(getHongBaoStateInt());
	}
	
	public void setHongBaoState(HongBaoState state) {
		setHongBaoStateInt(state.getValue());
	}
	
	@Column(name="successDateLong", nullable = false)
	public Long getSuccessDateLong() {
		return this._successDateLong;
	}
	
	public void setSuccessDateLong(Long successDateLong) {
		this._successDateLong = successDateLong;
	}
	
	@Transient
	public Date getSuccessDate() {
		return DateUtil.getDate(getSuccessDateLong());
	}
	
	public void setSuccessDate(Date successDate) {
		setSuccessDateLong(DateUtil.getDateLong(successDate));
	}
	
	/**
	 * Precision 18 with scale 2 stores up to 16 integer digits and 2 decimal places.
	 */
	@Column(name="amount", nullable = false, precision = 18, scale = 2)
	public BigDecimal getAmount() {
		// Returns the field passed through getBigDecimalMoney, while the setter stores exactly
		// what it receives.
		return MiscUtil.getBigDecimalMoney(this._amount);
	}

	public void setAmount(BigDecimal amount) {
		this._amount = amount;
	}
}
