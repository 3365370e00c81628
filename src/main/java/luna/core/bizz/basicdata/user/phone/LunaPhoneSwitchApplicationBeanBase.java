/*
 * Web bean logic for applying to switch a bound phone and for listing applications.
 * apply2SwitchPhone saves the request params to the session, runs its checks in order and stops at
 * the first failure. It then either reports a pending application or files a new one and texts the
 * old phone. Params, list, page and pending count are each built once and cached in fields for the
 * bean's life.
 */
package luna.core.bizz.basicdata.user.phone;

import java.util.List;
import java.util.Map;

import luna.core.bizz.auditing.IAuditingHandler;
import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.LunaUserWrapperBase;
import luna.core.bizz.basicdata.user.WebBeanUserSupport;
import luna.data.condition.page.LunaPage;
import luna.util.StrUtil;

public abstract class
LunaPhoneSwitchApplicationBeanBase<U extends LunaUserBase, UL extends ILunaUserLogicBase<U>>
		extends
		WebBeanUserSupport<LunaPhoneSwitchApplication, ILunaPhoneSwitchApplicationLogic, LunaPhoneSwitchApplicationCondition, U, UL> {

	public static final String PARAM_USER_PHONE_OLD = "userPhoneOld";

	public final static String NOTIFY_PHONE_SWITCH_APPLY_OK = "phoneSwithApplyOK";

	public static final String NOTIFY_PHONE_APPLY_FAILED_AUDIT_PENDING = "phoneApplyFailedAuditPending";
	
	public final static String NOTIFY_PHONE_OLD_FAILED = "phoneOldFailed";
	
	public final static String NOTIFY_EMAIL_FAILED = "emailFailed";
	
	/**
	 * Cached by getApplications; null means not loaded yet, while an empty result is kept without
	 * requerying.
	 */
	private List<LunaPhoneSwitchApplication> _applications;

	private Map<String, Object> _paramsLocal;

	private LunaPage<LunaPhoneSwitchApplication> _applicationsPage;
	
	/**
	 * An Integer, so null can mark not yet queried; a count of 0 is cached like any other.
	 */
	private Integer _switchPhoneApplicationAuditPendingCount;
	
	@Override
	public Class<LunaPhoneSwitchApplication> getEntityClass() {
		return LunaPhoneSwitchApplication.class;
	}

	@Override
	public Class<ILunaPhoneSwitchApplicationLogic> getLogicServiceClass() {
		return ILunaPhoneSwitchApplicationLogic.class;
	}
	
	@Override
	protected IAuditingHandler getAuditingHandlerInner() {
		ILunaPhoneSwitchApplicationLogic logic = getLogicService();
		// The logic needs this bean's user logic before the handler audits through it.
		logic.setUserLogic(this.getUserLogic());
		return new AuditingHandlerPhoneSwitch(this, logic);
	}
	
	public boolean isHasSwitchPhoneApplicationAuditing() {
		ILunaPhoneSwitchApplicationLogic lunaPhoneSwitchApplicationLogic = this.getLogicService();
		return lunaPhoneSwitchApplicationLogic.isHasSwitchPhoneApplicationAuditing(getLoginUser().getId());
	}

	public int getSwitchPhoneApplicationAuditPendingCount() {
		if (this._switchPhoneApplicationAuditPendingCount == null) {
			this._switchPhoneApplicationAuditPendingCount = this.getLogicService().getSwitchPhoneApplicationAuditPendingCount();
		}
		return this._switchPhoneApplicationAuditPendingCount;
	}

	
	@Override
	public Map<String, Object> getParams() {
		// Built on first call from super.getParams, refreshed from the session, then cleared from
		// the session; later calls return this same map.
		if (this._paramsLocal == null) {
			this._paramsLocal = super.getParams();
			refreshSession2Params(this._paramsLocal);
			clearSessionParams(this._paramsLocal);
		}
		return this._paramsLocal;
	}



	public String apply2SwitchPhone() {
		// 先把参数刷新到 session
		refreshParams2Session();

		String phoneNew = this.getParam("userPhone");
		String phoneOld = this.getParam(PARAM_USER_PHONE_OLD);
		U user = getLoginUser();
		
		// 输入项校验
		if (!checkPhoneOld(user, phoneOld)
			|| !checkPhoneNew(phoneNew)
			|| !checkPhoneNewBandIf(phoneNew)
			|| !checkEmail(user) 
			|| !this.isVcodePhoneOK()
			|| !this.isSafePasswordOK()) {
				return this.redirect();
		}
		
		// 是否存在待审的更换绑定手机号申请
		if (this.isHasSwitchPhoneApplicationAuditing()) {
			this.setNotify(NOTIFY_PHONE_APPLY_FAILED_AUDIT_PENDING);
		} else {
			// 保存申请
			ILunaPhoneSwitchApplicationLogic lunaPhoneSwitchApplicationLogic = this.getLogicService();
			lunaPhoneSwitchApplicationLogic.setUserLogic(this.getUserLogic());
			lunaPhoneSwitchApplicationLogic.apply2SwitchPhoneTX(user.getId(), phoneOld, phoneNew, this.getCurrentTime(), this.getRequestEnv().getRequest());
			this.setNotify(NOTIFY_PHONE_SWITCH_APPLY_OK);
			// 发送旧手机号短信提醒
			lunaPhoneSwitchApplicationLogic.sendNotifySMS2OldPhone(user.getId(), phoneOld, phoneNew, 
					this.getCurrentTime(), this.getRequestEnv().getRequest(),
					"sms_tem_switch_phone_apply_notify");
		}
		
		return this.redirect();
	}

	private boolean checkPhoneNewBandIf(String phoneNew) {
		ILunaPhoneSwitchApplicationLogic lunaPhoneSwitchApplicationLogic = this.getLogicService();
		lunaPhoneSwitchApplicationLogic.setUserLogic(this.getUserLogic());
		if (!lunaPhoneSwitchApplicationLogic.checkPhoneUniqueIf(phoneNew)) {
			this.setNotify("phoneBandAnotherId");
			return false;
		}
		return true;
	}

	private boolean checkPhoneOld(U user, String phoneOld) {
		// Exact string match against the stored phone; a user whose phone is null throws
		// NullPointerException here.
		if (!user.getPhone().equals(phoneOld)){
			this.setNotifyEx(NOTIFY_PHONE_OLD_FAILED);
			return false;
		}
		return true;
	}

	private boolean checkPhoneNew(String phoneNew) {
		if (!StrUtil.isPhone(phoneNew)) {
			this.setNotifyEx("badPhoneFormat");
			return false;
		}
		return true;
	}

	private boolean checkEmail(U user) {
		LunaUserWrapperBase wrapper = (LunaUserWrapperBase)user.getEntityWrapper();
		// The email must match only when the user has one; a missing userEmail param then fails
		// the check.
		if (wrapper.isHasEmail()) {
			String email = this.getParam("userEmail");
			if (!user.getEmail().equals(email)){
				this.setNotifyEx(NOTIFY_EMAIL_FAILED);
				return false;
			}
		}
		return true;
	}

	
	public List<LunaPhoneSwitchApplication> getApplications() {
		if (this._applications == null) {
			// 查询 绑定手机号更换 申请表
			LunaPhoneSwitchApplicationCondition cd = new LunaPhoneSwitchApplicationCondition();
			cd.queryAllDataWhenNoCondtion();
			cd.orderByDescCreatedDate();
			this._applications = this.getLogicService().getItems(cd);
		}
		return this._applications;
	}

	public LunaPage<LunaPhoneSwitchApplication> getApplicationsPage() {
		if (this._applicationsPage == null) {
			// Paging settings come from the base class. stateInt serves as the URL type column,
			// and optional real name, user name and phone URL filters narrow the query.
			LunaPhoneSwitchApplicationCondition cd = 
					super.getPagingCondition(new LunaPhoneSwitchApplicationCondition());
			cd.setUrlParamTypeColumn("stateInt");
			cd.queryAllDataWhenNoCondtion();
			cd.likeRealName(getUrlParamRname());
			cd.likeUserame(getUrlParamUname());
			// Matches the phone as a substring of either the old or the new number; blank input
			// adds no filter.
			cd.eqPhoneNewOrPhoneOld(getUrlParamPhone());
			cd.orderByDescCreatedDate();
			this._applicationsPage = this.getLogicService().getPage(cd);
		}
		return this._applicationsPage;
	}

	@Override
	protected String getSafePhoneVcodeType() {
		// Type label passed to the safe-phone vcode logic for codes sent for this audit.
		return "\u5ba1\u6838\u624b\u673a\u66f4\u6362";
	}
	
	
}
