/*
 * Drives online recharge for the logged-in user in two steps. First, confirmRecharge checks the
 * amount, pay config and, when required, an image captcha, saves the request parameters to the
 * session and redirects to the confirm page. On that page, getParams merges them back, and
 * getFormParams asks the logic service for the gateway form fields. The bean also lists recharges
 * with an amount sum, shows one of the user's own recharges on the result page, and lets an
 * authorised operator make up a pending recharge. Most getters cache their first result in a
 * field, and the bean is prototype-scoped.
 */
package cylavan.core.fund.recharge.online;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;

import luna.core.bizz.auditing.IAuditingHandler;
import luna.data.condition.page.LunaPage;
import luna.util.ArrayUtil;
import luna.util.MiscUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;
import luna.util.web.WebUtil;

import cylavan.core.sys.user.ICylaVanSystemUserLogic;
import cylavan.core.user.WebBeanUserSupportCylaVanDefault;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 网上充值session bean
 * 
 */
@Scope("prototype")
@Controller(value = "cylaVanRechargeOnlineBean")
public class CylaVanRechargeOnlineBean extends WebBeanUserSupportCylaVanDefault<CylaVanRechargeOnline, ICylaVanRechargeOnlineLogic, CylaVanRechargeOnlineCondition> {
	/**
	 * Request parameter names read by the amount, pay config and make-up note getters.
	 */
	public static final String PARAM_PAY_CONFIG_ID = "payConfigId";
	public static final String PARAM_RECHARGE_AMOUNT = "rechargeAmount";
	public static final String PARAM_MAKEUP_NOTE = "makeUpNote";

	/**
	 * Notify keys set by the checking methods when a step fails, before redirect() is returned.
	 */
	public static final String NOTIFY_PAY_CONFIG_ID_ERROR = "payConfigIdError";
	public static final String NOTIFY_RECHARGE_AMOUNT_ERROR = "rechargeAmountError";
	public static final String NOTIFY_CONFIRM_RECHARGE_URL_ERROR = "confirmRechargeUrlError";

	public static final String NOTIFY_RECHARGE_ONLINE_MAKEUP_OK = "rechargeOnlineMakeupOK";
	public static final String NOTIFY_RECHARGE_ONLINE_ENTITY_ERROR = "rehcargeOnlineEntityError";

	/**
	 * Each of these fields is filled lazily by its getter, and null means not yet computed.
	 */
	private String _ip;
	private List<String> _availablePaySystems;
	/**
	 * 本地的参数
	 */
	private Map<String, Object> _paramsLocal;
	/**
	 * 表单参数
	 */
	private Map<String, String> _formParams;
	private CylaVanRechargeOnline _cylaVanRechargeOnline4MakeUp;
	private CylaVanRechargeOnline _cylaVanRechargeOnline4FinalNotifyPage;
	/**
	 * Boolean rather than boolean so that null can mark the make-up check as not yet run.
	 */
	private Boolean _rechargeOnline4MakeUpNoNotify;

	private CylaVanPayConfig _payConfig;
	private List<CylaVanPayConfig> _availablePayConfig4P2p;
	private BigDecimal _rechargeAmount;

	private LunaPage<CylaVanRechargeOnline> _rechargeOnlines;

	@Override
	public Class<CylaVanRechargeOnline> getEntityClass() {
		return CylaVanRechargeOnline.class;
	}

	@Override
	public Class<ICylaVanRechargeOnlineLogic> getLogicServiceClass() {
		return ICylaVanRechargeOnlineLogic.class;
	}

	@Override
	public Class<CylaVanRechargeOnlineCondition> getConditionClass() {
		return CylaVanRechargeOnlineCondition.class;
	}

	@Override
	public CylaVanRechargeOnlineCondition getPagingCondition() {
		CylaVanRechargeOnlineCondition cd = super.getPagingCondition();
		cd.orderByDescCreatedDate();
		return cd;
	}

	/**
	 * Builds the filter once: newest first, a sum on the amount field, like-matches on real name
	 * and user name, and the int "pay" parameter mapped to a PaySystemType. When that maps to
	 * UNDEFINED, eqPaySystem adds no filter, so all pay systems are listed.
	 */
	public LunaPage<CylaVanRechargeOnline> getRechargeOnlines() {
		if (_rechargeOnlines == null) {
			CylaVanRechargeOnlineCondition cd = getPagingCondition();
			cd.addSumField("amount", 3);
			cd.likeRealName(getUrlParamRname());
			cd.likeUserame(getUrlParamUname());
			cd.eqPaySystem(PaySystemType.UNDEFINED.getEnum(getRequestEnv().getParamInt("pay")));
			_rechargeOnlines = getLogicService().getPageFromCache(cd);
		}
		return _rechargeOnlines;
	}

	/**
	 * 获取充值数据(退出页面)
	 * 
	 * @return
	 */
	public CylaVanRechargeOnline getCylaVanRechargeOnline4FinalNotifyPage() {
		if (_cylaVanRechargeOnline4FinalNotifyPage == null) {
			// The recharge is looked up by the "id" parameter. If it is missing or belongs to
			// another user the field stays null, so isData4FinalNotifyPageOK returns false.
			_cylaVanRechargeOnline4FinalNotifyPage = getLogicService().getEntity(getRequestEnv().getParamLong("id"));
			// Only the login user's own recharge is shown.
			if (_cylaVanRechargeOnline4FinalNotifyPage != null && !getLoginUser().getId().equals(_cylaVanRechargeOnline4FinalNotifyPage.getUserId())) {
				_cylaVanRechargeOnline4FinalNotifyPage = null;
			}
		}
		return _cylaVanRechargeOnline4FinalNotifyPage;
	}

	/**
	 * 充值数据是否有效(退出页面)
	 * 
	 * @return
	 */
	public boolean isData4FinalNotifyPageOK() {
		// True only for PAY_OK, PAY_FAILED, PAY_PENDING and PAY_RECHARGE_PENDING; no entity or any
		// other state gives false.
		if (getCylaVanRechargeOnline4FinalNotifyPage() != null && (getCylaVanRechargeOnline4FinalNotifyPage().getState() == RechargeOnlineState.PAY_OK
				|| getCylaVanRechargeOnline4FinalNotifyPage().getState() == RechargeOnlineState.PAY_FAILED || getCylaVanRechargeOnline4FinalNotifyPage().getState() == RechargeOnlineState.PAY_PENDING || getCylaVanRechargeOnline4FinalNotifyPage()
				.getState() == RechargeOnlineState.PAY_RECHARGE_PENDING)) {
			return true;
		}
		return false;
	}

	@Override
	public Map<String, Object> getParams() {
		// On the first call, the parameters saved to the session by confirmRecharge are merged
		// into the base map and clearSessionParams runs. The merged map is cached, so later calls
		// don't read the session again.
		if (_paramsLocal == null) {
			_paramsLocal = super.getParams();
			// 加入session中的参数
			refreshSession2Params(_paramsLocal);
			clearSessionParams(_paramsLocal);
		}
		return _paramsLocal;
	}

	public String confirmRecharge() {
		// Checks short-circuit in order: locked name, amount, pay config, then captcha, so the
		// captcha is only judged once the form values pass. Each failing check sets its own notify
		// key before redirect() is returned.
		if (checkLockedNameFirst() && checkRechargeAmount() && checkPayConfig() && checkVcodeImage()) {
			refreshParams2Session();
			String confirmRechargePageUrl = "/account/fund/recharge_online_do.htm";
			getRequestEnv().redirect(confirmRechargePageUrl);
			// The redirect has already been sent, so an empty outcome is returned instead of a
			// navigation result.
			return "";
		}
		return redirect();
	}

	/**
	 * 充值参数是否有效(充值第2页)
	 * 
	 * @return
	 */
	public boolean isRechargeParamOK() {
		// The same rules as confirmRecharge, but without notify keys, for rendering the second
		// page.
		if (checkPayConfigNoNotify() && checkRechargeAmountNoNotify()) {
			return true;
		}
		return false;
	}

	/**
	 * 是否充值图形验证码ok
	 * 
	 * @return
	 */
	private boolean checkVcodeImage() {
		// When fewer recharge records exist today than the limit, the captcha is skipped.
		if (isNeedVcodeImage()) {
			return this.isVcodeImageOK();
		}
		return true;
	}

	/**
	 * 是否需要图形验证码
	 * 
	 * @return
	 */
	public boolean isNeedVcodeImage() {
		// The limit comes from config, with a default of 10. With that default, 9 recharge records
		// today means no captcha and 10 means one is required.
		int limit = WebEnv.SINGLETON.getConfig("data_vocde_in_day_limit", 10, Integer.class);
		int todayCount = getLogicService().getTodayRechargeDataCount(getLoginUser().getId(), getCurrentTime());
		if (todayCount >= limit) {
			return true;
		}
		return false;
	}

	private boolean checkPayConfig() {
		if (!checkPayConfigNoNotify()) {
			setNotify(NOTIFY_PAY_CONFIG_ID_ERROR);
			return false;
		}
		return true;
	}

	/**
	 * Passes only when the config exists and the logic service reports its pay system key as
	 * available.
	 */
	private boolean checkPayConfigNoNotify() {
		CylaVanPayConfig payConfig = this.getPayConfig();
		if (payConfig != null) {
			ICylaVanRechargeOnlineLogic rechargeOnlineLogic = getLogicService(ICylaVanRechargeOnlineLogic.class);
			if (rechargeOnlineLogic.isAvailablePaySystem(payConfig.getPaySystem().getKey())) {
				return true;
			}
		}
		return false;
	}

	public CylaVanPayConfig getPayConfig() {
		if (_payConfig == null) {
			Long payConfigId = this.getParamLong(PARAM_PAY_CONFIG_ID);
			ICylaVanPayConfigLogic payConfigLogic = getLogicService(ICylaVanPayConfigLogic.class);
			_payConfig = payConfigLogic.getEntity(payConfigId);
		}
		return _payConfig;
	}

	private boolean checkRechargeAmount() {
		if (!checkRechargeAmountNoNotify()) {
			setNotify(NOTIFY_RECHARGE_AMOUNT_ERROR);
			return false;
		}
		return true;
	}

	private boolean checkRechargeAmountNoNotify() {
		// Amounts are already rounded to 2 places, so 0.004 becomes 0.00 and is rejected, while
		// 0.005 becomes 0.01 and passes. Null and negative values are rejected too.
		BigDecimal amount = this.getRechargeAmount();
		if (amount != null && amount.compareTo(BigDecimal.ZERO) > 0) {
			return true;
		}
		return false;
	}

	public Map<String, String> getFormParams() {
		// Built only when the pay config and amount are valid. Otherwise null is returned and the
		// build is tried again on the next call. The client IP is passed as the extra "tranIP"
		// value.
		if (_formParams == null && isRechargeParamOK()) {
			Map<String, String> extraParams = ArrayUtil.toMap(new String[][] { { "tranIP", getIp() } });
			// 构造参数
			_formParams = getLogicService().getFormParams(getLoginUser().getId(), getRechargeAmount(), getParamLong(PARAM_PAY_CONFIG_ID), getCurrentTime(), extraParams);
		}
		return _formParams;
	}

	public String getRechargeURL() {
		// The pay config must resolve, because its pay system is dereferenced here.
		return getLogicService().getRechargeURL(getPayConfig().getPaySystem().getKey());
	}

	public BigDecimal getRechargeAmount() {
		if (_rechargeAmount == null) {
			_rechargeAmount = getParamBigDecimal(PARAM_RECHARGE_AMOUNT);
			if (_rechargeAmount != null) {
				// Rounds half-up to cents, e.g. 12.345 becomes 12.35, so every later check and the
				// gateway form see the same value.
				_rechargeAmount = _rechargeAmount.setScale(2, RoundingMode.HALF_UP);
			}
		}
		return _rechargeAmount;
	}

	public String getRechargeAmountD() {
		if (getRechargeAmount() != null) {
			// Empty string when no amount was given.
			return MiscUtil.getMoneyFormat(getRechargeAmount());
		}
		return "";
	}

	public String getIp() {
		if (_ip == null) {
			_ip = WebUtil.getIP(this.getRequestEnv().getRequest());
		}
		return _ip;
	}

	public void setIp(String ip) {
		_ip = ip;
	}

	
	/**
	 * 设置充值logic的包
	 * 
	 * @param rechargeOnlineLogicPackgage
	 */
	public void setRechargeOnlineLogicPackgage(String rechargeOnlineLogicPackgage) {
		// The logic service must be the concrete CylaVanRechargeOnlineLogic, or this cast throws
		// ClassCastException.
		CylaVanRechargeOnlineLogic logic = (CylaVanRechargeOnlineLogic) this.getLogicService();
		logic.setRechargeOnlineLogicPackgage(rechargeOnlineLogicPackgage);
	}

	public List<String> getAvailablePaySystems() {
		if (_availablePaySystems == null) {
			CylaVanRechargeOnlineLogic logic = (CylaVanRechargeOnlineLogic) this.getLogicService();
			// Available pay systems are the keys of the logic's recharge logic map, copied to a
			// list once.
			_availablePaySystems = ArrayUtil.toList(logic.getAvailableRechargeOnlineLogicMap().keySet());
		}
		return _availablePaySystems;
	}

	public List<CylaVanPayConfig> getAvailablePayConfig4P2p() {
		if (_availablePayConfig4P2p == null) {
			// Loads the system user's pay configs limited to available pay systems, then passes
			// them to the sort hook subclasses may override.
			CylaVanPayConfigCondition cd = new CylaVanPayConfigCondition();
			cd.eqUserId(ICylaVanSystemUserLogic.SYSTEM_USER_ID);
			cd.inPaySystem(getAvailablePaySystems());
			ICylaVanPayConfigLogic payConfigLogic = getLogicService(ICylaVanPayConfigLogic.class);
			_availablePayConfig4P2p = payConfigLogic.getItems(cd);
			sortAvailablePayConfig4P2p(_availablePayConfig4P2p);
		}
		return _availablePayConfig4P2p;
	}

	/**
	 * 对{@linkplain CylaVanRechargeOnlineBean#getAvailablePayConfig4P2p()}
	 * 返回结果进行排序
	 * 
	 * @param configs
	 */
	protected void sortAvailablePayConfig4P2p(List<CylaVanPayConfig> configs) {
		// 不需要排序
	}

	/**
	 * 现金充值补单
	 * 
	 * @return
	 */
	public String rechargeOnlineMakeUp() {
		// Redirects whether or not the make-up ran; the outcome shows only through the notify key.
		rechargeOnlineMakeUpNoRedirect();
		return redirect();
	}

	public boolean rechargeOnlineMakeUpNoRedirect() {
		// Checks run in order: permission "R_RECHARGE_ONLINE_MAKEUP", phone code, then that the
		// recharge exists and is PAY_PENDING. Only then does the transactional make-up run, with
		// the note, the current time and the operator's id.
		if (checkAuth("R_RECHARGE_ONLINE_MAKEUP") && isVcodePhoneOK() && checkRechargeOnline4MakeUp()) {
			getLogicService().rechargeOnlineMakeUpTX(getCylaVanRechargeOnline4MakeUp().getId(), getRechargeMakeUpNote(getCylaVanRechargeOnline4MakeUp().getPaySystemType()), this.getCurrentTime(), this.getLoginUser().getId());
			setNotify(NOTIFY_RECHARGE_ONLINE_MAKEUP_OK);
			return true;
		}
		return false;
	}

	@Override
	protected IAuditingHandler getAuditingHandlerInner() {
		return new AuditingHandlerRechargeOnlineMakeUp(this, null);
	}

	/**
	 * 获取备注
	 * 
	 * @return
	 */
	private String getRechargeMakeUpNote(PaySystemType paySystemType) {
		// A blank note falls back to a default text. The note is cut by getStrMax with a limit of
		// 30 and prefixed with the pay system caption, e.g. caption X and note "abc" give
		// "[X]abc".
		String note = getParam(PARAM_MAKEUP_NOTE);
		if (!StrUtil.hasText(note)) {
			note = "手动补单";
		}
		return String.format("[%1$s]%2$s", paySystemType.getCaption(), StrUtil.getStrMax(note, 30));
	}

	private boolean checkRechargeOnline4MakeUp() {
		if (!isRechargeOnlineOK4MakeUp()) {
			setNotify(NOTIFY_RECHARGE_ONLINE_ENTITY_ERROR);
			return false;
		}
		return true;
	}

	public CylaVanRechargeOnline getCylaVanRechargeOnline4MakeUp() {
		if (_cylaVanRechargeOnline4MakeUp == null) {
			// The recharge to make up comes from the eid parameter and is cached.
			Long eid = this.getParamEid();
			_cylaVanRechargeOnline4MakeUp = getLogicService().getEntity(eid);
		}
		return _cylaVanRechargeOnline4MakeUp;
	}

	/**
	 * 充值数据是否有效(补单用)
	 * 
	 * @return
	 */
	public boolean isRechargeOnlineOK4MakeUp() {
		if (_rechargeOnline4MakeUpNoNotify == null) {
			_rechargeOnline4MakeUpNoNotify = true;
			CylaVanRechargeOnline rechargeOnline = getCylaVanRechargeOnline4MakeUp();
			// False when no recharge is found or it isn't PAY_PENDING; the result is cached for
			// the bean's life.
			if (rechargeOnline == null || rechargeOnline.getState() != RechargeOnlineState.PAY_PENDING) {
				_rechargeOnline4MakeUpNoNotify = false;
			}
		}
		return _rechargeOnline4MakeUpNoNotify;
	}
}
