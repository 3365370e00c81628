/*
 * Minimal view of an account balance record: the owning user id plus readable and writable
 * available and frozen amounts.
 */
package cylavan.core.fund.account;

import java.math.BigDecimal;

import luna.data.IEntity;

public interface ICylaVanAccountAmount extends IEntity {
    Long getUserId();

    BigDecimal getAvailableAmount();

    void setAvailableAmount(BigDecimal availableAmount);

    BigDecimal getFrozenAmount();

    void setFrozenAmount(BigDecimal frozenAmount);
}
