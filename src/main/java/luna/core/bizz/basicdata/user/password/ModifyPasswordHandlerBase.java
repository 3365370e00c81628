/*
 * Holds the password logic and an optional time-action id shared by concrete modify handlers. The
 * constructor pushes the user logic into the password logic, which modifyPasswordTX needs to load
 * and save users.
 */
package luna.core.bizz.basicdata.user.password;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;

public abstract class ModifyPasswordHandlerBase<T extends ILunaPasswordLogic>
        implements IModifyPasswordHandler {

    private T _lunaPasswordLogic;

    /**
     * Stays null unless setLunaTimeActionId is called; null means no time action is expired after
     * the change.
     */
    private Long _lunaTimeActionId;

    public ModifyPasswordHandlerBase(T lunaPasswordLogic, ILunaUserLogicBase userLogic) {
        this._lunaPasswordLogic = lunaPasswordLogic;
        this._lunaPasswordLogic.setUserLogic(userLogic);
    }

    public T getLunaPasswordLogic() {
        return this._lunaPasswordLogic;
    }

    public Long getLunaTimeActionId() {
        return this._lunaTimeActionId;
    }

    @Override
    public void setLunaTimeActionId(Long lunaTimeActionId) {
        this._lunaTimeActionId = lunaTimeActionId;

    }

}
