/*
 * Login-password handler whose doModify hands the user id, new password and the base class's
 * time-action id to modifyPasswordTX. setLunaTimeActionId must therefore run first if the change
 * should expire a time action. The original-password check goes to a new LoginPasswordChecker.
 */
package luna.core.bizz.basicdata.user.password;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;

public class ModifyLoginPasswordHandler extends
        ModifyPasswordHandlerBase<ILunaPasswordLogic> {

    public ModifyLoginPasswordHandler(ILunaPasswordLogic lunaPasswordLogic, ILunaUserLogicBase userLogic) {
        super(lunaPasswordLogic, userLogic);
    }

    @Override
    public void doModify(Long userId, String newPassword) {
        this.getLunaPasswordLogic().modifyPasswordTX(userId, newPassword, this.getLunaTimeActionId());
    }

    @Override
    public boolean isOriginalPasswordOK(String originalPassword, LunaUserBase user) {
        LoginPasswordChecker loginPasswordChecker = new LoginPasswordChecker();
        return loginPasswordChecker.isOriginalPasswordOK(originalPassword, user);
    }

}
