/*
 * JPA entity for the CylaVanAmountDetail table, where each row holds one amount tagged with a fund
 * tally type, an account amount type and a foreign key. Both types are stored as int columns. The
 * @Transient getters and the enum setters convert between those ints and enum values through
 * getEnum and getValue, so only the int properties are mapped. The owning user id comes from the
 * EntityWithUserId base class.
 */
package cylavan.core.fund.account.amount;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.core.bizz.basicdata.user.EntityWithUserId;

import cylavan.core.fund.account.AccountAmountType;
import cylavan.core.fund.tally.FundTallyType;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name = "CylaVanAmountDetail")
public class CylaVanAmountDetail extends EntityWithUserId {

    private static final long serialVersionUID = 6600419177717835322L;

    private Long _cylaVanAmountDetailId;

    /**
     * Starts at the UNDEFINED tally type's int value until a real type is set, so getFundTallyType
     * always has a value to map back.
     */
    private int _fundTallyTypeInt = FundTallyType.UNDEFINED.getValue();

    /**
     * Foreign key held in the non-nullable fkey column, so it must be set before the row is saved.
     */
    private Long _fkey;

    private int _accountAmountTypeInt = AccountAmountType.UNDEFINED.getValue();

    /**
     * Starts at zero rather than null, which fits the non-nullable amount column.
     */
    private BigDecimal _amount = BigDecimal.ZERO;

    @Override
    public String toString() {
        // Prints enum captions rather than the stored ints, so it runs the getEnum lookup on both
        // type columns.
        return new StringBuilder("CylaVanAmountDetail [accountAmountType=").append(getAccountAmountType().getCaption())
                .append(", _amount=").append(_amount).append(", fundTallyType=").append(getFundTallyType().getCaption())
                .append(", _cylaVanAmountDetailId=").append(_cylaVanAmountDetailId).append(", _fkey=").append(_fkey)
                .append("]").toString();
    }

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "cylaVanAmountDetailId", unique = true, nullable = false)
    public Long getCylaVanAmountDetailId() {
        return _cylaVanAmountDetailId;
    }

    public void setCylaVanAmountDetailId(Long cylaVanAmountDetailId) {
        _cylaVanAmountDetailId = cylaVanAmountDetailId;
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

    /**
     * Stores only the enum's int value; a null argument throws when getValue is called on it.
     */
    public void setFundTallyType(FundTallyType fundTallyType) {
        setFundTallyTypeInt(fundTallyType.getValue());
    }

    @Column(name = "fkey", nullable = false)
    public Long getFkey() {
        return _fkey;
    }

    public void setFkey(Long fkey) {
        _fkey = fkey;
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
        return AccountAmountType.UNDEFINED.getEnum(getAccountAmountTypeInt());
    }

    public void setAccountAmountType(AccountAmountType accountAmountType) {
        setAccountAmountTypeInt(accountAmountType.getValue());
    }

    /**
     * Declares a column of up to 18 digits with two after the point, e.g. up to 16 whole digits
     * plus cents.
     */
    @Column(name = "amount", nullable = false, precision = 18, scale = 2)
    public BigDecimal getAmount() {
        return _amount;
    }

    public void setAmount(BigDecimal amount) {
        _amount = amount;
    }

}
