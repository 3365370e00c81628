/*
 * Spring service that plugs receipt types into the generic account amount logic, supplying the
 * RECEIPT amount type, the condition class, and factories for new conditions and entities; it adds
 * no behaviour of its own.
 */
package cylavan.core.fund.account.receipt;

import cylavan.core.fund.account.AccountAmountType;
import cylavan.core.fund.account.CylaVanAccountAmountLogic;

import org.springframework.stereotype.Service;

@Service("iCylaVanAccountReceiptLogic")
public class CylaVanAccountReceiptLogic extends CylaVanAccountAmountLogic<CylaVanAccountReceipt> implements ICylaVanAccountReceiptLogic {
	@Override
	public AccountAmountType getAccountAmountType() {
		return AccountAmountType.RECEIPT;
	}

	@Override
	public Class<CylaVanAccountReceiptCondition> getConditionClass() {
		return CylaVanAccountReceiptCondition.class;
	}

	@Override
	protected CylaVanAccountReceiptCondition getNewCondition() {
		return new CylaVanAccountReceiptCondition();
	}

	@Override
	protected CylaVanAccountReceipt getNewEntity(Long userId) {
		return new CylaVanAccountReceipt();
	}
}
