/*
 * Display wrapper for a time action that adds the expiry as a full date string formatted by
 * DateUtil.
 */
package luna.core.bizz.sys.action;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;
import luna.util.DateUtil;

public class LunaTimeActionWrapper extends EntityWrpperWithUser<LunaTimeAction> {

	private static final long serialVersionUID = 3261875800025261999L;

	public LunaTimeActionWrapper(final LunaTimeAction entity) {
		super(entity);
	}

	public String getExpiredTimeD() {
		return DateUtil.getDateFull(this.getEntity().getExpiredTime());
	}
}
