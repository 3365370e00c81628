/*
 * Minimal amount detail contract: the owning user id plus a readable and writable amount and
 * balance.
 */
package cylavan.core.fund.account.detail;

import java.math.BigDecimal;

import luna.data.IEntity;

public interface ICylaVanAccountAmountDetail extends IEntity {

    Long getUserId();

    BigDecimal getAmount();

    void setAmount(BigDecimal amount);

    BigDecimal getBalance();

    void setBalance(BigDecimal balance);

}
