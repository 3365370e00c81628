/*
 * Declares contact-person operations over LunaContactPerson: a listing by user id, a lookup by
 * temporary session id, user id and creation time, and save and remove calls that report a
 * LunaOpReturn.
 */
package luna.core.bizz.basicdata.user.userdetail;

import java.util.Date;
import java.util.List;

import luna.core.logic.ILogic;
import luna.util.oplog.LunaOpReturn;

public interface ILunaContactPersonLogic extends ILogic<LunaContactPerson> {

	List<LunaContactPerson> getContactPersons(Long lunaUserId);

	LunaContactPerson getLunaContactPersonWithCreateTempIfNull(Long tempUserLoginSessionId, Long tempUserId, Date createTime);

	LunaOpReturn saveContactPerson(LunaContactPerson contactPerson);

	LunaOpReturn removeContactPerson(Long lunaContactPersonId);

}
