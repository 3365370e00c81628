/*
 * Persists one position in a user's fund-selection order: for a given user and order type, which
 * account amount type sits at which sort position. Both enum kinds are stored as plain int
 * columns. The @Transient getters and setters convert between those ints and AmountOrderType or
 * AccountAmountType, and the mapping annotations sit on the getters (property access). The logic
 * class reads and renumbers all rows for one user and type together.
 */
package cylavan.core.user.amountorder;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import luna.core.bizz.basicdata.user.EntityWithUserId;

import cylavan.core.fund.account.AccountAmountType;

import org.springframework.stereotype.Repository;

@Repository
@Entity
@Table(name = "CylaVanUserAmountOrder")
public class CylaVanUserAmountOrder extends EntityWithUserId {
    private static final long serialVersionUID = 5993715104205857590L;

    /**
     * Generated primary key; it stays null until the entity is first saved.
     */
    private Long _cylaVanUserAmountOrderId;

    /**
     * The default 0 is UNDEFINED's value; the logic class sets the real type on rows it creates
     * before saving them.
     */
    private int _amountOrderTypeInt = AmountOrderType.UNDEFINED.getValue();
    /**
     * Position within the user's order for one type. The logic class numbers positions from 1 and
     * reads rows back in ascending order of this value.
     */
    private int _sortOrder = 0;

    /**
     * The logic class passes this field's name to ArrayUtil.toMap as the key property, so renaming
     * the field would break the lookup of existing rows.
     */
    private int _accountAmountTypeInt = AccountAmountType.UNDEFINED.getValue();

    public CylaVanUserAmountOrder() {
        super();
    }

    @Override
    public String toString() {
        return "CylaVanUserAmountOrder [_accountAmountTypeInt="
                + _accountAmountTypeInt + ", _amountOrderTypeInt="
                + _amountOrderTypeInt + ", _cylaVanUserAmountOrderId="
                + _cylaVanUserAmountOrderId + ", _sortOrder=" + _sortOrder + "]";
    }

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "cylaVanUserAmountOrderId", unique = true, nullable = false)
    public Long getCylaVanUserAmountOrderId() {
        return _cylaVanUserAmountOrderId;
    }

    public void setCylaVanUserAmountOrderId(Long cylaVanUserAmountOrderId) {
        this._cylaVanUserAmountOrderId = cylaVanUserAmountOrderId;
    }

    @Column(name = "amountOrderTypeInt", nullable = false)
    public int getAmountOrderTypeInt() {
        return _amountOrderTypeInt;
    }

    public void setAmountOrderTypeInt(int amountOrderTypeInt) {
        _amountOrderTypeInt = amountOrderTypeInt;
    }

    @Transient
    public AmountOrderType getAmountOrderType() {
        // A stored int that matches no constant comes back as UNDEFINED rather than null.
        return AmountOrderType.UNDEFINED.getEnum(getAmountOrderTypeInt());
    }

    public void setAmountOrderType(AmountOrderType amountOrderType) {
        // Stores only the int value; a null argument throws NullPointerException.
        setAmountOrderTypeInt(amountOrderType.getValue());
    }

    @Column(name = "sortOrder", nullable = false)
    public int getSortOrder() {
        return _sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this._sortOrder = sortOrder;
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

}
