/*
 * Wraps a points record and gives each kind's unchecked balance, which is its earned total minus
 * its checked total. For example, 500 borrow points with 200 checked leave 300 unchecked.
 */
package cylavan.core.user.integral;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;

public class CylaVanUserIntegralWrapper extends EntityWrpperWithUser<CylaVanUserIntegral> {

	private static final long serialVersionUID = -7393067703172540874L;

	public CylaVanUserIntegralWrapper(CylaVanUserIntegral entity) {
		super(entity);
	}

	public int getBorrowIntegralUnChecked() {
		return this.getEntity().getBorrowIntegral() - this.getEntity().getBorrowIntegralChecked();
	}

	public int getInvestIntegralUnChecked() {
		return this.getEntity().getInvestIntegral() - this.getEntity().getInvestIntegralChecked();
	}

	public int getGiftIntegralUnChecked() {
		return this.getEntity().getGiftIntegral() - this.getEntity().getGiftIntegralChecked();
	}

}
