/*
 * Request-side controller for VIP features, prototype-scoped so each bean instance carries its own
 * cached values. Read-only getters lazily fill nullable fields on first use and then reuse them
 * for the rest of the instance. Action methods (apply, pay, gift, renew, rule URL update) chain
 * private check methods with &&. The first failing check sets a notify key and stops the chain,
 * and only when all checks pass is the ICylaVanVipLogic TX method called. Every action returns
 * redirect() whatever the outcome.
 */
package cylavan.core.user.vip;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.Map;

import luna.core.bizz.sys.option.ILunaOptionLogic;
import luna.util.DateUtil;
import luna.util.MiscUtil;
import luna.util.WebEnv;

import cylavan.core.activity.ICylaVanActivityLogic;
import cylavan.core.activity.CylaVanActivity;
import cylavan.core.activity.CylaVanActivityCondition;
import cylavan.core.activity.CylaVanActivityWrapper;
import cylavan.core.activity.log.ICylaVanActivityLogLogic;
import cylavan.core.activity.log.CylaVanActivityLogCondition;
import cylavan.core.sys.user.ICylaVanSystemUserLogic;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserWrapper;
import cylavan.core.user.WebBeanUserSupportCylaVanDefault;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;
import cylavan.core.user.service.ICylaVanServiceLogic;
import cylavan.core.user.service.CylaVanService;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("cylaVanVipBean")
@Scope("prototype")
public class CylaVanVipBean extends WebBeanUserSupportCylaVanDefault<CylaVanVip, ICylaVanVipLogic, CylaVanVipCondition> {
	public static final String PARAM_VIP_ID = "vipId";
	public static final String PARAM_SERVICE_ID = "serviceId";
	public static final String PARAM_VIP_RULE_URL = "vipRuleUrl";
	
	
	
	public static final String NOTIFY_VIP_PAY_PENDING = "vipPayPending";
	public static final String NOTIFY_VIP_PAY_OK = "vipPayOK";
	public static final String NOTIFY_SERVICE_ID_ERROR = "serivceIdError";
	public static final String NOTIFY_MUST_PAY_PENDING = "mustPayPending";
	public static final String NOTIFY_VIP_ID_ERROR = "vipIdError";
	public static final String NOTIFY_VIP_GIFT_OK = "vipGiftOK";
	public static final String NOTIFY_VIP_GIFT_USER_ID_ERROR = "vipGiftUserIdError";
	public static final String NOTIFY_ILLEGAL_RENEWAL_TIME = "illegalRenewalTime";
	public static final String NOTIFY_VIP_RENEWAL_OK = "vipRenewalOK";
	public static final String NOTIFY_RENEWAL_COUNT_LIMIT = "renewalCountLimit";
	public static final String NOTIFY_NOT_VIP_WHEN_RENEWAL = "notVipWhenRenewal";
	public static final String NOTIFY_SAVE_VIP_ACTIVITY_RULE_URL_OK = "vipRuleUrlOK";
	
	
	private CylaVanVip _vipData;
	private CylaVanService _myService;
	private CylaVanUser _myServiceUser;
	private CylaVanService _userByNameService;
	private Boolean _sufficient2PayVip;
	private Boolean _vipPayPending;
	private String _vipBeginDateD;
	private String _vipEndDateD;
	private String _vipEndDateDUserByName;
	private String _vipBeginDateDUserByName;
	
	
	private CylaVanActivity _vipActivity;
	private Integer _vipGiftedCountThisYear;
	private String _vipActivityRuleURL;
	private Map<String, Object> _paramsLocal;
	
	
	public BigDecimal getVipFee( ) {
		// The fee is read from config on every call and rounded to 2 decimals HALF_UP; for
		// example, a configured 99.995 becomes 100.00.
		return WebEnv.SINGLETON.getConfig("data_vip_fee", BigDecimal.class).setScale(2, RoundingMode.HALF_UP);
	}
	public boolean isHasVipFee() {
		// This is true only for a fee strictly above zero, so a zero or negative configured fee
		// counts as no fee.
		if (getVipFee().compareTo(BigDecimal.ZERO) > 0) {
			return true;
		}else {
			return false;
		}
	}
	public String getVipFeeD() {
		return MiscUtil.getMoneyFormat(getVipFee());
	}
	
	public String getVipBeginDateD() {
		// When a VIP record exists, the wrapper's date is returned straight away on each call;
		// only the no-record case stores a value, the empty string.
		if (this._vipBeginDateD == null){
			if (this.getVipData() != null) {
				CylaVanVipWrapper wrapper = (CylaVanVipWrapper) this.getVipData().getEntityWrapper();
				return wrapper.getBeginDateD();
			}else {
				_vipBeginDateD = "";
			}
		}
		return _vipBeginDateD;
	}
	
	public String getVipBeginDateDUserByName() {
		if (this._vipBeginDateDUserByName == null){
			// This uses the by-name user instead of the login user, with the same available-VIP
			// lookup as getVipData.
			CylaVanVip vip = getVipDataInner(getUserByName());
			if (vip != null) {
				CylaVanVipWrapper wrapper = (CylaVanVipWrapper) vip.getEntityWrapper();
				_vipBeginDateDUserByName = wrapper.getBeginDateD();
			}else {
				_vipBeginDateDUserByName = "";
			}
		}
		return _vipBeginDateDUserByName;
	}
	
	public String getVipEndDateD() {
		if (this._vipEndDateD == null){
			_vipEndDateD = getVipEndDateDInner(getLoginUser().getId());
		}
		return _vipEndDateD;
	}

	public String getVipEndDateDUserByName() {
				
		if (this._vipEndDateDUserByName == null) {
			_vipEndDateDUserByName = getVipEndDateDInner(getUserByName().getId());
		}
		return _vipEndDateDUserByName;
	}
	private String getVipEndDateDInner(Long userId) {
		// This takes the most recently created record in AVAILABLE or RENEWAL state, and returns
		// its end date as year-month-day or an empty string. getVipDataInner differs: it matches
		// only AVAILABLE and takes the earliest record.
		CylaVanVipCondition cd = new CylaVanVipCondition();
		cd.eqUserId(userId);
		cd.inState(VipState.AVAILABLE, VipState.RENEWAL);
		cd.orderByDescCreatedDate();
		CylaVanVip vip = getLogicService().getEntity(cd);
		if (vip != null) {
			return DateUtil.getDateYearMonthDay(vip.getEndDate());
		}else{
			return "";
		}
	}
	
	public CylaVanVip getVipData() {
		if (_vipData == null) {
			_vipData = getVipDataInner(getLoginUser());
		}
		return _vipData;
	}
	private CylaVanVip getVipDataInner(CylaVanUser user) {
		CylaVanUserWrapper userWrapper = (CylaVanUserWrapper)user.getEntityWrapper();
		// For a user whose wrapper does not report VIP, the method returns null without querying.
		if (userWrapper.isVip() ) {
			CylaVanVipCondition cd = new CylaVanVipCondition();
			cd.eqUserId(user.getCylaVanUserId());
			cd.eqState(VipState.AVAILABLE);
			//按创建日期升序，取最早创建的可用Vip。
			cd.orderByAscCreatedDate();
			return getLogicService().getEntity(cd);
		}
		return null;
	}

	
	/**
	 * @return 用户的管理服务
	 */
	public CylaVanService getMyService( ) {
		if (_myService == null) {
			ICylaVanServiceLogic serviceLogic = this.getLogicService(ICylaVanServiceLogic.class);
			_myService = serviceLogic.getUserService(getLoginUser().getId());
		}
		return _myService;
	}
	

	public CylaVanUser getMyServiceUser() {
		if (_myServiceUser == null) {
			ICylaVanUserCacheLogic userCacheLogic = this.getLogicService(ICylaVanUserCacheLogic.class);
			// The service user is loaded from the user cache by the service's userId, so this
			// relies on getMyService finding a service.
			_myServiceUser = (CylaVanUser) userCacheLogic.getValueFromCache(this.getMyService().getUserId());
		}
		return _myServiceUser;
	}
	
	public CylaVanService getUserByNameService() {
		if (_userByNameService == null) {
			// The result stays null when no user matches the name or that user has no available
			// VIP. The service is then looked up by the VIP's serviceId, and a null result is
			// tried again on the next call.
			CylaVanUser userByName = getUserByNameNoNotify();
			if (userByName != null) {
				CylaVanVip vip =  getVipDataInner(userByName);
				if (vip != null) {
					ICylaVanServiceLogic serviceLogic = this.getLogicService(ICylaVanServiceLogic.class);
					_userByNameService = serviceLogic.getService(vip.getServiceId());
				}
			}
		}
		return _userByNameService;
	}
	
	public boolean isSufficient2PayVip() {
		if (_sufficient2PayVip == null) {
			_sufficient2PayVip = this.getLogicService().isSufficient2PayVip(this.getLoginUser().getId()); 
		}
		return _sufficient2PayVip;
	}
	
	public String applyVip() {
		// applyVipTX creates the record first. Payment follows at once only if the balance check
		// passes; otherwise the record stays unpaid and the pending notify is set. An invalid
		// service id creates nothing.
		Long serviceId = this.getParamLong(PARAM_SERVICE_ID);
		if (checkServiceId(serviceId)) {
			CylaVanVip vip = getLogicService().applyVipTX(getLoginUser().getId(),serviceId , getCurrentTime());
			if (isSufficient2PayVip()) {
				getLogicService().payVipFeeTX(vip.getCylaVanVipId(),getCurrentTime());
				this.setNotify(NOTIFY_VIP_PAY_OK);
			}else {
				this.setNotify(NOTIFY_VIP_PAY_PENDING);
			}
		}
		return redirect();
	}
	private boolean checkServiceId(Long serviceId) {
		// The service id is looked up as a user and accepted only when that user's wrapper reports
		// isService; an unknown id and a non-service user get the same notify.
		CylaVanUser service = this.getUserLogic().getEntity(serviceId);
		if (service != null ) {
			CylaVanUserWrapper wrapper = (CylaVanUserWrapper) service.getEntityWrapper();
			if (wrapper.isService()) {
				return true;
			}
		} 
		this.setNotify(NOTIFY_SERVICE_ID_ERROR);
		return false;
	}
	
	public boolean isVipPayPending() {
		if (this._vipPayPending == null) {
			this._vipPayPending = false;
			// This looks at the newest VIP record of any state and is pending only when that
			// record is UNPAID. It also overwrites _vipData, so a later getVipData in this bean
			// returns that record without running its own available-only query.
			CylaVanVipCondition cd = new CylaVanVipCondition();
			cd.eqUserId(this.getLoginUser().getId());
			cd.orderByDescCreatedDate();
			_vipData = this.getLogicService().getEntity(cd);
			
			if( _vipData != null) {
				if (_vipData.getState() == VipState.UNPAID) {
					this._vipPayPending = true;
				}
			}
		}
		return _vipPayPending;
	}
	public String payVipFee() {
		Long vipId = this.getParamLong(PARAM_VIP_ID);
		// The order of checks decides which notify is shown: pending state first, then balance,
		// then that the vip id exists and belongs to the login user.
		if (checkPayPending() && checkAvailableAmount() && checkVipId(vipId)) {
			this.getLogicService().payVipFeeTX(vipId, getCurrentTime());
			this.setNotify(NOTIFY_VIP_PAY_OK);
		}
		return redirect();
	}
	
	private boolean checkVipId(Long vipId) {
		CylaVanVip vip = this.getLogicService().getEntity(vipId);
		if (vip != null && vip.getUserId().equals(getLoginUser().getId())) {
			return true;
		}else {
			this.setNotify(NOTIFY_VIP_ID_ERROR);
			return false;
		}
	}
	private boolean checkAvailableAmount() {
		if (!this.isSufficient2PayVip()) {
			// The notify key here is a literal rather than one of the NOTIFY_ constants.
			this.setNotify("notEnoughAmount");
			return false;
		}
		return true;
	}
	private boolean checkPayPending() {
		if (! isVipPayPending()) {
			this.setNotify(NOTIFY_MUST_PAY_PENDING);
			return false;
		}
		return true;
	}
	public String giftVip() {
		Long userId = this.getParamLong("userId");
		// The caller needs the R_GIFT_VIP right, and the target user only has to exist. The gift
		// is recorded as GIFT_MANAUL with the login user as operator.
		if (this.checkAuth("R_GIFT_VIP") && checkUserId4GiftVip(userId)) {
			this.getLogicService().giftVipTX(userId, VipAchieveType.GIFT_MANAUL, getCurrentTime(),getLoginUser().getId());
			this.setNotify(NOTIFY_VIP_GIFT_OK);
		}
		return redirect();
	}
	private boolean checkUserId4GiftVip(Long userId) {
		CylaVanUser user = this.getUserLogic().getEntity(userId);
		if (user != null) {
			return true;
		}else {
			this.setNotify(NOTIFY_VIP_GIFT_USER_ID_ERROR);
			return false;
		}
	}
	
	/**
	 * Vip的服务为系统默认服务时，用户可以自行变更其服务。
	 * @return
	 */
	public boolean isCanSwitchServiceByUserItself() {
		CylaVanUserWrapper wrapper = (CylaVanUserWrapper) getLoginUser().getEntityWrapper();
		if (wrapper.isVip()) {
			// The user may switch only while the VIP's service id equals the system user id.
			return this.getVipData().getServiceId().equals(ICylaVanSystemUserLogic.SYSTEM_USER_ID);
		}
		return false;
	}
	
	/**
	 * renew the vip.
	 * 1、自己是vip。
	 * 2、在结束日期前配置的月数内。
	 * 3、余额足够且未超出续费次数限制。
	 * @return
	 */
	public String renewalVip() {
		// Checks run in this order: is VIP, balance, renewal window, count limit. The notify from
		// the first failure is the one kept.
		if (this.checkVip() && this.checkAvailableAmount() && this.checkRenewalTime() && this.checkRenewalCountLimit()) {
			this.getLogicService().renewalVipTX(getLoginUser().getId(), getCurrentTime());
			this.setNotify(NOTIFY_VIP_RENEWAL_OK);
		}
		return redirect();
	}
	private boolean checkVip() {
		CylaVanUserWrapper wrapper = (CylaVanUserWrapper) getLoginUser().getEntityWrapper();
		if(!wrapper.isVip()) {
			this.setNotify(NOTIFY_NOT_VIP_WHEN_RENEWAL);
			return false;
		}
		return true;
	}
	
	public boolean isRenewalCountLimitOK() {
		return isRenewalCountLimitOKInner(getLoginUser().getId());
	}
	private boolean isRenewalCountLimitOKInner(Long userId) {
		// The Inner and NoNotify variants share one logic call; only the check* path sets
		// NOTIFY_RENEWAL_COUNT_LIMIT, so the is* getters can be evaluated by views without side
		// effects.
		return checkRenewalCountLimitInnerNoNotify(userId);
	}
	public boolean isRenewalCountLimitOKUserByName() {
		return isRenewalCountLimitOKInner(getUserByName().getId());
	}
	
	
	
	
	private boolean checkRenewalCountLimit() {
		return checkRenewalCountLimitInner(getLoginUser().getId());
	}
	private boolean checkRenewalCountLimitInner(Long userId) {
		if(!checkRenewalCountLimitInnerNoNotify(userId)) {
			this.setNotify(NOTIFY_RENEWAL_COUNT_LIMIT);
			return false;
		}
		return true;
	}
	private boolean checkRenewalCountLimitInnerNoNotify(Long userId) {
		if (this.getLogicService().checkRenewalCountLimit(userId)) {
			return true;
		}else {
			return false;
		}
	}
	
	private boolean checkRenewalTime() {
		if(! checkRenewalTimeNoNotify()) {
			this.setNotify(NOTIFY_ILLEGAL_RENEWAL_TIME);
			return false;
		}
		return true;
	}
	
	private boolean checkRenewalTimeNoNotify() {
		// The month count defaults to 1 when not configured. A value of 0 or less turns the window
		// off and always allows renewal.
		int renewalVipMonthes = WebEnv.SINGLETON.getConfig("data_vip_renewal_monthes" ,1,Integer.class);
		//系统参数不大于0时，不限制续费时间。
		if (renewalVipMonthes > 0) {
			CylaVanVip vip = getVipData();
			// The window opens at the start of the day that lies the configured number of months
			// before the end date. For example, with 1 month and an end date on the 20th, renewal
			// is allowed from 00:00 on the 20th of the previous month.
			Date thrashold = DateUtil.addMonth(vip.getEndDate(), -1 * renewalVipMonthes);
			thrashold = DateUtil.getDayBegin(thrashold);
			if (this.getCurrentTime().before(thrashold)) {
				return false;
			}
		}
		return true;
	}
	
	
	public boolean isRenewalTimeOK() {
		return checkRenewalTimeNoNotify();
	}
	
	
	
	public CylaVanActivity getVipActivity() {
		if (_vipActivity == null) {
			CylaVanActivityCondition cd = new CylaVanActivityCondition();
			// The activity is found by the handler name made from VipActivityHandler's class name
			// with a lowercase first character, and the activity log count below uses the same
			// key.
			cd.eqHandlerName(MiscUtil.getBeanNameFirstCharLowcase(VipActivityHandler.class));
			ICylaVanActivityLogic activityLogic = this.getLogicService(ICylaVanActivityLogic.class);
			_vipActivity = activityLogic.getEntity(cd);
			
			//预先设置当前时间，供包装类使用。
			CylaVanActivityWrapper activityWrapper = (CylaVanActivityWrapper) _vipActivity.getEntityWrapper();
			activityWrapper.setCurrentTime(getCurrentTime());
		}
		return _vipActivity;
	}
	public int getVipGiftedCountThisYear() {
		if (_vipGiftedCountThisYear == null) {
			// This counts log entries of the VIP activity handler created between the first and
			// last dates of the current year.
			Date dayBegin = DateUtil.getFirstDateOfYear(getCurrentTime());
			Date dayEnd = DateUtil.getLastDateOfYear(getCurrentTime());
			
			CylaVanActivityLogCondition cd = new CylaVanActivityLogCondition();
			cd.eqHandlerName(MiscUtil.getBeanNameFirstCharLowcase(VipActivityHandler.class));
			cd.betweenCreatedDate(dayBegin, dayEnd);
			ICylaVanActivityLogLogic logLogic = this.getLogicService(ICylaVanActivityLogLogic.class);
			_vipGiftedCountThisYear = logLogic.getDataCount(cd);
		}
		return _vipGiftedCountThisYear;
	}
	
	@Override
	public Map<String, Object> getParams() {
		if (_paramsLocal == null) {
			// The parent's params are taken once and the rule URL is added to that map, so later
			// calls return the same map with the entry included.
			_paramsLocal = super.getParams();
			this._paramsLocal.put(PARAM_VIP_RULE_URL, getVipActivityRuleURL());
		}
		return _paramsLocal;
	}
	public String getVipActivityRuleURL() {
		if (this._vipActivityRuleURL == null) {
			this._vipActivityRuleURL = WebEnv.SINGLETON.getConfig("data_vip_activity_rule_url");
		}
		return _vipActivityRuleURL;
	}
	public String modifyVipActivityRuleURL() {
		if (this.checkAuth("R_MODIFY_ACTIVITY")) {
			String url = this.getParam(PARAM_VIP_RULE_URL);
			ILunaOptionLogic optionLogic = this.getLogicService(ILunaOptionLogic.class);
			
			// This writes the option key that getVipActivityRuleURL reads from config, and it
			// needs the R_MODIFY_ACTIVITY right.
			optionLogic.updateLunaOptionTX("data_vip_activity_rule_url" , url, getCurrentTime());
			this.setNotify(NOTIFY_SAVE_VIP_ACTIVITY_RULE_URL_OK);
		}
		return redirect();
	}

}
