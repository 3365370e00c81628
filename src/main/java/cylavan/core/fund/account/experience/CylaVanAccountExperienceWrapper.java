/*
 * Typed wrapper for an experience account; the entity constructor creates it, and the logic casts
 * to it to read balances.
 */
package cylavan.core.fund.account.experience;

import cylavan.core.fund.account.CylaVanAccountAmountWrapper;

public class CylaVanAccountExperienceWrapper extends CylaVanAccountAmountWrapper<CylaVanAccountExperience> {

	private static final long serialVersionUID = -5927397227205365477L;

	public CylaVanAccountExperienceWrapper(CylaVanAccountExperience entity) {
		super(entity);
	}

}
