/*
 * A prototype-scoped web controller that exposes two user-detail records to pages, the logged-in
 * user's and that of a user looked up by name, and saves the logged-in one. Each record is loaded
 * lazily through ILunaUserDetailLogic and cached in a field for the life of this bean instance. A
 * user with no stored record gets a new, unsaved entity.
 */
package luna.core.bizz.basicdata.user.userdetail;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.WebBeanUserSupport;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.basicdata.user.runtime.RuntimeUserService;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("lunaUserDetailBean")
public class LunaUserDetailBean extends WebBeanUserSupport<
        LunaUserDetail,
        ILunaUserDetailLogic,
        LunaUserDetailCondition,
        LunaUserBase,
        ILunaUserLogicBase<LunaUserBase>> {

    public static final String NOTIFY_SAVE_USER_DETAIL_OK = "saveUserDetailOK";

    private LunaUserDetail _loginUserDetail;
    private LunaUserDetail _userDetailByName;

    @Override
    protected ISafePasswordChecker getSafePasswordChecker() {
        return null;
    }

    @Override
    public Class<LunaUserDetail> getEntityClass() {
        return LunaUserDetail.class;
    }

    @Override
    public ILunaUserDetailLogic getLogicService() {
        return getLogicFacade().getService(ILunaUserDetailLogic.class);
    }

    @Override
    public ILunaUserLogicBase<LunaUserBase> getUserLogic() {
        return RuntimeUserService.getRuntimeUserLogic();
    }


    /**
     * Returns null while no user matches the name, retrying the lookup on each call until one
     * does; once loaded, the cached result is reused.
     */
    public LunaUserDetail getUserDetailByName() {
        if (_userDetailByName == null && getUserByNameNoNotify() != null) {
            _userDetailByName = getLogicService().getUserDetailWithCreateTempIfNull(
                    getUserByName().getId(), getCurrentTime());
        }

        return _userDetailByName;
    }

    public LunaUserDetail getLoginUserDetail() {
        if (_loginUserDetail == null) {
            _loginUserDetail = getLogicService().getUserDetailWithCreateTempIfNull(
                    getLoginUser().getId(), getCurrentTime());
        }

        return _loginUserDetail;
    }

    /**
     * Saves whatever getLoginUserDetail holds, which stores a new row if the user had none, then
     * sets the OK notice and redirects.
     */
    public String saveUserDetail() {
        getLogicService().saveUserDetail(getLoginUserDetail());
        setNotify(NOTIFY_SAVE_USER_DETAIL_OK);
        return redirect();
    }


}
