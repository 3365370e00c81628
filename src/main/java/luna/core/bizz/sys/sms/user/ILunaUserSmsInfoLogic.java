package luna.core.bizz.sys.sms.user;

import java.util.Date;

import luna.core.logic.ILogic;

/**
 * Per-user SMS state: one record per user, created on first lookup, plus the daily counter reset
 * and the code check.
 */
public interface ILunaUserSmsInfoLogic extends ILogic<LunaUserSmsInfo> {

	/**
	 * 通过某个user取得或创建一个LunaUserSmsInfo
	 * 
	 * @param userId
	 * @return
	 */
	public LunaUserSmsInfo getLunaUserSmsInfo(Long userId);

	/**
	 * 每日发送计数重置
	 */
	public void resetDaySentCount();


	/**
	 * 校验验证码
	 * 
	 * @param userId
	 * @param vcode
	 * @param time
	 * @return
	 */
	public boolean checkVcode(Long userId, String vcode, Date time);
}
