package luna.core.bizz.basicdata.user.password;

import luna.core.bizz.basicdata.user.LunaUserBase;

public interface ISafePasswordChecker {

	/**
	 * 判断原始密码是否正确
	 * 
	 * @param orgMayBeWrapPassword
	 *            未被加密保护的密码
	 * @param user
	 *            用户对象
	 * @return true OK, 否则false
	 */
	public boolean isOriginalPasswordOK(String orgMayBeWrapPassword, LunaUserBase user);
}
