package cylavan.core.fund.account.amount;

import luna.core.logic.LogicAbstract;

import org.springframework.stereotype.Service;

/**
 * Registered as iCylaVanAmountDetailLogic; all behaviour comes from LogicAbstract.
 */
@Service("iCylaVanAmountDetailLogic")
public class CylaVanAmountDetailLogic extends LogicAbstract<CylaVanAmountDetail> implements ICylaVanAmountDetailLogic {

}
