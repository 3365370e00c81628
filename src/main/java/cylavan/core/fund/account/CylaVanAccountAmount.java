/*
 * Mapped superclass that keeps one user's available and frozen balances, which concrete account
 * entities inherit as two columns of precision 18 and scale 2. Getters pass the stored value
 * through MiscUtil.getBigDecimalMoney, while setters store the argument as given.
 */
package cylavan.core.fund.account;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

import luna.core.bizz.basicdata.user.EntityWithUserIdUnique;
import luna.util.MiscUtil;

@MappedSuperclass
public class CylaVanAccountAmount extends EntityWithUserIdUnique implements ICylaVanAccountAmount {
    /**
     * Both start at zero, so a new account shows no funds until a setter runs.
     */
    private BigDecimal _availableAmount = BigDecimal.ZERO; //可用金额
    private BigDecimal _frozenAmount = BigDecimal.ZERO; //冻结金额

    public CylaVanAccountAmount() {
        // Each new instance attaches its own CylaVanAccountAmountWrapper to the base entity.
        setEntityWrapper(new CylaVanAccountAmountWrapper(this));
    }

    @Override
    @Column(name = "availableAmount", nullable = false, precision = 18, scale = 2)
    public BigDecimal getAvailableAmount() {
        return MiscUtil.getBigDecimalMoney(_availableAmount);
    }

    @Override
    public void setAvailableAmount(BigDecimal availableAmount) {
        _availableAmount = availableAmount;
    }

    @Override
    @Column(name = "frozenAmount", nullable = false, precision = 18, scale = 2)
    public BigDecimal getFrozenAmount() {
        return MiscUtil.getBigDecimalMoney(_frozenAmount);
    }

    @Override
    public void setFrozenAmount(BigDecimal frozenAmount) {
        _frozenAmount = frozenAmount;
    }
}
