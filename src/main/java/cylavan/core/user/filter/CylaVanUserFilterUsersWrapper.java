/*
 * Wraps a filter-user row so that, through EntityWrpperWithUser, it exposes the linked user, whose
 * username CylaVanUserFilterWrapper reads.
 */
package cylavan.core.user.filter;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;

import cylavan.core.user.filter.users.CylaVanUserFilterUsers;

public class CylaVanUserFilterUsersWrapper extends EntityWrpperWithUser<CylaVanUserFilterUsers> {

	private static final long serialVersionUID = 6563987941533227642L;

	public CylaVanUserFilterUsersWrapper(CylaVanUserFilterUsers entity) {
		super(entity);
	}
	
}
