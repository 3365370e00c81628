/*
 * Password service contract: a user logic is set, wrapPassword turns a plain password into the
 * stored form for a user, and modifyPasswordTX changes a user's password together with a time
 * action id.
 */
package luna.core.bizz.basicdata.user.password;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.logic.ILogic;

public interface ILunaPasswordLogic extends ILogic {

	public <T extends ILunaUserLogicBase> void setUserLogic(T userLogic);

	/**
	 * 根据用户和密码, 进行加密处理后返回密码
	 * 
	 * @param user
	 * @param password
	 *            明文密码
	 * @return 加密后的密码
	 */
	public String wrapPassword(LunaUserBase user, String password);

	public void modifyPasswordTX(Long userId, String password, Long lunaTimeActionId);
}
