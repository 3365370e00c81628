/*
 * A service that fetches a user's detail record by user id, or builds an unsaved one, and saves it
 * with an operation-log entry of type MODIFY_USER_INFO.
 */
package luna.core.bizz.basicdata.user.userdetail;

import java.util.Date;

import luna.core.logic.LogicAbstract;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpType;

import org.springframework.stereotype.Service;

@Service("iLunaUserDetailLogic")
public class LunaUserDetailLogic extends LogicAbstract<LunaUserDetail>
        implements ILunaUserDetailLogic {
    
	@Override
	public LunaUserDetail getUserDetailWithCreateTempIfNull(Long userId, Date time) {
		
		LunaUserDetailCondition cd = new LunaUserDetailCondition();
		cd.eqUserId(userId);
		LunaUserDetail userDetail = this.getEntity(cd);
		// When no row exists, the new entity carries only the user id and creation time, and it is
		// not stored until saveUserDetail runs.
		if (userDetail == null) {
			userDetail = new LunaUserDetail();
			userDetail.setUserId(userId);
			userDetail.setCreatedDate(time);
		}
		return userDetail;
	}
	
    @Override
    @LunaOpLog(type = LunaOpType.MODIFY_USER_INFO)
    public void saveUserDetail(LunaUserDetail userDetail) {
    	saveEntityTX(userDetail);
    }

}
