/*
 * Handles offline recharges. A member can submit a request, an admin can submit one for a member,
 * and an admin can credit a pending request, after which an SMS goes to the member. The record
 * from getLunaRechargeOffline is the object the private check methods validate and applyTX
 * receives. Each check sets a notify key on failure, and the && chains stop at the first failure,
 * so only that key is shown. Pages and the record are cached in instance fields, which prototype
 * scope keeps per bean instance.
 */
package cylavan.core.fund.recharge.offline;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import luna.core.bizz.auditing.AuditState;
import luna.core.bizz.auditing.IAuditingHandler;
import luna.core.bizz.basicdata.bank.LunaBank;
import luna.core.bizz.sys.sms.ILunaSmsLogic;
import luna.data.condition.page.LunaPage;
import luna.util.ArrayUtil;
import luna.util.DateUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

import cylavan.core.fund.recharge.offline.note.ICylaVanRechargeOfflineNoteLogic;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserWrapper;
import cylavan.core.user.WebBeanUserSupportCylaVanDefault;
import cylavan.core.user.bank.ICylaVanBankLogic;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 线下充值BEAN
 */
@Scope("prototype")
@Controller("cylaVanRechargeOfflineBean")
public class CylaVanRechargeOfflineBean extends
		WebBeanUserSupportCylaVanDefault<CylaVanRechargeOffline, 
		ICylaVanRechargeOfflineLogic,CylaVanRechargeOfflineCondition> {

	public static final String PARAM_APPLY_NOTE = "applyNote";//申请备注
	public static final String PARAM_TRADE_DATE = "tradeDate";//交易日期
	public static final String PARAM_RECHARGE_OFFLINE_ID = "rechargeOfflineId";

	public static final String NOTIFY_APPLY_RECHARGE_OFFLINE_OK = "applyRechargeOfflineOK";//申请充值成功
	public static final String NOTIFY_BANK_ID_ERROR = "bankIdError";//银行ID错误
	public static final String NOTIFY_TRADE_CODE_ERROR = "tradeCodeError";//银行交易码错误
	public static final String NOTIFY_RECHARGE_AMOUNT_ERROR = "rechargeAmountError";//充值金额错误
	//添加充值信息成功,并成功转账给投资人
	public final static String NOTIFY_RECHARGE_OFFLINE_OK = "rechargeOfflineOK";
	public final static String NOTIFY_RECHARGE_OFFLINE_ID_ERROR = "rechargeOfflineIdError";
	public final static String NOTIFY_TRADE_DATE_ERROR = "tradeDateError";//交易日期格式错误
	
	/*----------------前台构造器+IOC----------------*/
	public CylaVanRechargeOfflineBean(){
		super();
	}	
	
	/**
	 * 审核状态集合,用来批量查询列表
	 */
	public List<AuditState> getAuditStates4RechargeOffline(){
		// The field is static, so this five-state list is built once and shared by every bean
		// instance.
		if(_auditStates4RechargeOffline == null){
			_auditStates4RechargeOffline = ArrayUtil.toList(
					//投资人申请充值+锁定充值 借款人申请充值+锁定充值 投资人充值完成
					new AuditState[]{AuditState.AUDITING,AuditState.APPROVED,AuditState.REJECT,
						AuditState.RECHARGE_OFFLINE_PENDING,AuditState.RECHARGE_OFFLINE_COMPLETE});
		}
		return _auditStates4RechargeOffline;
	}
	private static List<AuditState> _auditStates4RechargeOffline;
	
	/*----------------列表分页----------------*/	
	/**
	 * 获取分页集合,显示所有的申请充值记录+实际充值的金额
	 */
	public LunaPage<CylaVanRechargeOffline> getRechargeOfflines(){
		if(_rechargeOfflines == null){
			CylaVanRechargeOfflineCondition cd = super.getPagingCondition();
			cd.addSumField("amount", 3);//汇总申请充值的金额
			// Lists records across all users, narrowed by the username and real-name URL
			// parameters when they are given.
			cd.queryAllDataWhenNoCondtion();
			cd.likeUserame(getUrlParamUname());
			cd.likeRealName(getUrlParamRname());
			cd.orderByDescCreatedDate();
			_rechargeOfflines = getLogicService().getPageFromCache(cd);			
		}
		return _rechargeOfflines;
	}
	private LunaPage<CylaVanRechargeOffline> _rechargeOfflines;
		
	/**
	 * 个人中心,线下充值记录-显示个人的申请充值+充值到账记录 
	 */
	public LunaPage<CylaVanRechargeOffline> getUserRechargeOfflines(){
		if(_userRechargeOfflines == null){
			CylaVanRechargeOfflineCondition cd = super.getPagingCondition();
			cd.addSumField("amount", 2);//个人申请充值金额
			// Unlike getRechargeOfflines, this page is restricted to the logged-in user's own
			// records.
			cd.eqUserId(getLoginUser().getId());
			cd.orderByDescCreatedDate();
			_userRechargeOfflines = getLogicService().getPageFromCache(cd);		
		}
		return _userRechargeOfflines;
	}
	private LunaPage<CylaVanRechargeOffline> _userRechargeOfflines;		
	
	/*----------------充值信息添加&修改----------------*/	
	/**
	 * 获取当前线下充值信息
	 */
	public CylaVanRechargeOffline getLunaRechargeOffline(){
		// A new record defaults to the logged-in user and the current time;
		// applyRechargeOfflineBySys later overrides the user ID.
		if(_lunaRechargeOffline == null){
			_lunaRechargeOffline = new CylaVanRechargeOffline();
			_lunaRechargeOffline.setUserId(getLoginUser().getId());//记录用户ID
			_lunaRechargeOffline.setCreatedDate(getCurrentTime());
		}
		return _lunaRechargeOffline;
	}
	public void setLunaRechargeOffline(CylaVanRechargeOffline lunaRechargeOffline){
		this._lunaRechargeOffline = lunaRechargeOffline;
	}
	private CylaVanRechargeOffline _lunaRechargeOffline;
	
	/**
	 * 个人提交线下充值申请
	 */
	public String applyRechargeOffline(){
		String tradeDateStr = getParam(PARAM_TRADE_DATE);
		// The checks run in this order, and a failing one stops the rest, so a bad bank ID is
		// reported before a bad date or amount.
		if(checkLockedNameFirst() && checkBankExists()
				&& checkApplyDate(tradeDateStr)
				&& (checkTradeCode())
				&& checkAmount()){//验证充值金额		
			// checkApplyDate has already confirmed the yyyy-MM-dd format, so appending midnight
			// gives a parseable timestamp for the start of that day.
			Date tradeDate = DateUtil.getDate(tradeDateStr+" 00:00:00");//记录最后交易日期
			getLunaRechargeOffline().setTradeDate(tradeDate);
			getLogicService().applyTX(getLunaRechargeOffline(),getParam(PARAM_APPLY_NOTE));
			setNotify(NOTIFY_APPLY_RECHARGE_OFFLINE_OK);//提交成功
			return redirect(true);
		}
		return redirect(false);	
	}
	/**
	 * 后台提交线下充值申请
	 */
	public String applyRechargeOfflineBySys(){
		CylaVanUser user = getUserByName();
		// A null user skips every check and the apply step, and this method sets no notify key for
		// it. Otherwise the operator needs the R_RECHARGE_SYS right.
		if(user != null && checkAuth("R_RECHARGE_SYS") 
				&& checkLockedNameFirst(user)
				&& checkAmount()){//验证充值金额		
			//获取第一个银行卡信息
			ICylaVanBankLogic bankLogic = getLogicService(ICylaVanBankLogic.class);
			List<LunaBank> banks = bankLogic.getRechargeOfflineBanks();
			getLunaRechargeOffline().setUserId(user.getCylaVanUserId());
			// The first offline recharge bank is used. If that list is empty, get(0) throws
			// IndexOutOfBoundsException.
			getLunaRechargeOffline().setBankId(banks.get(0).getLunaBankId());
			// Unlike the member path, the trade date is the current moment and no date parameter
			// is read.
			getLunaRechargeOffline().setTradeDate(new Date());//记录最后交易日期
			getLogicService().applyTX(getLunaRechargeOffline(),
					"[后台提交]"+getParam(PARAM_APPLY_NOTE));
			// Logging runs after applyTX and reads the record's ID and amount at that point.
			logApplyRechargeOfflineBySys(user,getLunaRechargeOffline());
			setNotify(NOTIFY_APPLY_RECHARGE_OFFLINE_OK);//提交成功
		}
		return redirect();
	}
	@LunaOpLog(type=LunaOpType.RECHARGE_OFFLINE_SYS)
	private LunaOpReturn logApplyRechargeOfflineBySys(CylaVanUser user,CylaVanRechargeOffline rechargeOffline){
		// The log target joins username and amount with a semicolon. For example, user u1 with
		// amount 100.00 gives "u1;100.00".
		String targetName = user.getName() + ";"
				+ rechargeOffline.getAmount();
		return new LunaOpReturn(LunaOpResult.SUCCEED,
				rechargeOffline.getCylaVanRechargeOfflineId(),
				targetName,
				getLoginUser().getCylaVanUserId());
	}
	
	/**
	 * 验证申请交易日期
	 */
	private boolean checkApplyDate(String applyDate){
		if(!DateUtil.isYYYY_MM_DD(applyDate)){
			setNotify(NOTIFY_TRADE_DATE_ERROR);
			return false;
		}
		return true;
	}	
	/**
	 * 验证金额,必须大于0	
	 */
	private boolean checkAmount(){
		// Zero and negative amounts are rejected; for example, 0 fails and 0.01 passes.
		if(getLunaRechargeOffline().getAmount().compareTo(BigDecimal.ZERO) <= 0){
			setNotify(NOTIFY_RECHARGE_AMOUNT_ERROR);
			return false;
		}
		return true;	
	}		
	/**
	 * 验证交易码
	 */
	private boolean checkTradeCode(){
		// A missing or blank trade code passes. Only a trimmed code longer than 50 characters
		// fails, such as one of 51 characters.
		if(StrUtil.hasText(getLunaRechargeOffline().getTradeCode())
				&& getLunaRechargeOffline().getTradeCode().trim().length() > 50){
			setNotify(NOTIFY_TRADE_CODE_ERROR);
			return false;
		}
		return true;
	}
	/**
	 * 验证银行是否存在
	 */
	private boolean checkBankExists(){
		ICylaVanBankLogic bankLogic = getLogicService(ICylaVanBankLogic.class);
		// The bank ID must be one that the bank logic recognises as an offline recharge bank.
		if(bankLogic.getRechargeOfflineBank(getLunaRechargeOffline().getBankId()) == null){
			setNotify(NOTIFY_BANK_ID_ERROR);
			return false;	
		}
		return true;
	}
	
	/*----------------线下充值审核----------------*/	
	@Override
	protected IAuditingHandler getAuditingHandlerInner() {
		return new AuditingHandlerRechargeOffline(this,getLogicService());
	}
	/**
	 * 执行实际的线下充值
	 */
	public String doRechargeOffline(){
		Long id = getParamLong(PARAM_RECHARGE_OFFLINE_ID);
		ICylaVanRechargeOfflineNoteLogic notelogic = getLogicService(ICylaVanRechargeOfflineNoteLogic.class);
		// When the note logic flags this record, a phone verification code must pass before any
		// other check runs. A failure here goes straight to the failure redirect.
		boolean notflag = notelogic.getCheckIsCoreFlag(id);
		if(notflag){
			if(!isVcodePhoneOK()){
				return redirectDoRechargeOffline(false);
			}
		}
		// The record's existence is checked before the R_RECHARGE_OFFLINE permission.
		if(checkRechargeOfflineId(id) && checkAuth("R_RECHARGE_OFFLINE")){
			// The credit time and the operator ID are passed in, so both are recorded against this
			// request.
			getLogicService().doRechargeOfflineTX(id,getCurrentTime(),
					getLoginUser().getId());//充值到账户并提交审核
			setNotify(NOTIFY_RECHARGE_OFFLINE_OK);
			// The SMS is sent only after a successful credit. Its errors are swallowed, so they
			// cannot change the redirect.
			sendRechargeOfflineSmsNotify(id);
			return redirectDoRechargeOffline(true);
		}
		return redirectDoRechargeOffline(false);
	}
	/**
	 * 已经充值给会员,发送短信通知
	 */
	public void sendRechargeOfflineSmsNotify(Long rechargeOfflineId){
		// Any exception ends the send silently. For example, a missing template config, user or
		// phone means no SMS and no error.
		try{
			CylaVanRechargeOffline rechargeOffline = (CylaVanRechargeOffline)getLogicService().getValueFromCache(rechargeOfflineId);
			CylaVanRechargeOfflineWrapper rechargeOfflineWrapper = 
					(CylaVanRechargeOfflineWrapper)rechargeOffline.getEntityWrapper();
			CylaVanUser user = getUserLogic().getEntity(rechargeOffline.getUserId());
			CylaVanUserWrapper userWrapper = (CylaVanUserWrapper)user.getEntityWrapper();
			// The configured template gets two arguments in order: the masked username, then the
			// amount.
			String message = String.format(WebEnv.SINGLETON.getConfig("sms_tem_recharge_offline_recharged"), 
					userWrapper.getUsernameMask(),rechargeOfflineWrapper.getAmountD());
			ILunaSmsLogic lunaSmsLogic = getLogicFacade().getService(ILunaSmsLogic.class);
			lunaSmsLogic.send(user, //发送给了当前会员，不用发送通知给了管理员
					ArrayUtil.toList(new String[]{user.getPhone()}), false, message, getCurrentTime(), getRequestEnv().getRequest());
		}catch (Exception e) {}
	}	
	private String redirectDoRechargeOffline(boolean isCheckingOK){
		// Only a failure can use redirectURL, and only when it is a path starting with "/". For
		// example, "/a?x=1" becomes "/a?x=1&rechargeid=7" under the web root. Any other case uses
		// the default redirect().
		if(!isCheckingOK){
			String url = getParam("redirectURL");
			if(StrUtil.hasText(url) && url.startsWith("/")){
				url += "&rechargeid=" + getAuditingItem().getId();
				return getRequestEnv().redirect(getWebUrlRootNoEndSlash() + url);
			}
		}
		return redirect();
	}
	private boolean checkRechargeOfflineId(Long id){
		// Existence is read through getEntity rather than from the cache.
		CylaVanRechargeOffline rechargeOffline = getLogicService().getEntity(id);
		if(rechargeOffline == null){
			setNotify(NOTIFY_RECHARGE_OFFLINE_ID_ERROR);
			return false;
		}
		return true;	
	}	
}
