/*
 * Declares user-detail operations over LunaUserDetail: a lookup by login session id and creation
 * time, and a save.
 */
package luna.core.bizz.basicdata.user.userdetail;

import java.util.Date;

import luna.core.logic.ILogic;

public interface ILunaUserDetailLogic extends ILogic<LunaUserDetail> {

	LunaUserDetail getUserDetailWithCreateTempIfNull(Long userLoginSessionId, Date createTime);

	void saveUserDetail(LunaUserDetail userDetail);

}
