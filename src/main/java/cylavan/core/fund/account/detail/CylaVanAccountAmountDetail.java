/*
 * JPA entity for one line of a user's account amount history. Each line records which account
 * amount type it belongs to, the fund tally type and tally id that produced it, the amount and a
 * balance. Both type fields are stored as ints and exposed as enums through @Transient accessors.
 * Mapping annotations sit on the getters, so JPA uses property access: amount and balance are
 * read, and so also saved, through MiscUtil.getBigDecimalMoney rather than straight from the
 * fields. The constructor attaches a CylaVanAccountAmountDetailWrapper, which formats these values
 * for display and sorts amounts into income or outcome.
 */
package cylavan.core.fund.account.detail;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.core.bizz.basicdata.user.EntityWithUserId;
import luna.util.MiscUtil;

import cylavan.core.fund.account.AccountAmountType;
import cylavan.core.fund.tally.FundTallyType;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name = "CylaVanAccountAmountDetail")
public class CylaVanAccountAmountDetail extends EntityWithUserId {

    private static final long serialVersionUID = 7030375608606256834L;

    private Long _cylaVanAccountAmountDetailId;

    private int _accountAmountTypeInt = AccountAmountType.UNDEFINED.getValue();

    private int _fundTallyTypeInt = FundTallyType.UNDEFINED.getValue();

    /**
     * Id of the fund tally behind this line; its column is non-nullable, so it must be set before
     * saving.
     */
    private Long _fundTallyId;

    /**
     * Zero defaults for amount and balance keep both non-nullable columns filled when nothing is
     * set.
     */
    private BigDecimal _amount = BigDecimal.ZERO;

    private BigDecimal _balance = BigDecimal.ZERO;

    public CylaVanAccountAmountDetail() {
        // JPA creates instances through this constructor as well, so loaded rows also get a
        // wrapper.
        setEntityWrapper(new CylaVanAccountAmountDetailWrapper(this));
    }

    @Override
    public String toString() {
        // Unlike CylaVanAmountDetail, prints the raw type ints, so no enum lookup runs here.
        return new StringBuilder("CylaVanAccountAmountDetail [_accountAmountTypeInt=").append(_accountAmountTypeInt)
                .append(", _amount=").append(_amount).append(", _balance=").append(_balance)
                .append(", _cylaVanAccountAmountDetailId=").append(_cylaVanAccountAmountDetailId)
                .append(", _fundTallyId=").append(_fundTallyId).append(", _fundTallyTypeInt=").append(_fundTallyTypeInt)
                .append("]").toString();
    }

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "cylaVanAccountAmountDetailId", unique = true, nullable = false)
    public Long getCylaVanAccountAmountDetailId() {
        return _cylaVanAccountAmountDetailId;
    }

    public void setCylaVanAccountAmountDetailId(Long cylaVanAccountAmountDetailId) {
        _cylaVanAccountAmountDetailId = cylaVanAccountAmountDetailId;
    }

    @Column(name = "accountAmountTypeInt", nullable = false)
    public int getAccountAmountTypeInt() {
        return _accountAmountTypeInt;
    }

    public void setAccountAmountTypeInt(int accountAmountTypeInt) {
        _accountAmountTypeInt = accountAmountTypeInt;
    }

    @Transient
    public AccountAmountType getAccountAmountType() {
        // Derived from the stored int on each call; @Transient keeps it out of the mapping.
        return AccountAmountType.UNDEFINED.getEnum(getAccountAmountTypeInt());
    }

    public void setAccountAmountType(AccountAmountType accountAmountType) {
        // Keeps only the int value; a null argument throws on getValue.
        setAccountAmountTypeInt(accountAmountType.getValue());
    }

    @Column(name = "fundTallyTypeInt", nullable = false)
    public int getFundTallyTypeInt() {
        return _fundTallyTypeInt;
    }

    public void setFundTallyTypeInt(int fundTallyTypeInt) {
        _fundTallyTypeInt = fundTallyTypeInt;
    }

    @Transient
    public FundTallyType getFundTallyType() {
        return FundTallyType.UNDEFINED.getEnum(getFundTallyTypeInt());
    }

    public void setFundTallyType(FundTallyType fundTallyType) {
        setFundTallyTypeInt(fundTallyType.getValue());
    }

    @Column(name = "fundTallyId", nullable = false)
    public Long getFundTallyId() {
        return _fundTallyId;
    }

    public void setFundTallyId(Long fundTallyId) {
        _fundTallyId = fundTallyId;
    }

    @Column(name = "amount", nullable = false, precision = 18, scale = 2)
    public BigDecimal getAmount() {

        // With property access this getter is also what JPA reads, so the saved amount is the
        // getBigDecimalMoney result and not necessarily the raw value passed to setAmount.
        return MiscUtil.getBigDecimalMoney(_amount);
    }

    public void setAmount(BigDecimal amount) {
        // Stores the value as given; the value is only passed through getBigDecimalMoney when it
        // is read.
        _amount = amount;
    }

    @Column(name = "balance", nullable = false, precision = 18, scale = 2)
    public BigDecimal getBalance() {
        // Same read-side money handling as getAmount, which applies to both display and
        // persistence.
        return MiscUtil.getBigDecimalMoney(_balance);
    }

    public void setBalance(BigDecimal balance) {
        _balance = balance;
    }

}
