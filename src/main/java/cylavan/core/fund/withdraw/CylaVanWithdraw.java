/*
 * JPA entity for one withdrawal request: the user, amount, fee and cost, the target bank account
 * and place, and a workflow state. Enums (bank type, state, province, city) are stored as int
 * columns, and transient getters turn them back into enums or names. Dates are stored as long
 * columns with transient Date accessors. It takes part in the generic state pattern through
 * getStateEnum and setStateEnum and in auditing through isAuditing, and the constructor attaches a
 * CylaVanWithdrawWrapper so that callers can reach derived views through getEntityWrapper.
 */
package cylavan.core.fund.withdraw;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.core.bizz.auditing.IAuditingEntity;
import luna.core.bizz.basicdata.bank.BankType;
import luna.core.bizz.basicdata.user.EntityWithUserId;
import luna.core.bizz.basicdata.user.userdetail.ChinesePlace;
import luna.core.designpatterns.state.ITargetWithState;
import luna.util.DateUtil;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name = "CylaVanWithdraw")
public class CylaVanWithdraw extends EntityWithUserId implements ITargetWithState<WithdrawState>, IAuditingEntity {

    private static final long serialVersionUID = 8035304340181855649L;

    private Long _cylaVanWithdrawId;

    /**
     * 审核时间
     */
    private Long _auditDateLong = 0L;

    /**
     * 转账完成时间
     */
    private Long _transferedDateLong = 0L;

    /**
     * Enum-backed ints default to UNDEFINED, so a new row never holds an unmapped code.
     */
    private int _bankTypeInt = BankType.UNDEFINED.getValue();

    private int _stateInt = WithdrawState.UNDEFINED.getValue();

    /**
     * Money fields start at zero rather than null, which suits their non-null columns of precision
     * 18 and scale 2.
     */
    private BigDecimal _amount = BigDecimal.ZERO;

    private BigDecimal _fee = BigDecimal.ZERO;

    private BigDecimal _cost = BigDecimal.ZERO;

    private int _provinceInt = ChinesePlace.UNDEFINED.getValue();

    private int _cityInt = ChinesePlace.UNDEFINED.getValue();

    private String _accountNumber = "";

    private String _openingBank = "";

    public CylaVanWithdraw() {
        // Every instance, including one Hibernate builds on load, gets its wrapper here, so
        // getEntityWrapper is never left unset.
        setEntityWrapper(new CylaVanWithdrawWrapper(this));
    }

    /*
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Prints the id, account number, amount, opening bank (under the label _bankName), bank
        // type, city, province, state and transfer date; fee, cost and audit date are not
        // included.
        StringBuilder builder = new StringBuilder();
        builder.append("CylaVanWithdraw [_accountNumber=");
        builder.append(_accountNumber);
        builder.append(", _amount=");
        builder.append(_amount);
        builder.append(", _bankName=");
        builder.append(_openingBank);
        builder.append(", _bankTypeInt=");
        builder.append(_bankTypeInt);
        builder.append(", _cylaVanWithdrawId=");
        builder.append(_cylaVanWithdrawId);
        builder.append(", _cityInt=");
        builder.append(_cityInt);
        builder.append(", _provinceInt=");
        builder.append(_provinceInt);
        builder.append(", _stateInt=");
        builder.append(_stateInt);
        builder.append(", _transferedDateLong=");
        builder.append(_transferedDateLong);
        builder.append("]");
        return builder.toString();
    }

    /**
     * cylaVanWithdrawId
     * 
     * @return _cylaVanWithdrawId
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "cylaVanWithdrawId", unique = true, nullable = false)
    public Long getCylaVanWithdrawId() {
        return _cylaVanWithdrawId;
    }

    /**
     * cylaVanWithdrawId
     * 
     * @param cylaVanWithdrawId
     */
    public void setCylaVanWithdrawId(Long cylaVanWithdrawId) {
        this._cylaVanWithdrawId = cylaVanWithdrawId;
    }

    /**
     * auditDateLong
     * 
     * @return _auditDateLong
     */
    @Column(name = "auditDateLong", nullable = false)
    public Long getAuditDateLong() {
        return _auditDateLong;
    }

    /**
     * auditDateLong
     * 
     * @param auditDateLong
     */
    public void setAuditDateLong(Long auditDateLong) {
        this._auditDateLong = auditDateLong;
    }

    @Transient
    public Date getAuditDate() {
        return DateUtil.getDate(getAuditDateLong());
    }

    public void setAuditDate(Date auditDate) {
        setAuditDateLong(DateUtil.getDateLong(auditDate));
    }

    /**
     * transferedDateLong
     * 
     * @return _transferedDateLong
     */
    @Column(name = "transferedDateLong", nullable = false)
    public Long getTransferedDateLong() {
        return _transferedDateLong;
    }

    /**
     * transferedDateLong
     * 
     * @param transferedDateLong
     */
    public void setTransferedDateLong(Long transferedDateLong) {
        this._transferedDateLong = transferedDateLong;
    }

    @Transient
    public Date getTransferedDate() {
        return DateUtil.getDate(getTransferedDateLong());
    }

    public void setTransferedDate(Date transferedDate) {
        setTransferedDateLong(DateUtil.getDateLong(transferedDate));
    }

    /**
     * bankTypeInt
     * 
     * @return _bankTypeInt
     */
    @Column(name = "bankTypeInt", nullable = false)
    public int getBankTypeInt() {
        return _bankTypeInt;
    }

    /**
     * bankTypeInt
     * 
     * @param bankTypeInt
     */
    public void setBankTypeInt(int bankTypeInt) {
        this._bankTypeInt = bankTypeInt;
    }

    @Transient
    public BankType getBankType() {
        // Turns the stored int back into a BankType through the UNDEFINED constant's getEnum
        // lookup; WithdrawState is read the same way below.
        return BankType.UNDEFINED.getEnum(getBankTypeInt());
    }

    public void setBankType(BankType bankType) {
        // A null bankType throws a NullPointerException here; setState behaves the same way.
        setBankTypeInt(bankType.getValue());
    }

    /**
     * State
     * 
     * @return _stateInt
     */
    @Column(name = "stateInt", nullable = false)
    public int getStateInt() {
        return _stateInt;
    }

    /**
     * State
     * 
     * @param stateInt
     */
    public void setStateInt(int stateInt) {
        this._stateInt = stateInt;
    }

    @Transient
    public WithdrawState getState() {
        return WithdrawState.UNDEFINED.getEnum(getStateInt());
    }

    @Override
    @Transient
    public boolean isAuditing() {
        // AUDITING and TRANSFERING are both states still waiting for action, so the auditing
        // framework counts the record as under audit in either.
        if (getState() == WithdrawState.AUDITING || getState() == WithdrawState.TRANSFERING) {
            return true;
        }
        return false;
    }

    public void setState(WithdrawState state) {
        setStateInt(state.getValue());
    }

    /**
     * amount
     * 
     * @return _amount
     */
    @Column(name = "amount", nullable = false, precision = 18, scale = 2)
    public BigDecimal getAmount() {
        return _amount;
    }

    /**
     * amount
     * 
     * @param amount
     */
    public void setAmount(BigDecimal amount) {
        this._amount = amount;
    }

    /**
     * cost
     * 
     * @return _cost
     */
    @Column(name = "cost", nullable = false, precision = 18, scale = 2)
    public BigDecimal getCost() {
        return _cost;
    }

    /**
     * cost
     * 
     * @param cost
     */
    public void setCost(BigDecimal cost) {
        this._cost = cost;
    }

    /**
     * fee
     * 
     * @return _fee
     */
    @Column(name = "fee", nullable = false, precision = 18, scale = 2)
    public BigDecimal getFee() {
        return _fee;
    }

    /**
     * fee
     * 
     * @param fee
     */
    public void setFee(BigDecimal fee) {
        this._fee = fee;
    }

    /**
     * Province
     * 
     * @return _provinceInt
     */
    @Column(name = "provinceInt", nullable = false)
    public int getProvinceInt() {
        return _provinceInt;
    }

    /**
     * Province
     * 
     * @param provinceInt
     */
    public void setProvinceInt(int provinceInt) {
        this._provinceInt = provinceInt;
    }

    @Transient
    public String getProvinceName() {
        // Province and city both resolve their names through the same ChinesePlace lookup, from
        // their own int codes.
        return ChinesePlace.PLACE.getPlaceName(getProvinceInt());
    }

    /**
     * City
     * 
     * @return _cityInt
     */
    @Column(name = "cityInt", nullable = false)
    public int getCityInt() {
        return _cityInt;
    }

    /**
     * City
     * 
     * @param cityInt
     */
    public void setCityInt(int cityInt) {
        this._cityInt = cityInt;
    }

    @Transient
    public String getCityName() {
        return ChinesePlace.PLACE.getPlaceName(getCityInt());
    }

    /**
     * accountNumber
     * 
     * @return _accountNumber
     */
    @Column(name = "accountNumber", nullable = false)
    public String getAccountNumber() {
        return _accountNumber;
    }

    /**
     * accountNumber
     * 
     * @param accountNumber
     */
    public void setAccountNumber(String accountNumber) {
        this._accountNumber = accountNumber;
    }

    @Column(name = "openingBank", nullable = false)
    public String getOpeningBank() {
        return _openingBank;
    }

    public void setOpeningBank(String openingBank) {
        this._openingBank = openingBank;
    }

    @Override
    @Transient
    public WithdrawState getStateEnum() {
        return getState();
    }

    @Override
    public void setStateEnum(WithdrawState state) {
        setState(state);
    }
}
