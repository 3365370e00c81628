/*
 * Wrapper bound to one recharge entity; the recharge constructor builds one around itself and
 * installs it as its entity wrapper.
 */
package cylavan.core.fund.account.recharge;

import cylavan.core.fund.account.CylaVanAccountAmountWrapper;

public class CylaVanAccountRechargeWrapper extends CylaVanAccountAmountWrapper<CylaVanAccountRecharge> {
	private static final long serialVersionUID = 7164355000783459290L;

	public CylaVanAccountRechargeWrapper(CylaVanAccountRecharge entity) {
		super(entity);
	}
}
