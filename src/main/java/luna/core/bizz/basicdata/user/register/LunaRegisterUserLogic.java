/*
 * Registers users and binds a phone number to an account, saving through a user logic object held
 * in a field. setUserLogic must be called before either of the other two methods, since both save
 * through that field. Registration saves the user twice: once with a random password, then again
 * with the encoded real password.
 */
package luna.core.bizz.basicdata.user.register;

import java.util.UUID;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.password.ILunaPasswordLogic;
import luna.core.logic.LogicAbstract;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

import org.springframework.stereotype.Service;

@Service("iLunaRegisterUserLogic")
public class LunaRegisterUserLogic extends LogicAbstract implements
		ILunaRegisterUserLogic {

	/** 用户逻辑引用 */
	private ILunaUserLogicBase _userLogic;

	/**
	 * 设置用户逻辑依赖<br>
	 * 
	 * @param userLogic
	 *            用户逻辑对象
	 */
	@Override
	public void setUserLogic(ILunaUserLogicBase userLogic) {
		_userLogic = userLogic;
	}

	@Override
	public <U extends LunaUserBase> U regiserUserTX(String username,
			String password, U defaultUser) {

		// Delegates to a protected method that subclasses can override.
		return doRegiserUserInner(username, password, defaultUser);
	}

	/**
	 * 实际注册进行
	 * 
	 * @param username
	 *            用户名
	 * @param password
	 *            密码原始字串(未加密)
	 * 
	 * @param defaultUser
	 *            使用业务缺省值生成的用户对象
	 */
	protected <U extends LunaUserBase> U doRegiserUserInner(String username,
			String password, U defaultUser) {
		defaultUser.setName(username);
		// The first save carries a random UUID as its password; the second save below replaces it
		// with the encoded one.
		defaultUser.setPassword(UUID.randomUUID().toString());
		_userLogic.saveEntity(defaultUser);

		ILunaPasswordLogic lpl = getLogicFacade().getService(
				ILunaPasswordLogic.class);
		// The id is read only after the first save, and the exkey is set from it before
		// wrapPassword, so the encoding can use both.
		defaultUser.setExkey(defaultUser.getId());
		String encodePass = lpl.wrapPassword(defaultUser, password);
		defaultUser.setPassword(encodePass);
		_userLogic.saveEntity(defaultUser);
		return defaultUser;
	}

	/**
	 * 手机激活用户
	 * 
	 * @param user
	 *            用户对象
	 * @param phone
	 *            手机号码
	 */
	@Override
	@LunaOpLog(type = LunaOpType.ACCOUNT_ACTIVATED)
	public <U extends LunaUserBase> LunaOpReturn activateUserByPhone(U user,
			String phone) {
		// The operation log annotation sits on this public method, and the inner method carries
		// none.
		return activateUserByPhoneInner(user, phone);
	}

	protected <U extends LunaUserBase> LunaOpReturn activateUserByPhoneInner(
			U user, String phone) {
		user.setPhone(phone);
		this._userLogic.saveEntityTX(user);
		// Always reports SUCCEED, with the phone and the user id; there is no failure path here.
		return new LunaOpReturn(LunaOpResult.SUCCEED, null, phone, user.getId());
	}
}
