/*
 * JPA entity for one online recharge by a user, recording the amount, the pay configuration used,
 * the pay system and a processing state. Pay system and state are stored as int columns that start
 * at their UNDEFINED values and are read back as enums through UNDEFINED.getEnum. The record
 * counts as under auditing only while its state is PAY_PENDING. A CylaVanRechargeOnlineWrapper is
 * attached from construction.
 */
package cylavan.core.fund.recharge.online;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.core.bizz.auditing.IAuditingEntity;
import luna.core.bizz.basicdata.user.EntityWithUserId;
import luna.util.MiscUtil;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name = "CylaVanRechargeOnline")
public class CylaVanRechargeOnline
	extends EntityWithUserId
	implements IAuditingEntity {

	private static final long serialVersionUID = 3575704642954203904L;

	/**
	 * 类的构造方法
	 */
	public CylaVanRechargeOnline() {
		// Every instance gets its wrapper here, including ones created through this no-argument
		// constructor while loading.
		this.setEntityWrapper(new CylaVanRechargeOnlineWrapper(this));
	}

	//////////////////////////////////////////
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("LunaP2pRechargeOnline");
		sb.append(" [");
		sb.append("_amount");sb.append("=");sb.append(_amount);sb.append(", ");
		sb.append("_cylaVanRechargeOnlineId");sb.append("=");sb.append(_cylaVanRechargeOnlineId);sb.append(", ");
		sb.append("_userId");sb.append("=");sb.append(getUserId());sb.append(", ");
		// The state is printed by its caption, so each call looks up the enum from the stored int.
		sb.append("_state");sb.append("=");sb.append(getState().getCaption());sb.append(", ");
		sb.append("_payConfigId");sb.append("=");sb.append(getPayConfigId());sb.append(", ");
		sb.append("_paySystemTypeInt");sb.append("=");sb.append(getPaySystemTypeInt());
		sb.append("]");
		
		return sb.toString();
	}//end public String toString()
	
	//////////////////////////////////////////
	private int _paySystemTypeInt = 
		PaySystemType.UNDEFINED.getValue();
	
	@Column(name = "paySystemTypeInt", nullable = false)
	public int getPaySystemTypeInt() {
		return _paySystemTypeInt;
	}

	public void setPaySystemTypeInt(int paySystemTypeInt) {
		_paySystemTypeInt = paySystemTypeInt;
	}
	
	/**
	 * Transient, so only the int column is mapped and the enum is derived from it on each call.
	 */
	@Transient
	public PaySystemType getPaySystemType(){
		return PaySystemType.UNDEFINED.getEnum(getPaySystemTypeInt());
	}
	
	/**
	 * A null argument throws NullPointerException when getValue is called on it.
	 */
	public void setPaySystemType(PaySystemType ps){
		this.setPaySystemTypeInt(ps.getValue());
	}
	
	//////////////////////////////////////////
	private Long _payConfigId = 0L;
	
	/**
	 * The field starts at 0 rather than null, so the non-null column has a value even before a pay
	 * config is assigned.
	 */
	@Column(name = "payConfigId", nullable = false)
	public Long getPayConfigId() {
		return _payConfigId;
	}

	public void setPayConfigId(Long payConfigId) {
		_payConfigId = payConfigId;
	}
	
	//////////////////////////////////////////
	private Long _cylaVanRechargeOnlineId;
	
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "cylaVanRechargeOnlineId", unique = true, nullable = false)
	public Long getCylaVanRechargeOnlineId() {
		return this._cylaVanRechargeOnlineId;
	}

	public void setCylaVanRechargeOnlineId(Long cylaVanRechargeOnlineId) {
		this._cylaVanRechargeOnlineId = cylaVanRechargeOnlineId;
	}
	
	//////////////////////////////////////////
	private int _stateInt = RechargeOnlineState.UNDEFINED.getValue();
	//充值处理过程中的状态
	
	@Column(name = "stateInt", nullable = false)
	public int getStateInt() {
		return _stateInt;
	}
	
	public void setStateInt(int stateInt) {
		_stateInt = stateInt;
	}
	
	/**
	 * Derived from stateInt on every call; no enum value is persisted.
	 */
	@Transient
	public RechargeOnlineState getState(){
		RechargeOnlineState retVal = 
			RechargeOnlineState.UNDEFINED.getEnum(getStateInt());
		
		return retVal;
	}
	
	@Override
	@Transient
	public boolean isAuditing(){
		// Only PAY_PENDING returns true; every other state, UNDEFINED included, returns false.
		if(getState() == RechargeOnlineState.PAY_PENDING){
			return true;
		}
		
		return false;
	}

	public void setState(RechargeOnlineState state){
		this.setStateInt(state.getValue());
	}
	
	
	//////////////////////////////////////////
	private BigDecimal _amount = BigDecimal.ZERO;//充值总额
	
	/**
	 * The column holds up to 18 digits, 2 of them after the decimal point.
	 */
	@Column(name = "amount", nullable = false, precision = 18, scale = 2)
	public BigDecimal getAmount() {
		// Reads go through MiscUtil.getBigDecimalMoney, while the setter stores its argument as
		// given, so any money conversion happens only on reading.
		return MiscUtil.getBigDecimalMoney(_amount);
	}
	
	public void setAmount(BigDecimal amount) {
		_amount = amount;
	}

	
}//end public class CylaVanRechargeOnline
