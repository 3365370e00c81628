/*
 * Runs a four-step wizard that configures a borrow, plus a separate risk-info save. Each step
 * action refreshes the session borrow from the request and runs a left-to-right chain of checks
 * that stops at the first failure, which sets that check's notify key. When every check passes,
 * the action saves the borrow, sets the step's OK key and, if isModifyingBorrow is true, writes an
 * op log and rebuilds the static page. Steps are gated in order through the borrow wrapper's
 * step1OK to step4OK flags, and every action returns redirect whatever the outcome. Config limits,
 * audit steps, descriptions, bond companies and images are loaded lazily and cached in fields for
 * the life of the bean instance.
 */
package cylavan.core.borrowing.borrow;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import luna.core.bizz.basicdata.user.userdetail.ILunaUserCompanyLogic;
import luna.core.bizz.basicdata.user.userdetail.LunaUserCompany;
import luna.core.bizz.basicdata.user.userdetail.LunaUserCompanyCondition;
import luna.core.bizz.sys.sitestatic.ILunaSiteStaticLogic;
import luna.util.DateUtil;
import luna.util.MiscUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

import cylavan.core.borrowing.borrow.desc.ICylaVanBorrowDescriptionLogic;
import cylavan.core.borrowing.borrow.desc.CylaVanBorrowDescription;
import cylavan.core.borrowing.borrow.desc.CylaVanBorrowDescriptionCondition;
import cylavan.core.borrowing.borrow.images.ICylaVanBorrowerImageLogic;
import cylavan.core.borrowing.borrow.images.CylaVanBorrowerImage;
import cylavan.core.borrowing.borrow.images.CylaVanBorrowerImageCondition;
import cylavan.core.borrowing.borrow.state.audit.BorrowAuditStepUtil;
import cylavan.core.borrowing.borrower.ICylaVanBorrowerDataLogic;
import cylavan.core.borrowing.calculator.InterestCalculationType;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserWrapper;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope means the container creates a new instance per lookup, so the lazily cached
 * fields below are not reused across instances.
 */
@Scope("prototype")
@Controller("cylaVanBorrowBean")
public class CylaVanBorrowBean extends cylavan.core.borrowing.borrow.CylaVanBorrowBaseBean {

    public static final String PARAM_BID_YEAR_MONTH_DAY = "bidYearMonthDay";
    public static final String PARAM_BID_HOUR = "bidHour";
    public static final String PARAM_BID_MINUTE = "bidMinute";
    public static final String PARAM_BORROW_COUNT = "borrowCount";
    /**
     * Read directly by configBorrowStep4 and given a default by getParams, so the description
     * field always has a value.
     */
    public static final String PARAM_BORROW_DESCRIPTION = "borrowDescription";
    /**
     * Set by configBorrowStep1 to configBorrowStep4 once their checks pass and the save has run.
     */
    public static final String NOTIFY_CONFIG_BORROW_STEP1_OK = "configBorrowStep1OK";
    public static final String NOTIFY_CONFIG_BORROW_STEP2_OK = "configBorrowStep2OK";
    public static final String NOTIFY_CONFIG_BORROW_STEP3_OK = "configBorrowStep3OK";
    public static final String NOTIFY_CONFIG_BORROW_STEP4_OK = "configBorrowStep4OK";
    /**
     * Set when the wrapper reports that the previous step is not complete, which blocks the
     * current step.
     */
    public static final String NOTIFY_NO_STEP1_ERROR = "noStep1Error";
    public static final String NOTIFY_NO_STEP2_ERROR = "noStep2Error";
    public static final String NOTIFY_NO_STEP3_ERROR = "noStep3Error";
    public static final String NOTIFY_NO_STEP4_ERROR = "noStep4Error";

    /**
     * Each check method sets one of these keys just before it returns false; the && chains stop at
     * that point, so one error key is set per submit.
     */
    public static final String NOTIFY_BORROW_TYPE_ERROR = "borrowTypeError";
    public static final String NOTIFY_NOT_BORROWER_ERROR = "notBorrowerError";
    public static final String NOTIFY_CALCULATION_TYPE_ERROR = "calculationTypeError";
    public static final String NOTIFY_BORROW_AMOUNT_TOO_SMALL = "borrowAmountTooSmall";
    public static final String NOTIFY_BORROW_AMOUNT_TOO_LARGE = "borrowAmountTooLarge";
    public static final String NOTIFY_BORROW_RATE_TOO_SMALL = "borrowRateTooSmall";
    public static final String NOTIFY_BORROW_RATE_TOO_LARGE = "borrowRateTooLarge";
    public static final String NOTIFY_TIME_COUNT_TOO_SMALL = "timeCountTooSmall";
    public static final String NOTIFY_TIME_COUNT_TOO_LARGE = "timeCountTooLarge";
    public static final String NOTIFY_REWARD_RATE_TOO_SMALL = "rewardRateTooSmall";
    public static final String NOTIFY_REWARD_RATE_TOO_LARGE = "rewardRateTooLarge";
    public static final String NOTIFY_BIDDING_DAY_TOO_SMALL = "biddingDayTooSmall";
    public static final String NOTIFY_BIDDING_DAY_TOO_LARGE = "biddingDayTooLarge";
    public static final String NOTIFY_MIN_BID_AMONT_TOO_SMALL = "minBidAmountTooSmall";
    public static final String NOTIFY_MIN_BID_AMONT_TOO_LARGE = "minBidAmountTooLarge";
    public static final String NOTIFY_MAX_BID_AMONT_TOO_LARGE = "maxBidAmountTooLarge";
    public static final String NOTIFY_MAX_BID_AMONT_TOO_SMALL = "maxBidAmountTooSmall";
    public static final String NOTIFY_BID_PASSWORD_ERROR = "bidPasswordError";
    public static final String NOTIFY_BORROW_TITLE_ERROR = "borrowTitleError";
    public static final String NOTIFY_BORROW_DESCRIPTION_ERROR = "borrowDescriptionError";
    public static final String NOTIFY_DAN_BORROW_NO_BOND_COM = "danBorrowNoBondCom";
    public static final String NOTIFY_CANNOT_MAKE_NEW_BORROW = "cannotMakeNewBorrow";
    public static final String NOTIFY_BORROW_RISK_INFO_OK = "borrowRiskInfoOK";

    /**
     * Null means not loaded yet; getBorrowDescription fills it from the brid request parameter.
     */
    private String _borrowDescription;
    /**
     * Both stay null for borrows that are not DAN type, and a null result is not cached, so the
     * lookup runs again on the next call.
     */
    private LunaUserCompany _bondCompanyOfDraftBorrow;
    private LunaUserCompany _bondCompanyOfUrlBorrow;
    /**
     * Boxed so that null can mean not yet computed by isCanMakeNewBorrow.
     */
    private Boolean _canMakeNewBorrow;
    /**
     * configRisk edits and saves this same cached instance, so a fresh description created on a
     * miss is persisted there.
     */
    private CylaVanBorrowDescription _borrowDescription4Risk;
    /**
     * Computed once from the borrow type; the step-name lists are derived from these cached state
     * lists.
     */
    private List<BorrowState> _borrowPreAuditStates;
    private List<BorrowState> _borrowPostAuditStates;
    private List<String> _borrowPreAuditStepNames;
    private List<String> _borrowPostAuditStepNames;
    /**
     * Separate from the bond-company lookup for the URL borrow, which loads the borrow by brid on
     * its own.
     */
    private CylaVanBorrow _borrowByUrlBorrowId;
    /**
     * Cached after the first call, so a later change of the borrow's state within this instance is
     * not reflected.
     */
    private String _borrowNextStepName;

    /**
     * 借款的最小额度
     */
    private BigDecimal _minBorrowAmount;

    /**
     * 用户当前可用额度
     */
    private BigDecimal _userCreditAmountLeft;

    /**
     * 月借款最大期数
     */
    private Integer _maxTimeCountByMonth;

    /**
     * 日借款最小期数
     */
    private Integer _minTimeCountByDay;

    /**
     * 日借款最大期数
     */
    private Integer _maxTimeCountByDay;
    /**
     * 借款最小利率
     */
    private BigDecimal _minBorrowRate;
    /**
     * 借款最大利率
     */
    private BigDecimal _maxBorrowRate;

    /**
     * 最小奖励比例
     */
    private BigDecimal _minRewardRate;

    /**
     * 最大奖励比例
     */
    private BigDecimal _maxRewardRate;

    /**
     * 最小投标天数
     */
    private Integer _minBidDays;

    /**
     * 最大投标天数
     */
    private Integer _maxBidDays;

    /**
     * 最小投标金额
     */
    private BigDecimal _minBidAmount;

    /**
     * 借款图片（基本资料）
     */
    private List<CylaVanBorrowerImage> _borrowerImagesCommon;

    /**
     * 借款图片（借款资料）
     */
    private List<CylaVanBorrowerImage> _borrowerImagesBorrow;

    /**
     * Called after every successful save; does nothing unless isModifyingBorrow returns true.
     */
    private void logModifyActionIf() {
        if (isModifyingBorrow()) {
            logModifyAciton();
            refreshStaticSite(getBorrow());
        }
    }

    /**
     * 重新生成借款的静态页面
     */
    private boolean refreshStaticSite(CylaVanBorrow target) {
        // The boolean result of makeStaticSite is passed back, but logModifyActionIf does not use
        // it.
        final ILunaSiteStaticLogic siteStaticLogic = getLogicService(ILunaSiteStaticLogic.class);
        return siteStaticLogic.makeStaticSite(target, null);
    }

    /**
     * Returns false here, so logModifyActionIf neither logs nor rebuilds the page unless an
     * overriding class returns true.
     */
    protected boolean isModifyingBorrow() {
        return false;
    }

    /**
     * The returned value carries SUCCEED, the borrow id, an empty string and the login user's id,
     * under the MODIFY_BORROW type named in the annotation.
     */
    @LunaOpLog(type = LunaOpType.MODIFY_BORROW)
    private LunaOpReturn logModifyAciton() {
        return new LunaOpReturn(LunaOpResult.SUCCEED, getBorrow().getId(), "", getLoginUser().getId());
    }

    public List<BorrowPurposeType> getBorrowPurposeTypes() {
        return BorrowPurposeType.getAllEnums();
    }

    public List<BorrowRepayGuaranteeType> getBorrowRepayGuaranteeTypes() {
        return BorrowRepayGuaranteeType.getAllEnums();
    }

    /**
     * 根据页面URL里brid参数取借款信息
     */
    public CylaVanBorrow getBorrowByUrlBorrowId() {
        // A null result from getEntity is not cached, so the lookup by brid repeats on each call
        // until it finds a borrow.
        if (_borrowByUrlBorrowId == null) {
            Long borrowId = getRequestEnv().getParamLong("brid");
            _borrowByUrlBorrowId = getLogicService().getEntity(borrowId);
        }
        return _borrowByUrlBorrowId;
    }

    public boolean isBorrowHasPreAudit() {
        // A list of two or fewer states counts as no pre-audit: for example, size 3 returns true
        // and size 2 returns false.
        if (getBorrowPreAuditStates().size() > 2) {
            return true;
        }
        return false;
    }

    public boolean isBorrowHasPostAudit() {
        // Same size rule as isBorrowHasPreAudit, applied to the post-audit list.
        if (getBorrowPostAuditStates().size() > 2) {
            return true;
        }
        return false;
    }

    public String getBorrowNextStepName() {
        // Derived from the borrow type and current state as they are at the first call.
        if (_borrowNextStepName == null) {
            _borrowNextStepName = BorrowAuditStepUtil.getBorrowNextStateNameWhenSubmitOrAuditApprove(getBorrow()
                    .getBorrowType(), getBorrow().getBorrowState());
        }
        return _borrowNextStepName;
    }

    public List<String> getBorrowPreAuditStateNames() {
        // Built from getBorrowPreAuditStates, so the names line up with the cached state list in
        // the same order.
        if (_borrowPreAuditStepNames == null) {
            _borrowPreAuditStepNames = BorrowAuditStepUtil
                    .getAuditStepNames(getBorrowPreAuditStates(), getBorrow().getBorrowType());
        }
        return _borrowPreAuditStepNames;
    }

    public List<String> getBorrowPostAuditStepNames() {
        if (_borrowPostAuditStepNames == null) {
            _borrowPostAuditStepNames = BorrowAuditStepUtil
                    .getAuditStepNames(getBorrowPostAuditStates(), getBorrow().getBorrowType());
        }
        return _borrowPostAuditStepNames;
    }

    /**
     * The list depends only on the borrow type.
     */
    public List<BorrowState> getBorrowPreAuditStates() {
        if (_borrowPreAuditStates == null) {
            _borrowPreAuditStates = BorrowAuditStepUtil.getBorrowPreAuditSteps(getBorrow().getBorrowType());
        }
        return _borrowPreAuditStates;
    }

    public List<BorrowState> getBorrowPostAuditStates() {
        if (_borrowPostAuditStates == null) {
            _borrowPostAuditStates = BorrowAuditStepUtil.getBorrowPostAuditSteps(getBorrow().getBorrowType());
        }
        return _borrowPostAuditStates;
    }

    public String configBorrowStep1() {
        // Runs before the checks, so every check reads the borrow as it is after this refresh.
        refreshParams2SessionEntity(getBorrow());

        // Checks run left to right and stop at the first false. Auth and the new-borrow limit come
        // before any field checks, and checkExtra is always last.
        if (checkAuth(getBorrow())
                && checkCanMakeNewBorrow()
                && checkBorrowType()
                && checkBorrowDanIf()
                && checkInterestCalculationType()
                && checkUserIsBorrower()
                && checkExtra()) {
            // Saved only when every check passes; otherwise the borrow is not persisted and only
            // the error notify is left.
            getLogicService().saveBorrow4ConfigTX(getBorrow());
            setNotify(NOTIFY_CONFIG_BORROW_STEP1_OK);
            logModifyActionIf();
        }

        // Returned on success and on failure alike; the notify key set above is what tells the two
        // apart.
        return redirect();
    }

    /**
     * 额外的与业务相关的检查
     */
    protected boolean checkExtra() {
        // Returns true here. It is the final condition in every step chain and in configRisk.
        return true;
    }

    protected boolean checkCanMakeNewBorrow() {
        // Uses the cached answer from isCanMakeNewBorrow, which counts the borrower's open
        // borrows.
        if (!isCanMakeNewBorrow()) {
            setNotify(NOTIFY_CANNOT_MAKE_NEW_BORROW);
            return false;
        }
        return true;
    }

    /**
     * 如果是担保标，则判断担保机构是否可选
     */
    private boolean checkBorrowDanIf() {
        // Only DAN borrows need a bond company. The id must resolve to a user with the R_BOND_COM
        // authority; a missing user or a user without that authority fails.
        if (getBorrow().getBorrowType() == BorrowType.DAN) {
            Long bondCompanyId = getBorrow().getBondingCompanyId();
            CylaVanUser bondCompany = getUserLogic().getEntity(bondCompanyId);
            if (bondCompany == null || !bondCompany.hasAuthority("R_BOND_COM")) {
                setNotify(NOTIFY_DAN_BORROW_NO_BOND_COM);
                return false;
            }
        }
        return true;
    }

    private boolean checkInterestCalculationType() {
        // UNDEFINED is rejected so that the term checks in step 2 have a concrete calculation type
        // to branch on.
        if (getBorrow().getInterestCalculationType() == InterestCalculationType.UNDEFINED) {
            setNotify(NOTIFY_CALCULATION_TYPE_ERROR);
            return false;
        }
        return true;
    }

    private boolean checkBorrowType() {
        if (BorrowType.UNDEFINED == getBorrow().getBorrowType()) {
            setNotify(NOTIFY_BORROW_TYPE_ERROR);
            return false;
        }
        return true;
    }

    private boolean checkUserIsBorrower() {
        // Passes only when a borrower exists and its wrapper reports either a system or a common
        // borrower; a null borrower falls through to the error.
        final CylaVanUser user = getBorrower();
        if (user != null) {
            final CylaVanUserWrapper wrapper = (CylaVanUserWrapper) user.getEntityWrapper();
            if (wrapper.isSystemBorrower() || wrapper.isCommonBorrower()) {
                return true;
            }
        }
        setNotify(NOTIFY_NOT_BORROWER_ERROR);
        return false;
    }

    @Override
    protected void initBorrowBidTime() {
        // Guarded by a null check so the split runs once per instance. Only a saved borrow with a
        // nonzero bid time fills the date, hour and minute fields; otherwise hasBidTime stays
        // false.
        if (_hasBidTime == null) {
            _hasBidTime = false;
            // The id check comes first, so the bid time of an unsaved borrow is never inspected.
            // Zero means no scheduled bid time, matching what configBidTime writes.
            if (getBorrow().getId() != null && !getBorrow().getBidTimeLong().equals(0L)) {
                setHasBidTime(true);
                setBidYearMonthDay(DateUtil.getDateYearMonthDay(getBorrow().getBidTime()));
                setBidHour(DateUtil.getHour(getBorrow().getBidTime()));
                setBidMinute(DateUtil.getMinute(getBorrow().getBidTime()));
            }
        }
    }

    /**
     * Step 2 requires step1OK, then checks amount, rate, term, reward rate, bid time and split
     * amount in that order.
     */
    public String configBorrowStep2() {
        refreshParams2SessionEntity(getBorrow());

        if (checkAuth(getBorrow())
                && checkStep1OK()
                && checkBorrowAmount()
                && checkBorrowRate()
                && checkBorrowTimeCount()
                && checkRewardRate()
                && checkBidTime()
                && checkSeperateAmount()
                && checkExtra()) {
            // Written only after every check passes, so a rejected submit never changes the stored
            // bid time.
            configBidTime();

            getLogicService().saveBorrow4ConfigTX(getBorrow());
            setNotify(NOTIFY_CONFIG_BORROW_STEP2_OK);
            logModifyActionIf();
        }

        return redirect();
    }

    private void configBidTime() {
        // Without a chosen bid time, zero is stored; initBorrowBidTime reads zero back as no bid
        // time.
        if (isHasBidTime()) {
            getBorrow().setBidTime(getBidTime());
        }
        else {
            getBorrow().setBidTimeLong(0L);
        }
    }

    private boolean checkSeperateAmount() {
        // Delegates to the two-argument overload with the borrow's split count and total amount.
        return checkSeperateAmount(getBorrow().getBorrowCount(), getBorrow().getAmount());
    }

    public BigDecimal getMinRewardRateBy100() {
        // Turns the stored fraction into a percent with two decimals, rounding half up; for
        // example, 0.12345 becomes 12.345 and then 12.35.
        return getMinRewardRate().multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
    }

    public BigDecimal getMaxRewardRateBy100() {
        return getMaxRewardRate().multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
    }

    public BigDecimal getMinRewardRate() {
        // The config value is normalized by getBigDecimalRate before caching, so later calls skip
        // both the config read and the normalization.
        if (_minRewardRate == null) {
            _minRewardRate = WebEnv.SINGLETON.getConfig("data_min_borrow_reward_rate", BigDecimal.class);
            _minRewardRate = MiscUtil.getBigDecimalRate(_minRewardRate);
        }
        return _minRewardRate;
    }

    public BigDecimal getMaxRewardRate() {
        if (_maxRewardRate == null) {
            _maxRewardRate = WebEnv.SINGLETON.getConfig("data_max_borrow_reward_rate", BigDecimal.class);
            _maxRewardRate = MiscUtil.getBigDecimalRate(_maxRewardRate);
        }
        return _maxRewardRate;
    }

    private boolean checkRewardRate() {
        // A reward rate of zero skips the range check and passes, so zero means no reward even
        // when the configured minimum is above zero.
        if (getBorrow().getRewardRate().compareTo(BigDecimal.ZERO) > 0) {
            BigDecimal minRewardRate = getMinRewardRate();
            if (getBorrow().getRewardRate().compareTo(minRewardRate) < 0) {
                setNotify(NOTIFY_REWARD_RATE_TOO_SMALL);
                return false;
            }

            BigDecimal maxRewardRate = getMaxRewardRate();
            if (getBorrow().getRewardRate().compareTo(maxRewardRate) > 0) {
                setNotify(NOTIFY_REWARD_RATE_TOO_LARGE);
                return false;
            }
        }
        return true;
    }

    private boolean checkBorrowTimeCount() {
        // DAY_INTEREST and INTEREST_FIRST terms are counted in days against day limits; every
        // other type is counted in months. getMinTimeCount and getMaxTimeCount branch the same
        // way, so the page shows the limits that are enforced.
        if ((getBorrow().getInterestCalculationType() == InterestCalculationType.DAY_INTEREST)
                || (getBorrow().getInterestCalculationType() == InterestCalculationType.INTEREST_FIRST)) {
            return checkBorrowTimeCountByDay();
        }
        else {
            return checkBorrowTimeCountByMonth();
        }
    }

    public int getMinTimeCount() {
        if ((getBorrow().getInterestCalculationType() == InterestCalculationType.DAY_INTEREST)
                || (getBorrow().getInterestCalculationType() == InterestCalculationType.INTEREST_FIRST)) {
            return getMinTimeCountByDay();
        }
        else {
            return getMinTimeCountByMonth();
        }
    }

    public int getMaxTimeCount() {
        if ((getBorrow().getInterestCalculationType() == InterestCalculationType.DAY_INTEREST)
                || (getBorrow().getInterestCalculationType() == InterestCalculationType.INTEREST_FIRST)) {
            return getMaxTimeCountByDay();
        }
        else {
            return getMaxTimeCountByMonth();
        }
    }

    public int getMinTimeCountByMonth() {
        // Fixed at 1 and not read from config.
        return 1;
    }

    public int getMaxTimeCountByMonth() {
        if (_maxTimeCountByMonth == null) {
            // The cached Integer is unboxed on return.
            _maxTimeCountByMonth = WebEnv.SINGLETON.getConfig("data_max_borrow_monthes", Integer.class);
        }
        return _maxTimeCountByMonth;
    }

    private boolean checkBorrowTimeCountByMonth() {
        int minMonthes = getMinTimeCountByMonth();
        // Both bounds are inclusive: with a maximum of 36, a term of 36 passes and 37 fails.
        if (getBorrow().getTimeCount() < minMonthes) {
            setNotify(NOTIFY_TIME_COUNT_TOO_SMALL);
            return false;
        }
        int maxMonthes = getMaxTimeCountByMonth();
        if (getBorrow().getTimeCount() > maxMonthes) {
            setNotify(NOTIFY_TIME_COUNT_TOO_LARGE);
            return false;
        }
        return true;
    }

    public int getMinTimeCountByDay() {
        if (_minTimeCountByDay == null) {
            // Cached on the first read, like the maximum below.
            _minTimeCountByDay = WebEnv.SINGLETON.getConfig("data_min_borrow_days", Integer.class);
        }
        return _minTimeCountByDay;
    }

    public int getMaxTimeCountByDay() {
        if (_maxTimeCountByDay == null) {
            _maxTimeCountByDay = WebEnv.SINGLETON.getConfig("data_max_borrow_days", Integer.class);
        }
        return _maxTimeCountByDay;
    }

    private boolean checkBorrowTimeCountByDay() {
        int minDays = getMinTimeCountByDay();
        // Same inclusive bounds as the monthly check, but against the configured day limits.
        if (getBorrow().getTimeCount() < minDays) {
            setNotify(NOTIFY_TIME_COUNT_TOO_SMALL);
            return false;
        }

        int maxDays = getMaxTimeCountByDay();
        if (getBorrow().getTimeCount() > maxDays) {
            setNotify(NOTIFY_TIME_COUNT_TOO_LARGE);
            return false;
        }

        return true;
    }

    public BigDecimal getMinBorrowRateBy100() {
        return getMinBorrowRate().multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
    }

    public BigDecimal getMaxBorrowRateBy100() {
        return getMaxBorrowRate().multiply(BigDecimal.valueOf(100)).setScale(2, RoundingMode.HALF_UP);
    }

    public BigDecimal getMinBorrowRate() {
        if (_minBorrowRate == null) {
            _minBorrowRate = WebEnv.SINGLETON.getConfig("data_min_borrow_rate", BigDecimal.class);
            _minBorrowRate = MiscUtil.getBigDecimalRate(_minBorrowRate);
        }
        return _minBorrowRate;
    }

    public BigDecimal getMaxBorrowRate() {
        if (_maxBorrowRate == null) {
            _maxBorrowRate = WebEnv.SINGLETON.getConfig("data_max_borrow_rate", BigDecimal.class);
            _maxBorrowRate = MiscUtil.getBigDecimalRate(_maxBorrowRate);
        }
        return _maxBorrowRate;
    }

    private boolean checkBorrowRate() {
        BigDecimal minBorrowRate = getMinBorrowRate();
        // The rate must lie within the inclusive range. compareTo ignores scale, so 0.10 and 0.1
        // compare as equal.
        if (getBorrow().getRate().compareTo(minBorrowRate) < 0) {
            setNotify(NOTIFY_BORROW_RATE_TOO_SMALL);
            return false;
        }

        BigDecimal maxBorrowRate = getMaxBorrowRate();
        if (getBorrow().getRate().compareTo(maxBorrowRate) > 0) {
            setNotify(NOTIFY_BORROW_RATE_TOO_LARGE);
            return false;
        }
        return true;
    }

    public BigDecimal getMinBorrowAmount() {
        if (_minBorrowAmount == null) {
            // Normalized by getBigDecimalMoney before caching, so comparisons run against the
            // normalized value.
            _minBorrowAmount = WebEnv.SINGLETON.getConfig("data_min_borrow_amount", BigDecimal.class);

            _minBorrowAmount = MiscUtil.getBigDecimalMoney(_minBorrowAmount);
        }
        return _minBorrowAmount;
    }

    /**
     * 用户当前可用额度
     */
    public BigDecimal getUserCreditAmountLeft() {
        // Queried once for the borrow's owner and then cached, so checkBorrowAmount and page
        // display share one lookup.
        if (_userCreditAmountLeft == null) {
            final ICylaVanBorrowerDataLogic borrowerDataLogic = getLogicService(ICylaVanBorrowerDataLogic.class);
            _userCreditAmountLeft = borrowerDataLogic.getAvailableCreditAmount(getBorrow().getUserId());
        }
        return _userCreditAmountLeft;
    }

    private boolean checkBorrowAmount() {
        BigDecimal minBorrowAmount = getMinBorrowAmount();
        // The amount must be at least the configured minimum and at most the remaining credit.
        // With a minimum of 1000 and credit of 50000, 500 fails as too small, 60000 fails as too
        // large, and 50000 passes.
        if (getBorrow().getAmount().compareTo(minBorrowAmount) < 0) {
            setNotify(NOTIFY_BORROW_AMOUNT_TOO_SMALL);
            return false;
        }

        BigDecimal availableCreditAmount = getUserCreditAmountLeft();
        if (getBorrow().getAmount().compareTo(availableCreditAmount) > 0) {
            setNotify(NOTIFY_BORROW_AMOUNT_TOO_LARGE);
            return false;
        }
        return true;
    }

    private boolean checkStep1OK() {
        // Gate for step 2: the wrapper decides from the stored borrow whether step 1 is complete.
        final CylaVanBorrowWrapper wrapper = (CylaVanBorrowWrapper) getBorrow().getEntityWrapper();
        if (!wrapper.isStep1OK()) {
            setNotify(NOTIFY_NO_STEP1_ERROR);
            return false;
        }
        return true;
    }

    public String configBorrowStep3() {
        refreshParams2SessionEntity(getBorrow());
        // Step 3 requires step2OK, then checks bidding days, the minimum and maximum bid amounts,
        // and the password.
        if (checkAuth(getBorrow())
                && checkStep2OK()
                && checkBidDays()
                && checkMinBidAmount()
                && checkMaxBidAmount()
                && checkPassword()
                && checkExtra()) {
            // Trimmed before saving; checkPassword has already measured the trimmed length.
            getBorrow().setPassword(getBorrow().getPassword().trim());
            getLogicService().saveBorrow4ConfigTX(getBorrow());
            setNotify(NOTIFY_CONFIG_BORROW_STEP3_OK);
            logModifyActionIf();
        }

        return redirect();
    }

    private boolean checkPassword() {
        // A blank password passes. A password with text fails only when its trimmed length is over
        // 20, so exactly 20 characters passes.
        if (StrUtil.hasText(getBorrow().getPassword()) && getBorrow().getPassword().trim().length() > 20) {
            setNotify(NOTIFY_BID_PASSWORD_ERROR);
            return false;
        }
        return true;
    }

    private boolean checkMaxBidAmount() {
        // Runs the minimum-bid check again, so within step 3 the minimum check runs twice and
        // gives the same result both times.
        if (!checkMinBidAmount()) {
            return false;
        }

        // The maximum bid must lie between the minimum bid and the amount. With an amount of 10000
        // and a minimum bid of 100, a maximum of 20000 is too large, 50 is too small, and 10000
        // passes.
        if (getBorrow().getAmount().compareTo(getBorrow().getMaxBidAmount()) < 0) {
            setNotify(NOTIFY_MAX_BID_AMONT_TOO_LARGE);
            return false;
        }
        if (getBorrow().getMaxBidAmount().compareTo(getBorrow().getMinBidAmount()) < 0) {
            setNotify(NOTIFY_MAX_BID_AMONT_TOO_SMALL);
            return false;
        }
        return true;
    }

    public BigDecimal getMinBidAmount() {
        if (_minBidAmount == null) {
            _minBidAmount = WebEnv.SINGLETON.getConfig("data_min_bid_amount", BigDecimal.class);
            _minBidAmount = MiscUtil.getBigDecimalMoney(_minBidAmount);
        }
        return _minBidAmount;
    }

    private boolean checkMinBidAmount() {
        BigDecimal minBidAmount = getMinBidAmount();
        // The borrow's minimum bid must be at least the site-wide configured minimum and no more
        // than the borrow amount.
        if (getBorrow().getMinBidAmount().compareTo(minBidAmount) < 0) {
            setNotify(NOTIFY_MIN_BID_AMONT_TOO_SMALL);
            return false;
        }
        if (getBorrow().getMinBidAmount().compareTo(getBorrow().getAmount()) > 0) {
            setNotify(NOTIFY_MIN_BID_AMONT_TOO_LARGE);
            return false;
        }
        return true;
    }

    public int getMinBidDays() {
        if (_minBidDays == null) {
            _minBidDays = WebEnv.SINGLETON.getConfig("data_min_borrow_bidding_days", Integer.class);
        }
        return _minBidDays;
    }

    public int getMaxBidDays() {
        if (_maxBidDays == null) {
            _maxBidDays = WebEnv.SINGLETON.getConfig("data_max_borrow_bidding_days", Integer.class);
        }
        return _maxBidDays;
    }

    private boolean checkBidDays() {
        int minDays = getMinBidDays();
        // Inclusive bounds taken from the two bidding-days config keys.
        if (getBorrow().getBidDays() < minDays) {
            setNotify(NOTIFY_BIDDING_DAY_TOO_SMALL);
            return false;
        }

        int maxDays = getMaxBidDays();
        if (getBorrow().getBidDays() > maxDays) {
            setNotify(NOTIFY_BIDDING_DAY_TOO_LARGE);
            return false;
        }
        return true;
    }

    private boolean checkStep2OK() {
        final CylaVanBorrowWrapper wrapper = (CylaVanBorrowWrapper) getBorrow().getEntityWrapper();
        if (!wrapper.isStep2OK()) {
            setNotify(NOTIFY_NO_STEP2_ERROR);
            return false;
        }
        return true;
    }

    public String configBorrowStep4() {
        // Unlike the other steps, this calls refreshParams2Session and reads the description text
        // straight from the params instead of from the borrow.
        refreshParams2Session();

        String description = getParam(CylaVanBorrowBean.PARAM_BORROW_DESCRIPTION);
        // Step 4 requires step3OK, then checks the title and the description.
        if (checkAuth(getBorrow())
                && checkStep3OK()
                && checkTitle()
                && checkDescription(description)
                && checkExtra()) {
            // The title is trimmed on the borrow. The trimmed description and the current time go
            // to saveBorrowWithDescriptionTX together with the borrow.
            getBorrow().setTitle(getBorrow().getTitle().trim());
            getLogicService().saveBorrowWithDescriptionTX(getBorrow(), description.trim(), getCurrentTime());
            setNotify(NOTIFY_CONFIG_BORROW_STEP4_OK);
            logModifyActionIf();
        }

        return redirect();
    }

    public boolean isBorrowRiskConfigOk() {
        // Risk configuration counts as done once the description for the root borrow has non-blank
        // risk-note text.
        return StrUtil.hasText(getBorrowDescription4Risk().getRiskNote());
    }

    public CylaVanBorrowDescription getBorrowDescription4Risk() {
        // Looked up by root borrow id. On a miss, a new unsaved description is built, stamped with
        // the current time and the current borrow's id.
        if (_borrowDescription4Risk == null) {
            CylaVanBorrowDescriptionCondition cd = new CylaVanBorrowDescriptionCondition();
            cd.querybyRootId(getBorrow().getRootBorrowId());

            ICylaVanBorrowDescriptionLogic descriptionLogic = getLogicService(ICylaVanBorrowDescriptionLogic.class);
            _borrowDescription4Risk = descriptionLogic.getEntity(cd);
            if (_borrowDescription4Risk == null) {
                _borrowDescription4Risk = new CylaVanBorrowDescription();
                _borrowDescription4Risk.setCreatedDate(getCurrentTime());
                _borrowDescription4Risk.setBorrowId(getBorrow().getId());
            }
        }

        return _borrowDescription4Risk;
    }

    public String configRisk() {
        // Risk info is saved only by whoever may edit the borrow, after step 4 is recorded.
        // Counter-guarantee text longer than 1000 characters is passed through StrUtil.getStrMax
        // with 1000 rather than rejected.
        final CylaVanBorrowWrapper wrapper = (CylaVanBorrowWrapper) getBorrow().getEntityWrapper();
        // The wrapper's step4OK flag gates this action, so risk info can only be saved after the
        // description step.
        if (checkAuth(getBorrow()) && wrapper.isStep4OK() && checkExtra()) {
            String counterGuarantee = getBorrowDescription4Risk().getCounterGuarantee();
            if (counterGuarantee.length() > 1000) {
                getBorrowDescription4Risk().setCounterGuarantee(StrUtil.getStrMax(counterGuarantee, 1000));
            }
            final ICylaVanBorrowDescriptionLogic descriptionLogic = getLogicService(ICylaVanBorrowDescriptionLogic.class);
            // Saves the cached instance, including a new one created in getBorrowDescription4Risk.
            descriptionLogic.saveEntityTX(getBorrowDescription4Risk());
            setNotify(NOTIFY_BORROW_RISK_INFO_OK);
            logModifyActionIf();
        }

        return redirect();
    }

    private boolean checkDescription(String description) {
        // A blank description passes; text passes up to 100000 characters after trimming.
        if (StrUtil.hasText(description) && description.trim().length() > 100000) {
            setNotify(NOTIFY_BORROW_DESCRIPTION_ERROR);
            return false;
        }
        return true;
    }

    private boolean checkTitle() {
        // The trimmed title must be 4 to 50 characters inclusive: "abc" fails, "abcd" passes, and
        // a blank title fails.
        if (StrUtil.hasText(getBorrow().getTitle()) && getBorrow().getTitle().trim().length() >= 4
                && getBorrow().getTitle().trim().length() <= 50) {
            return true;
        }
        setNotify(NOTIFY_BORROW_TITLE_ERROR);
        return false;
    }

    private boolean checkStep3OK() {
        final CylaVanBorrowWrapper wrapper = (CylaVanBorrowWrapper) getBorrow().getEntityWrapper();
        // Gate for step 4, read from the borrow's wrapper.
        if (!wrapper.isStep3OK()) {
            setNotify(NOTIFY_NO_STEP3_ERROR);
            return false;
        }
        return true;
    }

    @Override
    public Map<String, Object> getParams() {
        // A description already present in the params is kept. Otherwise a saved borrow gets its
        // stored description by root id, and an unsaved borrow or a missing row gets an empty
        // string.
        Map<String, Object> params = super.getParams();

        if (!params.containsKey(PARAM_BORROW_DESCRIPTION)) {
            String desc = "";
            if (getBorrow().getId() != null) {
                CylaVanBorrowDescriptionCondition cd = new CylaVanBorrowDescriptionCondition();
                cd.querybyRootId(getBorrow().getRootBorrowId());
                ICylaVanBorrowDescriptionLogic borrowDescriptionLogic = getLogicService(ICylaVanBorrowDescriptionLogic.class);
                CylaVanBorrowDescription borrowDescription = borrowDescriptionLogic.getEntity(cd);
                if (borrowDescription != null) {
                    desc = borrowDescription.getDescription();
                }
            }
            params.put(PARAM_BORROW_DESCRIPTION, desc);
        }
        return params;
    }

    public String getBorrowDescription() {
        // Set to "" first and then replaced by the logic's result. If that result is null, the
        // field is null again and the next call reloads it.
        if (_borrowDescription == null) {
            _borrowDescription = "";

            ICylaVanBorrowDescriptionLogic borrowDescriptionLogic = getLogicService(ICylaVanBorrowDescriptionLogic.class);
            Long borrowId = getRequestEnv().getParamLong("brid");
            _borrowDescription = borrowDescriptionLogic.getBorrowDescription(borrowId);
        }
        return _borrowDescription;
    }

    /**
     * 获取当前借款使用的担保机构
     */
    public LunaUserCompany getBondCompanyOfDraftBorrow() {
        // A null result, as for any type other than DAN, is not cached, so the query runs again on
        // each call.
        if (_bondCompanyOfDraftBorrow == null) {
            _bondCompanyOfDraftBorrow = getBondCompany(getBorrow());
        }

        return _bondCompanyOfDraftBorrow;
    }

    private LunaUserCompany getBondCompany(CylaVanBorrow borrow) {
        // A null borrow or a borrow that is not DAN type gives null. Otherwise the company row is
        // matched on its user id, which equals the bondingCompanyId.
        if (borrow != null && borrow.getBorrowType() == BorrowType.DAN) {
            LunaUserCompanyCondition cd = new LunaUserCompanyCondition();
            cd.eqUserId(borrow.getBondingCompanyId());
            ILunaUserCompanyLogic companyLogic = getLogicService(ILunaUserCompanyLogic.class);
            return companyLogic.getEntity(cd);
        }
        return null;
    }

    public LunaUserCompany getBondCompanyOfUrlBorrow() {
        if (_bondCompanyOfUrlBorrow == null) {
            // Loads the borrow by brid itself rather than through getBorrowByUrlBorrowId, so the
            // same borrow may be fetched twice.
            Long borrowId = getRequestEnv().getParamLong("brid");
            CylaVanBorrow borrow = getLogicService().getEntity(borrowId);
            _bondCompanyOfUrlBorrow = getBondCompany(borrow);
        }
        return _bondCompanyOfUrlBorrow;
    }

    public int getOneBorrowerCanHaveBiddingBorrowCount() {
        // 1 is passed as the fallback argument for when the config key has no value.
        return WebEnv.SINGLETON.getConfig("data_processing_borrow_count", 1, Integer.class);
    }

    public boolean isCanMakeNewBorrow() {
        if (_canMakeNewBorrow == null) {
            CylaVanBorrowCondition cd = new CylaVanBorrowCondition();
            // Copied into a new list before BIDDING is added, so the list returned by
            // getPreAuditStates is not changed. The borrower may start a new borrow only while the
            // count of such borrows is below the limit; with a limit of 1, one borrow in bidding
            // gives false.
            List<BorrowState> states = new ArrayList<BorrowState>(BorrowState.getPreAuditStates());
            states.add(BorrowState.BIDDING);
            cd.inBorrowStates(states);
            cd.eqUserId(getBorrower().getId());
            int actualCount = getLogicService().getDataCount(cd);
            int biddingBorrowCount = getOneBorrowerCanHaveBiddingBorrowCount();
            _canMakeNewBorrow = actualCount < biddingBorrowCount;
        }

        return _canMakeNewBorrow;
    }

    public List<CylaVanBorrowerImage> getBorrowerImagesBorrow() {
        if (_borrowerImagesBorrow == null) {
            // Borrow-specific images are keyed by the root borrow id, so they stay the same across
            // borrows that share a root.
            _borrowerImagesBorrow = getBorrowerImages(getBorrow().getUserId(), getBorrow().getRootBorrowId());
        }
        return _borrowerImagesBorrow;
    }

    public List<CylaVanBorrowerImage> getBorrowerImagesCommon() {
        if (_borrowerImagesCommon == null) {
            // Borrow id 0 selects the borrower's common images, which are not tied to any one
            // borrow.
            _borrowerImagesCommon = getBorrowerImages(getBorrow().getUserId(), 0L);
        }
        return _borrowerImagesCommon;
    }

    public boolean isBorrowerHasImageCommon() {
        return !getBorrowerImagesCommon().isEmpty();
    }

    public boolean isBorrowerHasImageBorrow() {
        return !getBorrowerImagesBorrow().isEmpty();
    }

    private List<CylaVanBorrowerImage> getBorrowerImages(long borrowerId, Long borrowId) {
        CylaVanBorrowerImageCondition cd = new CylaVanBorrowerImageCondition();
        cd.eqUserId(borrowerId);
        cd.eqBorrowId(borrowId);
        // Sorted by indexOrder ascending and read through the logic's cache rather than by a
        // direct query.
        cd.orderByAsc("indexOrder");

        ICylaVanBorrowerImageLogic borrowerImageLogic = getLogicService(ICylaVanBorrowerImageLogic.class);
        return borrowerImageLogic.getItemsFromCache(cd);
    }

    public boolean isBorrowImageOK() {
        // False only when both the common and the borrow-specific image lists are empty; either
        // one with any image is enough.
        if (getBorrowerImagesCommon().isEmpty() && getBorrowerImagesBorrow().isEmpty()) {
            return false;
        }
        return true;
    }
}
