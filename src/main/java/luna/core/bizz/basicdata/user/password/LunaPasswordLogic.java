/*
 * Encodes and stores a user's new password. The user logic must be set through setUserLogic before
 * use. modifyPasswordTX loads the user by id, encodes the raw password with that user's exkey, and
 * saves the user. When a time-action id is given, it then marks that time action expired.
 */
package luna.core.bizz.basicdata.user.password;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.sys.action.ILunaTimeActionLogic;
import luna.core.logic.LogicAbstract;
import luna.util.encode.EncodeUtil;

import org.springframework.stereotype.Service;

@Service("iLunaPasswordLogic")
public class LunaPasswordLogic extends LogicAbstract implements ILunaPasswordLogic {

    /**
     * Null until setUserLogic runs; getEntity and saveEntity in modifyPasswordTX throw
     * NullPointerException before then.
     */
    private ILunaUserLogicBase _userLogic;

    @Override
    public <T extends ILunaUserLogicBase> void setUserLogic(T userLogic) {
        this._userLogic = userLogic;
    }

    public ILunaUserLogicBase getUserLogic() {
        return this._userLogic;
    }

    @Override
    public String wrapPassword(LunaUserBase user, String rawPassword) {
        // The raw password is encoded together with the user's exkey as a string; a user whose
        // exkey is null throws NullPointerException here.
        return EncodeUtil.getEncodedPassword(rawPassword, user.getExkey().toString());
    }

    @Override
    public void modifyPasswordTX(Long userId, String newPassword, Long lunaTimeActionId) {

        LunaUserBase user = (LunaUserBase) getUserLogic().getEntity(userId);
        String newEncodedPassword = this.wrapPassword(user, newPassword);
        user.setPassword(newEncodedPassword);
        getUserLogic().saveEntity(user);
        // A non-null id ties this change to a pending time action, which is expired only after the
        // save, through a service fetched from the logic facade.
        if (lunaTimeActionId != null) {// 有修改密码请求
            ILunaTimeActionLogic lunaTimeActionLogic = getLogicFacade().getService(ILunaTimeActionLogic.class);
            lunaTimeActionLogic.makeLunaTimeActionExpiredNoTran(lunaTimeActionId);
        }
    }

}
