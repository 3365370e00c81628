/*
 * Query condition for SMS records; resetDaySentCount turns it into a bulk HQL update that zeroes
 * every record's daily count.
 */
package luna.core.bizz.sys.sms.user;

import luna.core.bizz.basicdata.user.ConditionUser;

public class LunaUserSmsInfoCondition extends ConditionUser<LunaUserSmsInfo> {

	public LunaUserSmsInfoCondition() {
		super();
	}

	/**
	 * 每日发送计数重置
	 */
	public void resetDaySentCount() {
		String hql = "update LunaUserSmsInfo set todaySentCount=0";
		this.setSqlAll(hql);
	}

}
