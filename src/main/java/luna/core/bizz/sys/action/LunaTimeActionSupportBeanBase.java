/*
 * Web bean base for pages opened with a time-action code: it creates actions with a configured
 * lifetime and checks the code in request parameter c. getLunaTimeAction runs the check and caches
 * a hit, and getTimeActionUser loads the owning user through that cached action. A failed check
 * sets one of the two notify keys below.
 */
package luna.core.bizz.sys.action;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.WebBeanUserSupportNoEntity;
import luna.util.StrUtil;
import luna.util.WebEnv;

public abstract class LunaTimeActionSupportBeanBase<U extends LunaUserBase, UL extends ILunaUserLogicBase<U>>
	extends WebBeanUserSupportNoEntity<U, UL> {

    public final static String NOTIFY_TIME_ACTION_EXPIRED = "timeActionExpired";
    public final static String NOTIFY_TIME_ACTION_CODE_ERROR = "timeActionCodeError";

    // private variable START
    private LunaTimeAction _lunaTimeAction;
    private LunaUserBase _timeActionUser;

    // private variable END

    public LunaTimeActionSupportBeanBase() {
    }

    protected LunaTimeAction addLunaTimeAction(final LunaUserBase user, final LunaTimeActionType actionType) {
	return this.addLunaTimeAction(user, actionType, "");
    }

    protected LunaTimeAction addLunaTimeAction(final LunaUserBase user, final LunaTimeActionType actionType,
	    final String note) {
	// Lifetime read from config and passed to addAction as its minute count.
	int limitMins = WebEnv.SINGLETON.getConfig("time_time_action_limit", Integer.class);
	ILunaTimeActionLogic lunaTimeActionLogic = this.getLogicFacade().getService(ILunaTimeActionLogic.class);
	return lunaTimeActionLogic.addAction(user.getId(), actionType, limitMins, note, this.getCurrentTime());
    }

    public boolean isLunaTimeActionAvailable() {
	if (this.getLunaTimeAction() != null) {
	    return true;
	}
	return false;
    }

    public LunaTimeAction getLunaTimeAction() {
	if (this._lunaTimeAction == null) {
	    String notify = this.getNotify();
	    // The saved notify is put back afterwards, so a notice set by the check does not survive
	    // this getter; a null result is not cached, so the check reruns on each call.
	    this._lunaTimeAction = this.isLunaTimeActionOKInner();
	    this.setNotify(notify);
	}
	return this._lunaTimeAction;
    }

    public LunaUserBase getTimeActionUser() {
	if (this._timeActionUser == null && this.isLunaTimeActionAvailable()) {
	    // Loads the user once and caches it; stays null while no valid action exists.
	    this._timeActionUser = this.getUserLogic().getEntity(this.getLunaTimeAction().getUserId());
	}
	return this._timeActionUser;
    }

    protected LunaTimeAction isLunaTimeActionOKInner() {
	String actionCode = this.getRequestEnv().getParam("c");
	// A code that StrUtil.isLong rejects is reported as a code error without any lookup.
	if (!StrUtil.isLong(actionCode)) {
	    this.setNotify(LunaTimeActionSupportBeanBase.NOTIFY_TIME_ACTION_CODE_ERROR);
	} else {
	    ILunaTimeActionLogic lunaTimeActionLogic = this.getLogicFacade().getService(ILunaTimeActionLogic.class);
	    LunaTimeAction timeAction = lunaTimeActionLogic.getAction(Long.valueOf(actionCode));
	    if (timeAction == null) {
		this.setNotify(LunaTimeActionSupportBeanBase.NOTIFY_TIME_ACTION_CODE_ERROR);
	    } else if (this.getCurrentTime().after(timeAction.getExpiredTime())) {
		this.setNotify(LunaTimeActionSupportBeanBase.NOTIFY_TIME_ACTION_EXPIRED);
	    } else {
		return timeAction;
	    }
	}
	return null;
    }

}
