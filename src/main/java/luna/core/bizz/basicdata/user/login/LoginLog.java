/*
 * Tracks failed logins per user and decides when a login must present an image verification code.
 * logLoginResult is the entry point. On success it hands off to logLoginResultOK, which resets the
 * stored error count, sets the session flag LOGIN_NEED_VCODE to false and returns an op-log record
 * with the client IP. On failure it increments and saves the count and, once the threshold is
 * reached, sets that flag to true. isNeedCheckVcodeImage reads the same count saved on the user
 * entity.
 */
package luna.core.bizz.basicdata.user.login;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.runtime.RuntimeUserService;
import luna.core.logic.LogicAbstract;
import luna.core.logic.login.ILoginLog;
import luna.core.ui.ILunaRequestEnv;
import luna.util.StrUtil;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;
import luna.util.web.WebUtil;

import org.springframework.stereotype.Service;

@Service("iLoginLog")
public class LoginLog extends LogicAbstract implements ILoginLog {

	/**
	 * Number of failed logins at which a code becomes required; with 3, the failure that takes the
	 * count from 2 to 3 triggers it.
	 */
	public static final int LOGIN_NEED_VCODE_ERROR_COUNT = 3;

	@Override
	public boolean isNeedCheckVcodeImage(String username, String vcodeImage) {
		// A code that was supplied is always checked, whatever the error count.
		if (StrUtil.hasText(vcodeImage)) {
			return true;
		}

		// 判断是否需要填写验证码
		ILunaUserLogicBase lunaUserLogic = RuntimeUserService.getRuntimeUserLogic();
		LunaUserBase user = lunaUserLogic.getUserByName(username);
		// Unknown usernames fall through to false, so a nonexistent name never requires a code
		// here.
		if (user != null) {
			if (user.getLoginErrorCount() >= LOGIN_NEED_VCODE_ERROR_COUNT) {
				return true;
			}
		}

		return false;
	}

	@Override
	public LunaOpReturn logLoginResult(String username, LunaOpResult lunaOpResult, ILunaRequestEnv requestEnv) {
		if (lunaOpResult == LunaOpResult.SUCCEED) {
			return logLoginResultOK(username, lunaOpResult, requestEnv);
		}
		// Failures return null, so no op-log record is produced for them, and an unknown username
		// changes nothing.
		ILunaUserLogicBase lunaUserLogic = RuntimeUserService.getRuntimeUserLogic();
		LunaUserBase user = lunaUserLogic.getUserByName(username);
		if (user != null) {
			// The count is saved before the threshold test, so a later isNeedCheckVcodeImage call
			// sees the new value.
			user.setLoginErrorCount(user.getLoginErrorCount() + 1);
			lunaUserLogic.saveEntityTX(user);
			if (user.getLoginErrorCount() >= LOGIN_NEED_VCODE_ERROR_COUNT) {
				requestEnv.addSessionValue("LOGIN_NEED_VCODE", Boolean.TRUE.toString());
			}
		}
		return null;
	}

	@LunaOpLog(type = LunaOpType.LOGIN)
	private LunaOpReturn logLoginResultOK(final String username, LunaOpResult lunaOpResult, ILunaRequestEnv requestEnv) {
		ILunaUserLogicBase lunaUserLogic = RuntimeUserService.getRuntimeUserLogic();
		LunaUserBase user = lunaUserLogic.getUserByName(username);
		// Expects username to resolve to an existing user; the entity is written only when the
		// count is nonzero.
		if (user.getLoginErrorCount() != 0) {
			user.setLoginErrorCount(0);
			lunaUserLogic.saveEntityTX(user);
		}
		requestEnv.addSessionValue("LOGIN_NEED_VCODE", Boolean.FALSE.toString());

		// 记录用户登录日志
		String note = WebUtil.getIP(requestEnv.getRequest());
		// The client IP becomes the note and the user's id is passed along for the LOGIN op log.
		return new LunaOpReturn(lunaOpResult, null, note, user.getId());
	}
}
