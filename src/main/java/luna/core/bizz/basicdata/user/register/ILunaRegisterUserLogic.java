package luna.core.bizz.basicdata.user.register;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.logic.ILogic;
import luna.util.oplog.LunaOpReturn;

/**
 * <pre>
 * 用户注册业务服务接口定义
 * 1.接口与用户子类无关
 * </pre>
 */
public interface ILunaRegisterUserLogic extends ILogic {

	/**
	 * 设置用户逻辑依赖<br>
	 * 
	 * @param userLogic
	 *            用户逻辑对象
	 */
	void setUserLogic(ILunaUserLogicBase userLogic);

	/**
	 * 注册用户(事务内处理,无业务验证)<br>
	 * 
	 * @param username
	 *            用户名
	 * @param password
	 *            用户密码(未加密)
	 * @param defaultUser
	 *            用户属性缺省对象
	 */
	<U extends LunaUserBase> U regiserUserTX(String username, String password,
			U defaultUser);

	/**
	 * 手机激活用户
	 * 
	 * @param user
	 *            用户对象
	 * @param phone
	 *            手机号码
	 */
	<U extends LunaUserBase> LunaOpReturn activateUserByPhone(U user,
			String phone);
}
