/*
 * Chooses a URL to redirect a request to. A logged-in user whose account still needs mobile
 * activation gets the configured activation URL, and every other case returns null.
 */
package cylavan.core.web.urljump;

import javax.servlet.http.HttpServletRequest;

import luna.core.logic.LogicAbstract;
import luna.core.logic.login.LunaLoginContext;
import luna.core.ui.ILunaRequestEnv;
import luna.core.ui.LunaRequestEnvServlet;
import luna.core.web.filter.urljump.ILunaUrlDecide;
import luna.util.WebEnv;

import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserWrapper;

import org.springframework.stereotype.Service;

@Service("iLunaUrlDecide")
public class CylaVanUrlDecide extends LogicAbstract implements ILunaUrlDecide {

    @Override
    public String getJumpURL(final HttpServletRequest request) {
        ILunaRequestEnv requestEnv = new LunaRequestEnvServlet(request);
        // A request that is not logged in skips the check and gets null.
        if (LunaLoginContext.isLoginOK(requestEnv)) {
            String username = LunaLoginContext.getLastLoginUsername(requestEnv);

            // 检查用户是否需要通过手机激活(需要则导向激活页面)
            ICylaVanUserLogic userLogic = getLogicFacade().getService(ICylaVanUserLogic.class);
            // The user is found by the last login username, and an unknown name gives null, so no
            // redirect.
            CylaVanUser user = userLogic.getUserByName(username);
            if (user != null) {
                // Assumes the user's wrapper is always a CylaVanUserWrapper; any other type throws
                // ClassCastException.
                CylaVanUserWrapper wrapper = (CylaVanUserWrapper)user.getEntityWrapper();
                if (wrapper.isNeedToActivatedByMobile()) {
                    // The web_activateURL setting is read on every call, with /activate.htm used
                    // when it is not configured.
                    String activatedURL = WebEnv.SINGLETON.getConfig("web_activateURL", "/activate.htm");
                    return activatedURL;
                }
            }
        }

        return null;
    }
}
