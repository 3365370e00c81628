package luna.core.logic.login;

import luna.core.logic.ILogic;
import luna.core.ui.ILunaRequestEnv;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;

/**
 * 记录登录相关日志
 */
public interface ILoginLog extends ILogic {
	/**
	 * 是否需要校验图形验证码，不需要校验时返回 false
	 * 
	 * @param username
	 * @param vcodeImage
	 */
	boolean isNeedCheckVcodeImage(String username, String vcodeImage);

	/**
	 * 记录登录操作及结果
	 */
	LunaOpReturn logLoginResult(String username, LunaOpResult loginResutl,
			ILunaRequestEnv requestEnv);
}
