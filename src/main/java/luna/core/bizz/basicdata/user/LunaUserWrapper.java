/*
 * Wrapper for LunaUser; it answers isNeedToActivatedByMobile from the matching state flag on the
 * entity.
 */
package luna.core.bizz.basicdata.user;

/**
 * 为entity提供获取各种指定信息的方法
 */
public class LunaUserWrapper extends LunaUserWrapperBase<LunaUser> {

	private static final long serialVersionUID = 3016868617799764583L;

	public LunaUserWrapper(LunaUser user) {
		super(user);
	}

	@Override
	public boolean isNeedToActivatedByMobile() {
		return getEntity().isBool(LunaUserState.isNeedToActivatedByMobile);
	}
}
