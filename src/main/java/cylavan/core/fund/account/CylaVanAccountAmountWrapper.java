/*
 * Wraps an account-amount entity for display and balance math. copy carries the user id and both
 * sums on top of the parent copy, the flag reports a positive frozen sum, and the "D" getters
 * format values through MiscUtil.getMoneyFormat.
 */
package cylavan.core.fund.account;

import java.math.BigDecimal;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;
import luna.util.MiscUtil;

public class CylaVanAccountAmountWrapper<T extends CylaVanAccountAmount> extends EntityWrpperWithUser<T> {

	private static final long serialVersionUID = 7164355000783459290L;

	public CylaVanAccountAmountWrapper(T entity) {
		super(entity);
	}

	@Override
	public void copy(T src, T dist) {
		super.copy(src, dist);

		dist.setUserId(src.getUserId());
		dist.setAvailableAmount(src.getAvailableAmount());
		dist.setFrozenAmount(src.getFrozenAmount());
	}

	public boolean isHasFrozenAmount() {
		// A frozen sum of zero or below gives false.
		if (this.getEntity().getFrozenAmount().compareTo(BigDecimal.ZERO) > 0) {
			return true;
		} else {
			return false;
		}
	}

	public String getAvailableAmountD() {
		return MiscUtil.getMoneyFormat(this.getEntity().getAvailableAmount());
	}

	public String getFrozenAmountD() {
		return MiscUtil.getMoneyFormat(this.getEntity().getFrozenAmount());
	}

	public BigDecimal getBalance() {
		// Balance is available plus frozen, e.g. 70.00 + 50.00 = 120.00. The logic class stores
		// this value on each amount detail row.
		return this.getEntity().getAvailableAmount().add(this.getEntity().getFrozenAmount());
	}

	public String getBalanceD() {
		return MiscUtil.getMoneyFormat(this.getBalance());
	}
}
