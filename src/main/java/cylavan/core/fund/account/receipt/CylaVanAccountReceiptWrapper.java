/*
 * Wrapper bound to one receipt entity; the receipt constructor builds one around itself and
 * installs it as its entity wrapper.
 */
package cylavan.core.fund.account.receipt;

import cylavan.core.fund.account.CylaVanAccountAmountWrapper;

public class CylaVanAccountReceiptWrapper extends CylaVanAccountAmountWrapper<CylaVanAccountReceipt> {
	private static final long serialVersionUID = -9128142635940595268L;

	public CylaVanAccountReceiptWrapper(CylaVanAccountReceipt entity) {
		super(entity);
	}
}
