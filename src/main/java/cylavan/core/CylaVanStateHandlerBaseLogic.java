/*
 * Base for state handlers whose transition arguments arrive as a string-keyed map. It reads the
 * acting CylaVanUser and a transition note from that map, so the inherited state machine can
 * record who made a change and why. When neither is given, it falls back to the system user and an
 * empty note.
 */
package cylavan.core;

import java.util.Map;

import luna.core.designpatterns.state.ITargetWithState;
import luna.core.designpatterns.state.StateHandlerAbtract;
import luna.util.IValueCaptionEnum;

import cylavan.core.sys.user.ICylaVanSystemUserLogic;
import cylavan.core.user.CylaVanUser;

/**
 * 增加了用户相关功能的状态处理基础类
 *
 * @param <TARGET>
 * @param <STATE>
 * @param <ACTION>
 */
public abstract class CylaVanStateHandlerBaseLogic<TARGET extends ITargetWithState,
STATE extends IValueCaptionEnum, ACTION extends IValueCaptionEnum>
        extends StateHandlerAbtract<TARGET, STATE, ACTION> {

    /**
     * The value under this key must be a CylaVanUser, or getCurrentUser throws ClassCastException.
     */
    public static final String PARAM_CURRENT_USER = "currentUser";

    /**
     * Key for the transition note; whatever value sits under it is turned into text with toString.
     */
    public static final String PARAM_NOTE = "note";

    @Override
    public abstract Class<TARGET> getEntityClass();

    @Override
    protected Long getUserId(Map<String, Object> args) {
        CylaVanUser user = this.getCurrentUser(args);
        // A null args map, a missing key or a key mapped to null all yield no user, so the change
        // is recorded against the system user id.
        if (user != null) {
            return user.getCylaVanUserId();
        } else {
            return ICylaVanSystemUserLogic.SYSTEM_USER_ID;
        }
    }

    protected CylaVanUser getCurrentUser(Map<String, Object> args) {
        if (args != null && args.containsKey(PARAM_CURRENT_USER)) {
            CylaVanUser user = (CylaVanUser) args.get(PARAM_CURRENT_USER);
            return user;
        } else {
            return null;
        }
    }

    @Override
    protected String getStateTransferNoate(Map<String, Object> args) {
        if (args != null && args.containsKey(PARAM_NOTE)) {
            // A present key mapped to null throws NullPointerException here; any non-null value is
            // accepted and converted with toString.
            return args.get(PARAM_NOTE).toString();
        } else {
            return "";
        }
    }

}
