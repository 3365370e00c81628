/*
 * Backs the member withdrawal page: it shows limits and fees, accepts a withdrawal request and
 * lets the member undo a pending one. Display getters ask the withdraw logic service and related
 * services once, then keep the result in a field for the life of this prototype-scoped bean.
 * applyWithdraw copies the form parameters into the session, then runs the phone code, safe
 * password, bank and amount checks in that order, stopping at the first failure. On success it
 * calls applyWithdrawTX and posts an SMS note. undoWithdraw checks ownership and AUDITING state,
 * then hands the UNDO action to the withdraw state logic.
 */
package cylavan.core.fund.withdraw;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import luna.core.bizz.auditing.IAuditingHandler;
import luna.core.bizz.basicdata.bank.ILunaBankLogic;
import luna.core.bizz.basicdata.bank.LunaBank;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.sys.sms.ILunaSmsLogicNote;
import luna.util.DateUtil;
import luna.util.MiscUtil;
import luna.util.WebEnv;

import cylavan.core.fund.account.experience.detail.ICylaVanExperienceDetailLogic;
import cylavan.core.fund.account.experience.detail.CylaVanExperienceDetail;
import cylavan.core.fund.account.recharge.ICylaVanAccountRechargeLogic;
import cylavan.core.fund.withdraw.state.ICylaVanWithdrawStateLogic;
import cylavan.core.user.WebBeanUserSupportCylaVanDefault;
import cylavan.core.user.password.TradePasswordChecker;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 户员提现页面处理javabean.
 */
@Scope("prototype")
@Controller("cylaVanWithdrawBean")
public class CylaVanWithdrawBean extends WebBeanUserSupportCylaVanDefault<CylaVanWithdraw, ICylaVanWithdrawLogic, CylaVanWithdrawCondition> {

    /**
     * Request parameter that names the withdrawal record to undo.
     */
    public static final String PARAM_WITHDRAW_ID = "withdrawId";

    /**
     * 提现金额.
     */
    public static final String PARAM_WITHDRAW_AMOUNT = "withdrawAmount";

    /**
     * 提现银行ID.
     */
    public static final String PARAM_WITHDRAW_BANK_ID = "withdrawBankId";

    /**
     * Notification keys passed to setNotify: the check methods set the error keys and
     * applyWithdraw or undoWithdraw set the success keys.
     */
    public static final String NOTIFY_WITHDRAW_ID_ERROR = "withdrawIdError";

    public static final String NOTIFY_WITHDRAW_BANK_ERROR = "withdrawBankError";

    public static final String NOTIFY_WITHDRAW_AMOUNT_ERROR = "withdrawAmountError";

    public static final String NOTIFY_WITHDRAW_AMOUNT_TOO_SMALL = "withdrawAmountTooSmall";

    public static final String NOTIFY_WITHDRAW_APPLY_OK = "withdrawApplyOK";

    public static final String NOTIFY_WITHDRAW_UNDO_OK = "withdrawUndoOK";

    /**
     * Lazily filled caches; each holds its value until this prototype-scoped bean is discarded, so
     * each service is asked at most once per bean.
     */
    private BigDecimal _canWithdrawMaxAmount;

    /**
     * 最大可取补差.
     */
    private Map<String, BigDecimal> _maxWithdrawMakeUp;

    private Integer _withdrawCountThisMonth;

    private Boolean _withdrawAmountNoMinLimitCauseExperienceFund;

    private BigDecimal _withdrawMinAmount;

    private Boolean _hasWithdrawCost;



    // --------------------------本月提现免手续费次数.
    private Integer _feeFreeCountPerMonth;

    private Integer _withdrawCostDays;

    private Map<String, Object> _paramsLocal;

    private BigDecimal _feeRechargeAmount;

    // /////////////////////////////////////////////////////////////////

    @Override
    protected ISafePasswordChecker getSafePasswordChecker() {
        // A new TradePasswordChecker is made on each call, so the safe password check uses the
        // trade password.
        return new TradePasswordChecker();
    }

    @Override
    protected IAuditingHandler getAuditingHandlerInner() {
        // 返回提现审核处理类.
        ICylaVanWithdrawLogic auditLogic = getLogicService(ICylaVanWithdrawLogic.class);
        // The handler gets this bean plus the withdraw logic service, so auditing works against
        // withdrawal records.
        return new AuditingHandlerWithdraw(this, auditLogic);
    }

    public Integer getWithdrawCountThisMonth() {
        if (_withdrawCountThisMonth == null) {
            // Counts the login user's withdrawals in the month of the current time; the first call
            // stores the result.
            _withdrawCountThisMonth = getLogicService().getWithdrawCountThisMonth(getLoginUser().getId(), getCurrentTime());
        }
        return _withdrawCountThisMonth;
    }

    /**
     * 本月提现免费手续费次数.
     */
    public int getFeeFreeCountPerMonth() {
        if (_feeFreeCountPerMonth == null) {
            _feeFreeCountPerMonth = getLogicService().getFeeFreeCountPerMonth();
        }
        // Auto-unboxed into the int return value.
        return _feeFreeCountPerMonth;
    }

    public boolean isHasMonthWithdrawFeeFreeCount() {
        // The member has fee-free withdrawals this month only when the configured count per month
        // is above zero.
        if (getFeeFreeCountPerMonth() > 0) {
            return true;
        }
        return false;
    }

    public BigDecimal getWithdrawMinAmount() {
        if (_withdrawMinAmount == null) {
            _withdrawMinAmount = getLogicService().getWithdrawMinAmount();
            // While the experience-fund window is open, the configured minimum is replaced with
            // 0.01. This cached value is also the lower bound checkAmount enforces.
            if (isWithdrawAmountNoMinLimitCauseExperienceFund()) {
                _withdrawMinAmount = new BigDecimal("0.01");
            }
        }
        return _withdrawMinAmount;
    }

    public boolean isHasWithdrawCost() {
        if (_hasWithdrawCost == null) {
            // There is a cost only when both the cost day count is above zero and the cost rate is
            // above zero; a zero in either means no cost.
            _hasWithdrawCost = getWithdrawCostDays() > 0 && getLogicService().getWithdrawCostRate().compareTo(new BigDecimal("0.00")) > 0;
        }
        return _hasWithdrawCost;
    }

    public int getWithdrawCostDays() {
        if (_withdrawCostDays == null) {
            _withdrawCostDays = getLogicService().getWithdrawCostDays();
        }
        return _withdrawCostDays;
    }

    public String getWithdrawCostRateD() {
        return MiscUtil.getPercentFormat(getLogicService().getWithdrawCostRate());
    }

    public boolean isHasWithdrawFee() {
        // There is a fee when either level rate is above zero.
        return getWithdrawFeeLevel1().compareTo(new BigDecimal("0.00")) > 0 || getWithdrawFeeLevel2().compareTo(new BigDecimal("0.00")) > 0;

    }

    public boolean isHasWithdrawFeeJust1Level() {
        // A threshold of 10000000 or more is treated as showing just one fee level. For example, a
        // threshold of 10000000 with a level 1 fee above zero returns true.
        if (isHasWithdrawFee() && getWithdrawFeeLevelThreshold().compareTo(new BigDecimal("10000000")) >= 0) {
            return true;
        }
        return false;
    }

    public BigDecimal getWithdrawFeeLevel1() {
        return getLogicService().getWithdrawFeeLevel1();
    }

    public BigDecimal getWithdrawFeeLevel2() {
        return getLogicService().getWithdrawFeeLevel2();
    }

    public BigDecimal getWithdrawFeeLevelThreshold() {
        return getLogicService().getWithdrawFeeLevelThreshold();
    }

    public String getWithdrawFeeLevelThresholdD() {
        return MiscUtil.getMoneyFormat(getWithdrawFeeLevelThreshold());
    }

    public BigDecimal getFeeRechargeAmount() {
        if (_feeRechargeAmount == null) {
            ICylaVanAccountRechargeLogic rechargeLogic = getLogicService(ICylaVanAccountRechargeLogic.class);
            // Uses the CylaVan user ID here, while the other lookups in this bean use getId().
            _feeRechargeAmount = rechargeLogic.getFeeAmount(getLoginUser().getCylaVanUserId(), getCurrentTime());
        }
        return _feeRechargeAmount;
    }

    public String getFeeRechargeAmountD() {
        return MiscUtil.getMoneyFormat(getFeeRechargeAmount());
    }

    // /////////////////////////////////////////////////////////////////
    // ------------------------------------------界面相关.
    // /////////////////////////////////////////////////////////////////

    /**
     * 最大可取.
     */
    public BigDecimal getCanWithdrawMaxAmount() {
        if (_canWithdrawMaxAmount == null) {
            ICylaVanWithdrawAmountLogic amountLogic = getLogicService(ICylaVanWithdrawAmountLogic.class);
            // Display value only; checkAmount asks the amount logic again and does not read this
            // cache.
            _canWithdrawMaxAmount = amountLogic.getCanWithdrawMaxAmount(getLoginUser().getId(), getCurrentTime());
        }
        return _canWithdrawMaxAmount;
    }

    public String getCanWithdrawMaxAmountD() {
        return MiscUtil.getMoneyFormat(getCanWithdrawMaxAmount());
    }

    /**
     * 最大可取Amount对应的补差 map.
     */
    public Map<String, BigDecimal> getMaxWithdrawMakeUp() {
        if (_maxWithdrawMakeUp == null) {
            // The make-up map is computed for the cached maximum amount, so it matches what
            // getCanWithdrawMaxAmountD shows.
            _maxWithdrawMakeUp = getWithdrawAmountMakeUp(getCanWithdrawMaxAmount());
        }
        return _maxWithdrawMakeUp;
    }

    private Map<String, BigDecimal> getWithdrawAmountMakeUp(BigDecimal withdrawAmount) {
        ICylaVanWithdrawAmountLogic amountLogic = getLogicService(ICylaVanWithdrawAmountLogic.class);
        return amountLogic.getWithdrawAmountMakeUpMap(getLoginUser().getId(), withdrawAmount, getCurrentTime());
    }

    // /////////////////////////////////////////////////////////////////

    @Override
    public Map<String, Object> getParams() {
        if (_paramsLocal == null) {
            // Merges the values stored by refreshParams2Session in applyWithdraw back into the
            // parameters, once per bean.
            _paramsLocal = super.getParams();
            refreshSession2Params(_paramsLocal);
        }
        return _paramsLocal;
    }

    // ///////////////////////////////////////////////////////////
    // --------------------------------提现申请.
    // ///////////////////////////////////////////////////////////

    /**
     * 提现申请.
     */
    public String applyWithdraw() {
        // Stores the submitted parameters in the session before any check, so getParams can read
        // them back after either redirect.
        refreshParams2Session();

        // 要提现的银行ID.
        Long bankId = getParamLong(PARAM_WITHDRAW_BANK_ID);
        // 要提现的金额.
        BigDecimal amount = getParamBigDecimal(PARAM_WITHDRAW_AMOUNT);
        // --------------------------检查.
        if (isVcodePhoneOK() && isSafePasswordOK() && checkBank(bankId) && checkAmount(amount)) {
            // --------------------------申请.
            getLogicService().applyWithdrawTX(bankId, amount, getLoginUser().getId(), getCurrentTime());
            // ---------------------------------------------通知.
            ILunaSmsLogicNote ils = getLogicService(ILunaSmsLogicNote.class);
            // Sent only after applyWithdrawTX returns.
            ils.postMsgNoteFy(getLoginUser(), amount);
            setNotify(NOTIFY_WITHDRAW_APPLY_OK);
            // ---------------------------------------------返回.
            return redirect(true);
        }
        return redirect(false);
    }

    public boolean isWithdrawAmountNoMinLimitCauseExperienceFund() {
        if (_withdrawAmountNoMinLimitCauseExperienceFund == null) {
            // Set to false before the lookups, so a user with no experience detail is cached as
            // false and is not queried again.
            _withdrawAmountNoMinLimitCauseExperienceFund = false;
            ICylaVanExperienceDetailLogic experienceDetailLogic = getLogicService(ICylaVanExperienceDetailLogic.class);
            CylaVanExperienceDetail lastestExperienceDetail = experienceDetailLogic.getMaxDisabledDateExperienceDetail(getLoginUser().getId());
            if (lastestExperienceDetail != null) {
                int expendDays = WebEnv.SINGLETON.getConfig("data_no_withdraw_limit_days_experience", Integer.class);
                Date maxDate = DateUtil.addDays(lastestExperienceDetail.getDisabledDate(), expendDays);
                // The window includes its last moment. For example, with 3 configured days, the
                // minimum is lifted until the disabled date plus 3 days and stops once the current
                // time is after that.
                if (!getCurrentTime().after(maxDate)) {
                    _withdrawAmountNoMinLimitCauseExperienceFund = true;
                }
            }
        }
        return _withdrawAmountNoMinLimitCauseExperienceFund;
    }

    private boolean checkAmount(BigDecimal amount) {
        // A null, zero or negative amount falls through to the general amount error.
        if (amount != null && amount.compareTo(new BigDecimal("0.00")) > 0) {
            // 获取最大可取.
            ICylaVanWithdrawAmountLogic amountLogic = getLogicService(ICylaVanWithdrawAmountLogic.class);
            BigDecimal max = amountLogic.getCanWithdrawMaxAmount(getLoginUser().getId(), getCurrentTime());
            // The maximum is read fresh here. For example, with a maximum of 500 and a minimum of
            // 100, 50 gives withdrawAmountTooSmall, 600 gives withdrawAmountError and 300 passes.
            if (amount.compareTo(max) <= 0) {
                if (amount.compareTo(getWithdrawMinAmount()) < 0) {
                    setNotify(NOTIFY_WITHDRAW_AMOUNT_TOO_SMALL);
                    return false;
                }
                return true;
            }
        }
        setNotify(NOTIFY_WITHDRAW_AMOUNT_ERROR);
        return false;
    }

    private boolean checkBank(Long bankId) {
        // 检查.
        ILunaBankLogic bankLogic = getLogicService(ILunaBankLogic.class);
        LunaBank bank = bankLogic.getEntity(bankId);
        // Rejects a missing bank and any bank whose user ID differs from the login user's, so a
        // member can only withdraw to their own bank.
        if (bank == null || !bank.getUserId().equals(getLoginUser().getId())) {
            setNotify(NOTIFY_WITHDRAW_BANK_ERROR);
            return false;
        }
        return true;
    }

    // ///////////////////////////////////////////////////////////////////////////////////
    // -----------------------------------撤销提现申请.
    // ///////////////////////////////////////////////////////////////////////////////////

    /**
     * 处理状态流转.
     * 
     * @param withdrawId 提现ID.
     * @param withdrawAction 提现动作.
     * @param note 附加文字.
     */
    protected void handleBorrowStateTransform(Long withdrawId, WithdrawAction withdrawAction, String note) {
        // Turns the note into state-handle arguments and delegates to the Map overload.
        handleBorrowStateTransform(withdrawId, withdrawAction, getArgs4StateHandle(note));
    }

    /**
     * 处理状态流转.
     * 
     * @param withdrawId 提现ID.
     * @param withdrawAction 提现动作.
     * @param args 附加参数.
     */
    protected void handleBorrowStateTransform(Long withdrawId, WithdrawAction withdrawAction, Map<String, Object> args) {
        ICylaVanWithdrawStateLogic stateLogic = getLogicService(ICylaVanWithdrawStateLogic.class);
        // The state logic applies the action to the withdrawal as of the current time.
        stateLogic.handle(withdrawId, withdrawAction, args, getCurrentTime());
    }

    /**
     * 撤销提现.
     */
    public String undoWithdraw() {
        Long withdrawId = getParamLong(PARAM_WITHDRAW_ID);
        if (checkWithdraw(withdrawId)) {
            // The undo is sent with an empty note.
            handleBorrowStateTransform(withdrawId, WithdrawAction.UNDO, "");
            setNotify(NOTIFY_WITHDRAW_UNDO_OK);
        }
        // Redirects whether or not the check passed; on failure the notification is
        // withdrawIdError.
        return redirect();
    }

    private boolean checkWithdraw(Long withdrawId) {
        CylaVanWithdraw withdraw = getLogicService().getEntity(withdrawId);
        // Only a withdrawal that exists, is still AUDITING and belongs to the login user can be
        // undone; any other case sets withdrawIdError.
        if (withdraw == null || withdraw.getState() != WithdrawState.AUDITING || !withdraw.getUserId().equals(getLoginUser().getId())) {
            setNotify(NOTIFY_WITHDRAW_ID_ERROR);
            return false;
        }
        return true;
    }

}
