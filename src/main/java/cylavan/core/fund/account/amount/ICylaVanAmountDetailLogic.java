package cylavan.core.fund.account.amount;

import luna.core.logic.ILogic;

/**
 * Service contract for CylaVanAmountDetail; it adds nothing to the generic ILogic operations.
 */
public interface ICylaVanAmountDetailLogic extends ILogic<CylaVanAmountDetail> {

}
