/*
 * Serves the web pages for transferring a receipt plan: listing success totals, showing one
 * transfer or plan, creating a transfer, undoing it and buying it. Each public action reads
 * request parameters, runs a chain of private checks that each set a notify key and return false
 * on the first failure, and only then calls the logic services. Getters cache their results in
 * instance fields, which are per request because the bean is prototype-scoped. Both
 * getTargetReceiptPlan and getTargetCylaVanReceiptTransfer read the same "eid" parameter, so a
 * page uses one or the other, depending on whether eid is a plan id or a transfer id.
 */
package cylavan.core.borrowing.plan.receipt.transfer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.util.ArrayUtil;
import luna.util.DateUtil;
import luna.util.DbUtil;
import luna.util.MiscUtil;
import luna.util.WebEnv;

import cylavan.core.borrowing.bid.ICylaVanBidLogic;
import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.plan.receipt.ICylaVanReceiptPlanLogic;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlanWrapper;
import cylavan.core.borrowing.plan.receipt.transfer.state.ICylaVanReceiptTransferStateLogic;
import cylavan.core.borrowing.plan.repayment.RepaymentState;
import cylavan.core.fund.account.all.ICylaVanAccountAllLogic;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.WebBeanUserSupportCylaVanDefault;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("cylaVanReceiptTransferBean")
@Scope("prototype")
public class CylaVanReceiptTransferBean extends 
				WebBeanUserSupportCylaVanDefault<CylaVanReceiptTransfer, ICylaVanReceiptTransferLogic, CylaVanReceiptTransferCondition
				> {

	public static final String PARAM_TRANSFER_DAYS = "transferDays";
	public static final String PARAM_PROFIT_RATE = "profitRate";
	public static final String PARAM_TRANSFER_ID = "transferId";
	public static final String NOTIFY_PLAN_NOT_EXIST = "planNotExist";
	public static final String NOTIFY_PLAN_NOT_BELONG_USER = "planNotBelongUser";
	public static final String NOTIFY_PLAN_NOT_NORMAL = "planNotNormal";
	public static final String NOTIFY_PLAN_NOT_VIP_PAY = "planNotVipPay";
	public static final String NOTIFY_PROFIT_RATE_ERROR = "profitRateError";
	public static final String NOTIFY_TRANSFER_DAYS_ERROR = "transferDaysError";
	public static final String NOTIFY_MAKE_RECEIPT_TRANSFER_OK = "makeReceiptTransferOK";
	public static final String NOTIFY_NO_TRANSFER_ERROR = "noTransferError";
	public static final String NOTIFY_TRANSFERRING_ERROR = "transferringError";
	public static final String NOTIFY_TRANSFER_NOT_NORMAL = "tansferNotNormal";
	public static final String NOTIFY_TRANSFER_UNDO_OK = "transferUndoOK";
	public static final String NOTIFY_CANNOT_TRADE_ITSELF_TRANSFER = "cannotTradeItselfTransfer";
	public static final String NOTIFY_TRANSFER_TRADE_OK = "tansferTradeOK";
	/**
	 * Fixed display order of the transfer states offered by getReceiptTransferStates.
	 */
	private static List<ReceiptTransferState> _receiptTransferStates;
	static{
		_receiptTransferStates = ArrayUtil.toList(ReceiptTransferState.NORMAL,ReceiptTransferState.SUCCESS,ReceiptTransferState.EXPIRE,ReceiptTransferState.UNDO,ReceiptTransferState.CLOSE)
		;
	}
	/**
	 * Lazily filled caches; null means "not loaded yet", so each getter queries at most once per
	 * bean instance unless the lookup itself returns null.
	 */
	private CylaVanReceiptPlan _targetReceiptPlan;
	private CylaVanReceiptTransfer _targetCylaVanReceiptTransfer;
	private BigDecimal _minRate;
	private BigDecimal _maxRate;
	private Map<String, Object> _paramsLocal;
	private CylaVanBid _targetBid;
	private BigDecimal _totalSuccessAmount;
	private Integer _totalSuccessCount;
	
	public BigDecimal getTotalSuccessAmount(){
		if(_totalSuccessAmount == null){
			initSuccessData();
		}
		return _totalSuccessAmount;
	}
	public String getTotalSuccessAmountD(){
		return MiscUtil.getMoneyFormat(getTotalSuccessAmount());
	}
	public int getTotalSuccessCount(){
		if(_totalSuccessCount == null){
			initSuccessData();
		}
		return _totalSuccessCount;
	}
	
	/**
	 * Fills both totals together, so the null test in either getter loads both. Defaults are count
	 * 0 and amount 0.00. The amount is read only when the count is above zero, because a SQL SUM
	 * over no rows yields null rather than zero.
	 */
	private void initSuccessData() {
		ICylaVanReceiptTransferLogic transferLogic = getLogicService(ICylaVanReceiptTransferLogic.class);
		CylaVanReceiptTransferCondition cd = new CylaVanReceiptTransferCondition();
		// Replaces the whole query with the aggregate from querySuccessAmountSum, which returns a
		// single row.
		cd.querySuccessAmountSum();
		_totalSuccessAmount = new BigDecimal("0.00");
		_totalSuccessCount = 0;
		List<Map<String, Object>> data = transferLogic.getDataMap(cd);
		if(!data.isEmpty()){
			Map<String, Object> map = data.get(0);
			_totalSuccessCount = DbUtil.getColumnValue(map, "totalCount",Integer.class);
			if(_totalSuccessCount > 0){
				_totalSuccessAmount = DbUtil.getColumnValue(map, "successAmount", BigDecimal.class);
			}
		}
	}
	public List<ReceiptTransferState> getReceiptTransferStates() {
		return _receiptTransferStates;
	}
	/**
	 * Loads the transfer named by "eid" and attaches its receipt plan, the transfer logic, the
	 * current time and the plan's borrow to the wrappers, so the page can read them without
	 * further lookups. Returns null when no transfer matches.
	 */
	public CylaVanReceiptTransfer getTargetCylaVanReceiptTransfer() {
		if(_targetCylaVanReceiptTransfer == null){
			Long transferId = getRequestEnv().getParamLong("eid");
			_targetCylaVanReceiptTransfer = getLogicService().getValueFromCache(transferId);
			if(_targetCylaVanReceiptTransfer !=null){
				ICylaVanReceiptPlanLogic planLogic = getLogicService(ICylaVanReceiptPlanLogic.class);
				CylaVanReceiptPlan receiptPlan = planLogic.getValueFromCache(_targetCylaVanReceiptTransfer.getCylaVanReceiptPlanId());
				CylaVanReceiptTransferWrapper transferWrapper = (CylaVanReceiptTransferWrapper) _targetCylaVanReceiptTransfer.getEntityWrapper();
				transferWrapper.setReceiptPlan(receiptPlan);
				transferWrapper.setTransferLogic(getLogicService());
				transferWrapper.setCurrentTime(getCurrentTime());
				// Only a successful transfer has a buyer, so the new owner is looked up only in
				// the SUCCESS state.
				if(_targetCylaVanReceiptTransfer.getState() == ReceiptTransferState.SUCCESS){
					ICylaVanUserCacheLogic userCacheLogic = getLogicService(ICylaVanUserCacheLogic.class);
					CylaVanUser newOwner = (CylaVanUser) userCacheLogic.getValueFromCache(_targetCylaVanReceiptTransfer.getNewUserId());
					transferWrapper.setNewOwner(newOwner);
				}
				ICylaVanBorrowLogic borrowLogic = getLogicService(ICylaVanBorrowLogic.class);
				CylaVanBorrow borrow = borrowLogic.getValueFromCache(receiptPlan.getBorrowId());
				CylaVanReceiptPlanWrapper receiptPlanWrapper = (CylaVanReceiptPlanWrapper) receiptPlan.getEntityWrapper();
				receiptPlanWrapper.setBorrow(borrow);
			}
		}
		return _targetCylaVanReceiptTransfer;
	}


	/**
	 * Goes through getTargetCylaVanReceiptTransfer for the receipt plan, so it relies on that
	 * getter having found a transfer.
	 */
	public CylaVanBid getTargetBid() {
		if(_targetBid == null){
			CylaVanReceiptTransferWrapper transferWrapper = (CylaVanReceiptTransferWrapper) getTargetCylaVanReceiptTransfer().getEntityWrapper();
			CylaVanReceiptPlan receiptPlan = transferWrapper.getReceiptPlan();
			ICylaVanBidLogic bidLogic = getLogicService(ICylaVanBidLogic.class);
			_targetBid =bidLogic.getValueFromCache( receiptPlan.getBidId());
		}
		return _targetBid;
	}


	public BigDecimal getActualTransferAmount(){
		return getLogicService().getTransferAmount(getTargetReceiptPlan());
	}
	public String getActualTransferAmountD(){
		return MiscUtil.getMoneyFormat(getActualTransferAmount());
	}
	public BigDecimal getTargetReceiptPlanInterestFee(){
		ICylaVanReceiptPlanLogic receiptPlanLogic = getLogicService(ICylaVanReceiptPlanLogic.class);
		return receiptPlanLogic.getInterestFee(getTargetReceiptPlan());
	}
	public String getTargetReceiptPlanInterestFeeD(){
		return MiscUtil.getMoneyFormat(getTargetReceiptPlanInterestFee());
	}
	/**
	 * Returns the plan named by "eid" only when it belongs to the logged-in user; otherwise it
	 * returns null. Note that a foreign plan leaves the field null, so each call repeats the
	 * lookup.
	 */
	public CylaVanReceiptPlan getTargetReceiptPlan() {
		if(_targetReceiptPlan == null){
			Long planId = getRequestEnv().getParamLong("eid");
			ICylaVanReceiptPlanLogic logic = getLogicService(ICylaVanReceiptPlanLogic.class);
			_targetReceiptPlan = logic.getEntity(planId);
			if(_targetReceiptPlan != null && !_targetReceiptPlan.getUserId().equals(getLoginUser().getId())){
				_targetReceiptPlan = null;
			}else if(_targetReceiptPlan != null){
				ICylaVanReceiptTransferLogic transferLogic = getLogicService(ICylaVanReceiptTransferLogic.class);
				// Runs only for the owner's plan, marking it through the transfer logic before the
				// page uses it.
				transferLogic.setReceiptPlanIsTransfering(_targetReceiptPlan);
			}
		}
		return _targetReceiptPlan;
	}
	@Override
	public Map<String, Object> getParams() {
		if(_paramsLocal == null){
			_paramsLocal = super.getParams();
			refreshSession2Params(_paramsLocal);
		}
		return _paramsLocal;
	}
	public BigDecimal getServiceFeeRate(){
		return getLogicService().getServiceFeeRate();
	}
	public String getServiceFeeRateD(){
		return MiscUtil.getPercentFormat(getServiceFeeRate());
	}
	/**
	 * Creates a transfer only if every check passes. The && chain stops at the first failure,
	 * which leaves that check's notify key. checkReceiptPlan must precede checkTransferDays,
	 * because the latter dereferences the plan without a null test.
	 */
	public String makeReceiptTransfer(){
		refreshParams2Session();
		BigDecimal profixRate = getParamBigDecimal(PARAM_PROFIT_RATE);
		Long planId = getRequestEnv().getParamLong("eid");
		int transferDays = getParamInt(PARAM_TRANSFER_DAYS);
		if(isVcodePhoneOK() && isSafePasswordOK() && checkReceiptPlan(planId) && checkTransferring(planId) && checkProfitRate(profixRate) && checkTransferDays(transferDays,planId)){
			getLogicService().makeReceiptTransferTX(getLoginUser().getId(), planId, profixRate, transferDays, getCurrentTime());
			setNotify(NOTIFY_MAKE_RECEIPT_TRANSFER_OK);
			return redirect4makeReceiptTransfer(true,planId);
		}
		return redirect4makeReceiptTransfer(false,planId);
		
	}
	/**
	 * Refuses a plan that already has a transfer in the NORMAL state, so a plan has at most one
	 * open transfer created through this path.
	 */
	private boolean checkTransferring(Long planId) {
		CylaVanReceiptTransferCondition cd = new CylaVanReceiptTransferCondition();
		cd.inReceiptPlanIds(planId);
		cd.inState(ReceiptTransferState.NORMAL);
		ICylaVanReceiptTransferLogic transferLogic = getLogicService(ICylaVanReceiptTransferLogic.class);
		CylaVanReceiptTransfer transfer = transferLogic.getEntity(cd);
		if(transfer != null){
			setNotify(NOTIFY_TRANSFERRING_ERROR);
			return false;
		}
		return true;
	}
	/**
	 * Falls back to the default redirect when redirectURL is not a site URL. On failure it appends
	 * the plan id so the form page can reload the same plan.
	 */
	private String redirect4makeReceiptTransfer(boolean isActionOK,Long planId){
		String url = getParam("redirectURL");
		if(!isSiteUrl(url)){
			return redirect(false);
		}
		if(!isActionOK){
			url+="&eid="+planId;
		}
		return getRequestEnv().redirect(url);
	}
	/**
	 * Passes when the end of the day that is "days" days from now falls before the start of the
	 * plan's expiry day. For example, now on day 1 with days 5 gives end of day 6, so a plan
	 * expiring on day 7 passes and one expiring on day 6 fails.
	 */
	private boolean checkTransferDays(int days, Long planId) {
		ICylaVanReceiptPlanLogic logic = getLogicService(ICylaVanReceiptPlanLogic.class);
		CylaVanReceiptPlan plan = logic.getEntity(planId);
		Date expireDateBegin = DateUtil.getDayBegin(plan.getExpireDate());
		Date latestTransferDate = DateUtil.addDays(getCurrentTime(), days);
		latestTransferDate = DateUtil.getDayEnd(latestTransferDate);
		if(latestTransferDate.before(expireDateBegin)){
			return true;
		}
		setNotify(NOTIFY_TRANSFER_DAYS_ERROR);
		return false;
	}
	/**
	 * The submitted rate is a percentage, so it is compared with the config bounds scaled by 100.
	 * A null rate fails, and both bounds are inclusive.
	 */
	private boolean checkProfitRate(BigDecimal profitRate) {
		if(profitRate != null){
			BigDecimal minRateBy100 = getMinRateBy100();
			BigDecimal maxRateBy100 = getMaxRateBy100();
			if(profitRate.compareTo(minRateBy100)>=0 && profitRate.compareTo(maxRateBy100)<=0){
				return true;
			}
		}
		setNotify(NOTIFY_PROFIT_RATE_ERROR);
		return false;
	}
	/**
	 * The config value is kept as a fraction rounded to 4 places. getMaxRateBy100 turns it into a
	 * percentage at 2 places, for example 0.2400 becomes 24.00.
	 */
	public BigDecimal getMaxRate() {
		if(this._maxRate == null){
			this._maxRate = WebEnv.SINGLETON.getConfigBigDecimal("data_max_borrow_rate").setScale(4,RoundingMode.HALF_DOWN);
		}
		return this._maxRate;
	}
	public BigDecimal getMaxRateBy100(){
		return getMaxRate().multiply(BigDecimal.valueOf(100)).setScale(2,RoundingMode.HALF_UP);
	}
	public BigDecimal getMinRate() {
		if(this._minRate == null){
			this._minRate = WebEnv.SINGLETON.getConfigBigDecimal("data_min_borrow_rate").setScale(4,RoundingMode.HALF_DOWN);
		}
		return this._minRate;
	}
	public BigDecimal getMinRateBy100(){
		return getMinRate().multiply(BigDecimal.valueOf(100)).setScale(2,RoundingMode.HALF_UP);
	}
	/**
	 * Checks run in order: the plan exists, it is owned by the login user, it is in the
	 * RepaymentState NORMAL, and its wrapper reports isVip. Each check sets its own notify key.
	 */
	private boolean checkReceiptPlan(Long planId) {
		ICylaVanReceiptPlanLogic logic = getLogicService(ICylaVanReceiptPlanLogic.class);
		CylaVanReceiptPlan plan = logic.getEntity(planId);
		if(plan == null){
			setNotify(NOTIFY_PLAN_NOT_EXIST);
			return false;
		}
		if(!plan.getUserId().equals(getLoginUser().getId())){
			setNotify(NOTIFY_PLAN_NOT_BELONG_USER);
			return false;
		}
		if(plan.getState()!=RepaymentState.NORMAL){
			setNotify(NOTIFY_PLAN_NOT_NORMAL);
			return false;
		}
		CylaVanReceiptPlanWrapper wrapper = (CylaVanReceiptPlanWrapper) plan.getEntityWrapper();
		if(!wrapper.isVip()){
			setNotify(NOTIFY_PLAN_NOT_VIP_PAY);
			return false;
		}
		return true;
	}
	/**
	 * Redirects in every case; the notify key tells the page whether the undo happened.
	 */
	public String undoReceiptTransfer(){
		Long transferId = getParamLong(PARAM_TRANSFER_ID);
		if(checkUndo(transferId)){
			handleTransferStateTransform(transferId, ReceiptTransferAction.UNDO,"");
			setNotify(NOTIFY_TRANSFER_UNDO_OK);
		}
		return redirect();
	}
	/**
	 * State changes go through the state logic as an action on the transfer id, rather than by
	 * setting the state directly. The note goes through getArgs4StateHandle.
	 */
	public void handleTransferStateTransform(Long transferId,ReceiptTransferAction receiptTransferAction,String note) {
		ICylaVanReceiptTransferStateLogic logic = getLogicService(ICylaVanReceiptTransferStateLogic.class);
		logic.handle(transferId, receiptTransferAction, getArgs4StateHandle(note), getCurrentTime());
	}
	/**
	 * Only a NORMAL transfer can be undone. Ownership and permission are checked last.
	 */
	private boolean checkUndo(Long transferId) {
		CylaVanReceiptTransfer receiptTransfer = getLogicService().getEntity(transferId);
		if(receiptTransfer == null){
			setNotify(NOTIFY_NO_TRANSFER_ERROR);
			return false;
		}else if(receiptTransfer.getState() != ReceiptTransferState.NORMAL){
			setNotify(NOTIFY_TRANSFER_NOT_NORMAL);
			return false;
		}
		return checkUndoAuth(receiptTransfer);
	}
	/**
	 * The seller can always undo their own transfer; anyone else needs the R_UNDO_RECEIPT_TRANSFER
	 * permission.
	 */
	private boolean checkUndoAuth( CylaVanReceiptTransfer receiptTransfer) {
		if(!receiptTransfer.getUserId().equals(getLoginUser().getId())){
			return checkAuth("R_UNDO_RECEIPT_TRANSFER");
		}
		return true;
	}
	
	/**
	 * After the BUY action, it clears cached transfer and plan entries, so getValueFromCache reads
	 * do not keep serving the entries loaded before the purchase.
	 */
	public String buyReceiptTransfer(){
		Long transferId = getRequestEnv().getParamLong("eid");
		if(isVcodePhoneOK() && isSafePasswordOK() && checkTransfer(transferId)){
			handleTransferStateTransform(transferId, ReceiptTransferAction.BUY,"");
			resetCacheWhenBuying(transferId);
			setNotify(NOTIFY_TRANSFER_TRADE_OK);
			return redirect4buyReceiptTransfer(true);
		}
		return redirect4buyReceiptTransfer(false);
	}
	private void resetCacheWhenBuying(Long transferId) {
		ICylaVanReceiptTransferLogic transferLogic = getLogicService(ICylaVanReceiptTransferLogic.class);
		CylaVanReceiptTransfer transfer = transferLogic.getValueFromCache(transferId);
		transferLogic.resetCache(transfer.getCylaVanReceiptTransferId());
		ICylaVanReceiptPlanLogic planLogic = getLogicService(ICylaVanReceiptPlanLogic.class);
		planLogic.resetCache(transfer.getCylaVanReceiptPlanId());
	}
	/**
	 * On failure it adds buyerr=true to the redirect URL. A non-site URL falls back to the default
	 * redirect.
	 */
	private String redirect4buyReceiptTransfer(boolean isActionOK) {
		String url = getParam("redirectURL");
		if(!isSiteUrl(url)){
			return redirect(false);
		}
		if(!isActionOK){
			url+="&buyerr=true";
		}
		return getRequestEnv().redirect(url);
	}
	/**
	 * Order of checks: the transfer exists, it is still NORMAL, the buyer is not the seller, and
	 * only then the balance check.
	 */
	private boolean checkTransfer(Long transferId) {
		CylaVanReceiptTransfer receiptTransfer = getLogicService().getEntity(transferId);
		if(receiptTransfer == null){
			setNotify(NOTIFY_NO_TRANSFER_ERROR);
			return false;
		}else if(receiptTransfer.getState() != ReceiptTransferState.NORMAL){
			setNotify(NOTIFY_TRANSFER_NOT_NORMAL);
			return false;
		}else if(getLoginUser().getId().equals(receiptTransfer.getUserId())){
			setNotify(NOTIFY_CANNOT_TRADE_ITSELF_TRANSFER);
			return false;
		}
		return checkBuyerAmount(receiptTransfer);
	}
	/**
	 * The current time is set on the wrapper before getCalculatedSuccessAmount, so the price is
	 * computed for this request. For example, 900 available against a price of 1000 fails with
	 * notEnoughAmount. An exact match passes.
	 */
	private boolean checkBuyerAmount(CylaVanReceiptTransfer receiptTransfer) {
		ICylaVanAccountAllLogic logic = getLogicService(ICylaVanAccountAllLogic.class);
		BigDecimal amountAvailable = logic.getUserAvailableAmountExculdeExperience(getLoginUser().getId());
		CylaVanReceiptTransferWrapper wrapper = (CylaVanReceiptTransferWrapper) receiptTransfer.getEntityWrapper();
		wrapper.setCurrentTime(getCurrentTime());
		BigDecimal successAmount = wrapper.getCalculatedSuccessAmount();
		if(amountAvailable.compareTo(successAmount)<0){
			setNotify("notEnoughAmount");
			return false;
		}
		return true;
	}

}
