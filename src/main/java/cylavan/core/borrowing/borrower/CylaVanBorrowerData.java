/*
 * Stores one borrower record per user: the borrower type as an int column, plus a maximum and an
 * available credit amount as money columns. The typed borrower-type getter converts the stored int
 * through CylaVanUserState.UNDEFINED.getEnum on every call. The typed setter accepts only the
 * common and system borrower states. Amount getters pass the stored value through
 * MiscUtil.getBigDecimalMoney, while amount setters store the value exactly as given.
 */
package cylavan.core.borrowing.borrower;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.core.bizz.basicdata.user.EntityWithUserIdUnique;
import luna.core.exception.LunaLogicException;
import luna.util.MiscUtil;

import cylavan.core.user.CylaVanUserState;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name = "CylaVanBorrowerData")
public class CylaVanBorrowerData extends EntityWithUserIdUnique {
    private static final long serialVersionUID = 636281466702755491L;

    /**
     * Primary key, assigned by the persistence provider on save, so it is null on a new, unsaved
     * instance.
     */
    private Long _cylaVanBorrowerDataId;

    /**
     * @see CylaVanUserState 的数字值。
     *
     * 目前只有 isCommonBorrower 和 isSystemBorrower 两种。
     */
    private int _borrowerTypeInt;

    /**
     * 该借款人的 最大借款额度
     */
    private BigDecimal _maxCreditAmount = BigDecimal.ZERO;

    /**
     * 该借款人目前的 可借款额度
     */
    private BigDecimal _availableCreditAmount = BigDecimal.ZERO;

    /**
     * Each instance gets its own wrapper, bound to this object, which supplies display strings and
     * field copying.
     */
    public CylaVanBorrowerData() {
        setEntityWrapper(new CylaVanBorrowerDataWrapper(this));
    }

    @Override
    public String toString() {
        // Only the type int and the id appear here; user id and amounts are left out.
        return "CylaVanBorrowerData [_borrowerType=" + _borrowerTypeInt + ", _cylaVanBorrowerDataId=" + _cylaVanBorrowerDataId + "]";
    }

    /**
     * The mapping annotations sit on getters, so JPA uses property access: it reads and writes
     * through these accessors, and persisted amounts pass through MiscUtil.getBigDecimalMoney.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "cylaVanBorrowerDataId", unique = true, nullable = false)
    public Long getCylaVanBorrowerDataId() {
        return _cylaVanBorrowerDataId;
    }

    public void setCylaVanBorrowerDataId(Long cylaVanBorrowerListId) {
        _cylaVanBorrowerDataId = cylaVanBorrowerListId;
    }

    @Column(name = "borrowerTypeInt", nullable = false)
    public int getBorrowerTypeInt() {
        return _borrowerTypeInt;
    }

    public void setBorrowerTypeInt(int borrowerTypeInt) {
        _borrowerTypeInt = borrowerTypeInt;
    }

    /**
     * Transient, so it has no column and is derived from borrowerTypeInt each time it is read.
     */
    @Transient
    public CylaVanUserState getBorrowerType() {
        return CylaVanUserState.UNDEFINED.getEnum(getBorrowerTypeInt());
    }

    /**
     * Any state other than the two borrower states throws LunaLogicException with that state's
     * caption. A null argument fails both comparisons, and getCaption() on it then throws
     * NullPointerException.
     */
    public void setBorrowerType(CylaVanUserState borrowerType) {
        if (borrowerType == CylaVanUserState.isCommonBorrower || borrowerType == CylaVanUserState.isSystemBorrower) {
            setBorrowerTypeInt(borrowerType.getValue());
        }else {
            throw new LunaLogicException("借款类型不能是：" + borrowerType.getCaption());
        }
    }

    /**
     * A precision of 18 with a scale of 2 allows up to 16 digits before the decimal point and 2
     * after it.
     */
    @Column(name = "maxCreditAmount", nullable = false, precision = 18, scale = 2)
    public BigDecimal getMaxCreditAmount() {
        return MiscUtil.getBigDecimalMoney(this._maxCreditAmount);
    }

    public void setMaxCreditAmount(BigDecimal maxCreditAmount) {
        this._maxCreditAmount = maxCreditAmount;
    }

    @Column(name = "availableCreditAmount", nullable = false, precision = 18, scale = 2)
    public BigDecimal getAvailableCreditAmount() {
        return MiscUtil.getBigDecimalMoney(this._availableCreditAmount);
    }

    public void setAvailableCreditAmount(BigDecimal availableCreditAmount) {
        this._availableCreditAmount = availableCreditAmount;
    }

}
