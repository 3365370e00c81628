/*
 * Carries the referring CylaVanUser alongside a CylaVanUserReferrer.
 * CylaVanUserReferrerLogic.rebuildCache sets it from the user cache, and fillReferrers reads it
 * back. It stays null until rebuildCache runs for the row.
 */
package cylavan.core.user.referrer;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;

import cylavan.core.user.CylaVanUser;

public class CylaVanUserReferrerWrapper extends EntityWrpperWithUser<CylaVanUserReferrer> {

	/**
	 * 序列化id
	 */
	private static final long serialVersionUID = 5084283671800419300L;

	// 推荐人实体
	private CylaVanUser _refferrer;

	public CylaVanUserReferrerWrapper(CylaVanUserReferrer entity) {
		super(entity);
	}

	public CylaVanUser getRefferrer() {
		return _refferrer;
	}

	public void setRefferrer(CylaVanUser refferrer) {
		_refferrer = refferrer;
	}

}
