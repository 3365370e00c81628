/*
 * JPA entity for one receipt transfer, linked to a receipt plan by cylaVanReceiptPlanId and to the
 * new owner by newUserId. Dates are stored as Long columns, and the Date accessors convert them
 * through DateUtil. The state is stored as stateInt and exposed as ReceiptTransferState through
 * the ITargetWithState methods. Boolean flags are packed into the bitState column, which the base
 * class reads and writes through the 1_64 hooks. The constructor installs a
 * CylaVanReceiptTransferWrapper on each new instance.
 */
package cylavan.core.borrowing.plan.receipt.transfer;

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
import luna.core.designpatterns.state.ITargetWithState;
import luna.util.DateUtil;
import luna.util.bitbool.BitBoolUtil;

import cylavan.core.borrowing.bid.BidAttribute;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name = "CylaVanReceiptTransfer")
public class CylaVanReceiptTransfer extends EntityWithUserId implements ITargetWithState<ReceiptTransferState>{

	private static final long serialVersionUID = 6899838902358344008L;
	private Long _cylaVanReceiptTransferId;
	/**
	 * Defaults of 0 and ZERO give these non-null columns a value before any setter runs. The plan
	 * id has no default, so it must be set before saving.
	 */
	private Long _newUserId=0L;
	private Long _cylaVanReceiptPlanId;
	private Long _expireDateLong=0L;
	private Long _receiptDateLong=0L;
	private Long _successDateLong=0L;
	private Long _rootTransferId=0L;
	private BigDecimal _profitRate=BigDecimal.ZERO;
	private BigDecimal _serviceFeeRate=BigDecimal.ZERO;
	private BigDecimal _successAmount=BigDecimal.ZERO;
	private BigDecimal _transferAmount=BigDecimal.ZERO;
	/**
	 * A new transfer starts in UNDEFINED until a state is set.
	 */
	private int _stateInt=ReceiptTransferState.UNDEFINED.getValue();
	private Long _bitState=0L;
	/**
	 * Cache of flag keys, filled on the first getBoolKeys call.
	 */
	private String[] _bitStateKeys;
	
	public CylaVanReceiptTransfer(){
		setEntityWrapper(new CylaVanReceiptTransferWrapper(this));
	}
	
	@Override
	public String toString() {
		// Leaves out the amounts, the receipt and success dates and bitState.
		return "CylaVanReceiptTransfer [_cylaVanReceiptPlanId=" + _cylaVanReceiptPlanId +
				", _cylaVanReceiptTransferId=" + _cylaVanReceiptTransferId + 
				", _rootTransferId=" + _rootTransferId +
				", _profitRate=" + _profitRate + 
				", _expireDateLong=" + _expireDateLong +
				", _newUserId=" + _newUserId +
				", _serviceFeeRate=" + _serviceFeeRate +
				", _stateInt=" + _stateInt +
				"]";
	}
	// ↓↓↓LunaReference BitState
	@Column(name = "bitState", nullable = false)
	public Long getBitState() {
		return _bitState;
	}
	public void setBitState(Long bitState) {
		_bitState=bitState;
	}
	@Override
	@Transient
	protected Long getLongValueFor1_64() {
		// Tells the base class that the 64 boolean flags live in the bitState column.
		return getBitState();
	}

	@Override
	protected void setLongValueFor1_64(Long longValue) {
		setBitState(longValue);
	}

	@Override
	@Transient
	public String[] getBoolKeys() {
		// Keys come from ReceiptTransferAttribute sorted by ascending enum value, and are computed
		// once per instance.
		if (_bitStateKeys == null) {
			_bitStateKeys = BitBoolUtil.getSortedEnumKeysByValueASC(ReceiptTransferAttribute.class);
		}
		return _bitStateKeys;
	}

	/**
	 * Goes through the attribute's caption to the string-keyed setBool and isBool of the base
	 * class.
	 */
	public void setBool(BidAttribute state, boolean value) {
		setBool(state.getCaption(), value);
	}

	@Transient
	public boolean isBool(BidAttribute state) {
		return isBool(state.getCaption());
	}
	// ↑↑↑LunaReference BitState
	
	/**
	 * 根债权转让ID
	 */
	@Column(name = "rootTransferId", nullable = false)
	public Long getRootTransferId() {
		return _rootTransferId;
	}

	public void setRootTransferId(Long rootTransferId) {
		_rootTransferId=rootTransferId;
	}
	
	
	/**
	 * Id is generated by the persistence provider, so it stays null until the entity is saved.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "cylaVanReceiptTransferId", unique = true, nullable = false)
	public Long getCylaVanReceiptTransferId() {
		return _cylaVanReceiptTransferId;
	}
	public void setCylaVanReceiptTransferId(Long cylaVanReceiptTransferId) {
		_cylaVanReceiptTransferId=cylaVanReceiptTransferId;
	}
	
	@Column(name = "newUserId", nullable = false)
	public Long getNewUserId() {
		return _newUserId;
	}
	public void setNewUserId(Long newUserId) {
		_newUserId=newUserId;
	}
	
	@Column(name="cylaVanReceiptPlanId",nullable = false)
	public Long getCylaVanReceiptPlanId() {
		return _cylaVanReceiptPlanId;
	}
	public void setCylaVanReceiptPlanId(Long cylaVanReceiptPlanId) {
		_cylaVanReceiptPlanId=cylaVanReceiptPlanId;
	}
	
	@Column(name = "receiptDateLong", nullable = false)
	public Long getReceiptDateLong() {
		return _receiptDateLong;
	}
	public void setReceiptDateLong(Long receiptDateLong) {
		_receiptDateLong=receiptDateLong;
	}
	
	@Transient
	public Date getReceiptDate(){
		// Reads the Long column through DateUtil; the setter writes it back the same way, so only
		// the Long is persisted.
		return DateUtil.getDate(getReceiptDateLong());
	}
	public void setReceiptDate(Date receiptDate){
		setReceiptDateLong(DateUtil.getDateLong(receiptDate));
	}
	
	@Column(name="expireDateLong", nullable = false)
	public Long getExpireDateLong() {
		return _expireDateLong;
	}
	public void setExpireDateLong(Long expireDateLong) {
		_expireDateLong=expireDateLong;
	}
	
	@Transient
	public Date getExpireDate(){
		return DateUtil.getDate(getExpireDateLong());
	}
	public void setExpireDate(Date expireDate){
		setExpireDateLong(DateUtil.getDateLong(expireDate));
	}
	
	@Column(name = "successDateLong", nullable = false)
	public Long getSuccessDateLong() {
		return _successDateLong;
	}
	public void setSuccessDateLong(Long successDateLong) {
		_successDateLong=successDateLong;
	}
	
	@Transient
	public Date getSuccessDate(){
		return DateUtil.getDate(getSuccessDateLong());
	}
	public void setSuccessDate(Date successDate){
		setSuccessDateLong(DateUtil.getDateLong(successDate));
	}
	
	/**
	 * Rates keep 4 decimals, amounts 2; the Ajax handler produces profitRate as a fraction at
	 * scale 4.
	 */
	@Column(name = "profitRate", nullable = false, precision = 16, scale = 4)
	public BigDecimal getProfitRate() {
		return _profitRate;
	}
	public void setProfitRate(BigDecimal profitRate) {
		_profitRate=profitRate;
	}
	
	@Column(name = "transferAmount", nullable = false, precision = 18, scale = 2)
	public BigDecimal getTransferAmount() {
		return _transferAmount;
	}
	public void setTransferAmount(BigDecimal transferAmount) {
		_transferAmount=transferAmount;
	}
	
	@Column(name = "successAmount" ,nullable = false, precision = 18, scale = 2)
	public BigDecimal getSuccessAmount() {
		return _successAmount;
	}
	public void setSuccessAmount(BigDecimal successAmount) {
		_successAmount=successAmount;
	}
	
	@Column(name = "serviceFeeRate",nullable = false, precision = 16, scale = 4)
	public BigDecimal getServiceFeeRate() {
		return _serviceFeeRate;
	}
	public void setServiceFeeRate(BigDecimal serviceFeeRate) {
		_serviceFeeRate=serviceFeeRate;
	}
	
	@Column(name = "stateInt", nullable = false)
	public int getStateInt() {
		return _stateInt;
	}
	public void setStateInt(int stateInt) {
		_stateInt=stateInt;
	}

	@Transient
	public ReceiptTransferState getState() {
		// Maps the stored int back to its enum through UNDEFINED.getEnum.
		return ReceiptTransferState.UNDEFINED.getEnum(getStateInt());
	}
	public void setState(ReceiptTransferState state) {
		setStateInt(state.getValue());
	}
	
	@Override
	public ReceiptTransferState getStateEnum() {
		return getState();
	}
	@Override
	public void setStateEnum(ReceiptTransferState state) {
		setState(state);
	}
}
