/*
 * Declares company-record operations over LunaUserCompany: a lookup by temporary session id and
 * creation time, and a save.
 */
package luna.core.bizz.basicdata.user.userdetail;

import java.util.Date;

import luna.core.logic.ILogic;

public interface ILunaUserCompanyLogic extends ILogic<LunaUserCompany> {

	LunaUserCompany getUserCompanyWithCreateTempIfNull(Long tempUserLoginSessionId, Date createTime);

	void saveUserCompany(LunaUserCompany userDetail);

}
