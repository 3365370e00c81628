/*
 * Drives the page where a logged-in user creates, edits or withdraws a hong bao setting and its
 * title/description content. The getters load the setting lazily from the eid parameter, or build
 * a new default one. initData then splits a stored open date into day, hour and minute form fields
 * and restores form values that a failed save left in the session params. saveHongBaoSetting
 * caches the submitted form first, then runs a short-circuit chain of checks; each failing check
 * sets one notify key before the save transaction runs. undoHongBao and modifyHongBao check state
 * or ownership/admin authority before delegating, and every action ends in redirect().
 */
package cylavan.core.hongbao.setting;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.util.Const;
import luna.util.DateUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;

import cylavan.core.fund.account.all.ICylaVanAccountAllLogic;
import cylavan.core.hongbao.amount.HongBaoAmountHandlerUtil;
import cylavan.core.hongbao.content.ICylaVanHongBaoContentLogic;
import cylavan.core.hongbao.content.CylaVanHongBaoContent;
import cylavan.core.hongbao.state.ICylaVanHongBaoSettingStateLogic;
import cylavan.core.user.WebBeanUserSupportCylaVanDefault;
import cylavan.core.user.filter.UserFilterId;
import cylavan.core.user.filter.users.ICylaVanUserFilterUsersLogic;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanHongBaoSettingBean")
public class CylaVanHongBaoSettingBean
    extends
    WebBeanUserSupportCylaVanDefault<CylaVanHongBaoSetting, ICylaVanHongBaoSettingLogic, CylaVanHongBaoSettingCondition> {

  /**
   * Keys passed to setNotify to report an action's outcome; a failing check sets exactly one and
   * returns false, so the first failure in a chain is the one shown.
   */
  public static final String NOTIFY_SAVE_HONG_BAO_OK = "saveHongBaoOK";

  public static final String NOTIFY_TOTAL_AMOUNT_SMALL = "totalAmountSmall";

  public static final String NOTIFY_LARGE_AVAILABLE_AMOUNT = "largeAvailableAmount";

  public static final String NOTIFY_HONG_BAO_COUNT_ZERO = "hongBaoCountZero";

  public static final String NOTIFY_HONG_BAO_COUNT_LARGE = "hongBaoCountLarge";

  public static final String NOTIFY_MAX_PER_USER_ZERO = "maxPerUserZero";

  public static final String NOTIFY_MAX_PER_USER_LARGE = "maxPerUserLarge";

  public static final String NOTIFY_AMOUNT_TYPE_ERROR = "amountTypeError";

  public static final String NOTIFY_OPEN_DATE_TOO_CLOSE = "openDateTooClose";

  public static final String NOTIFY_AVAILABLE_DAY_ZERO = "availableDayZero";

  public static final String NOTIFY_AVAILABLE_DAY_LARGE = "availableDayLarge";

  public static final String NOTIFY_FILTER_TYPE_ERROR = "filterTypeError";

  public static final String NOTIFY_USER_COUNT_ERROR = "userCountError";

  public static final String NOTIFY_NO_FILTER = "noFilter";

  public static final String NOTIFY_OPEN_DATE_LESS_BEFORE = "openDateLessBefore";

  public static final String NOTIFY_INCLUDE_OWNER = "includeOwner";

  public static final String NOTIFY_MODIFY_JUST_WHEN_OPEN_PENDING = "modifyJustWhenOpenPending";

  public static final String NOTIFY_UNDO_JUST_WHEN_OPEN_PENDING = "undoJustWhenOpenPending";

  public static final String NOTIFY_UNDO_HONG_BAO_OK = "undoHongBaoOK";

  public static final String NOTIFY_HONG_BAO_TITLE_ERROR = "hongBaoTitleError";

  public static final String NOTIFY_HONG_BAO_DESCRIPTION_ERROR = "hongBaoDescriptionError";

  public static final String NOTIFY_MODIFY_HONG_BAO_OK = "modifyHongBaoOK";

  public static final String NOTIFY_CANNOT_LESS_MAX_PER_USER = "cannotLessMaxPerUser";

  public static final String NOTIFY_NO_HONG_BAO_SETTING = "noHongBaoSetting";

  /**
   * Request parameter carrying the setting id that undoHongBao reads; the other paths identify the
   * setting through getParamEid instead.
   */
  public static final String PARAM_HONG_BAO_SETTING_ID = "hongBaoSettingId";

  /**
   * Keys under which the split open date and the username list sit in the params map, so a form
   * rejected on save can be refilled after the redirect.
   */
  private static final String PARAM_OPEN_DATE_YEAR_MONTH_DAY = "openDateYearMonthDay";

  private static final String PARAM_OPEN_DATE_HOUR = "openDateHour";

  private static final String PARAM_OPEN_DATE_MIN = "openDateMin";

  private static final String PARAM_USER_NAME_STR = "usernameStr";

  /**
   * Open date parts as typed on the form; _openDateYearMonthDay staying null is what tells
   * initData it has not run yet.
   */
  private String _openDateYearMonthDay;

  private String _openDateHour;

  private String _openDateMin;

  private CylaVanHongBaoSetting _hongBaoSetting;

  private String _usernameStr;

  private CylaVanHongBaoContent _hongBaoContent;

  /**
   * New per-user maximum from the modify form; when the form leaves it unset it defaults to the
   * stored value, so checkMaxPerUser4Modify passes unchanged.
   */
  private Integer _maxPerUser4Modify;

  /**
   * Params map fetched from the superclass once per bean, with session-held values merged in by
   * refreshSession2Params.
   */
  private Map<String, Object> _paramsLocal;

  private Integer _maxAvailableDays;

  private BigDecimal _minTotalAmount;

  /**
   * Result of the owner-or-admin test, computed on first use and then reused for the rest of this
   * prototype bean's life.
   */
  private Boolean _hasAuth2ModifyUndo;

  public void setMaxPerUser4Modify(int maxPerUser4Modify) {
    _maxPerUser4Modify = maxPerUser4Modify;
  }

  /**
   * Lazily defaults to the stored setting's maxPerUser when the form supplied none.
   */
  public int getMaxPerUser4Modify() {
    if(_maxPerUser4Modify == null) {
      _maxPerUser4Modify = getHongBaoSetting().getMaxPerUser();
    }
    return _maxPerUser4Modify;
  }

  public String getOpenDateYearMonthDay() {
    initData();
    return _openDateYearMonthDay;
  }

  /**
   * Sets _openDateYearMonthDay to "" before doing anything else. getHongBaoSetting and
   * getHongBaoContent call back into initData, and the non-null guard makes those nested calls
   * return at once instead of recursing.
   */
  private void initData() {
    if(_openDateYearMonthDay == null) {
      _openDateYearMonthDay = "";
      if(getHongBaoSetting().getId() != null) {
        CylaVanHongBaoSettingWrapper wrapper = (CylaVanHongBaoSettingWrapper) getHongBaoSetting()
            .getEntityWrapper();

        // Fills the form fields from a stored open date with String.valueOf, so a time of 9:05
        // shows hour "9" and minute "5", not zero-padded.
        if(wrapper.isHasOpenDate()) {
          _openDateYearMonthDay = DateUtil.getDateYearMonthDay(getHongBaoSetting().getOpenDate());
          _openDateHour = String.valueOf(DateUtil.getHour(getHongBaoSetting().getOpenDate()));
          _openDateMin = String.valueOf(DateUtil.getMinute(getHongBaoSetting().getOpenDate()));
        }

        // For a USER-targeted setting, the first true filter id is the per-user filter whose
        // usernames fill the text box.
        if(getHongBaoSetting().getHongBaoFilterType() == HongBaoFilterType.USER) {
          Long userFilterId = wrapper.getFilterIdsTrue().get(0);

          ICylaVanUserFilterUsersLogic filterUsersLogic = getLogicService(ICylaVanUserFilterUsersLogic.class);
          _usernameStr = filterUsersLogic.getUsernameStr(userFilterId);
        }
      }

      // Runs after the stored values are loaded so that input cached by a rejected save overrides
      // them.
      loanCacheData();
    }
  }

  public void setOpenDateYearMonthDay(String openDateYearMonthDay) {
    _openDateYearMonthDay = openDateYearMonthDay;
  }

  public String getOpenDateHour() {
    initData();
    return _openDateHour;
  }

  public void setOpenDateHour(String openDateHour) {
    _openDateHour = openDateHour;
  }

  public String getOpenDateMin() {
    initData();
    return _openDateMin;
  }

  public void setOpenDateMin(String openDateMin) {
    _openDateMin = openDateMin;
  }

  public void setUsernameStr(String nameStr) {
    _usernameStr = nameStr;
  }

  public String getUsernameStr() {
    initData();
    return _usernameStr;
  }

  /**
   * Loads the content by the setting's content id from the cache. A new setting, or a cache miss,
   * gets a fresh content stamped with the current time.
   */
  public CylaVanHongBaoContent getHongBaoContent() {
    if(_hongBaoContent == null) {
      if(getHongBaoSetting().getId() != null) {
        ICylaVanHongBaoContentLogic contentLogic = getLogicService(ICylaVanHongBaoContentLogic.class);
        _hongBaoContent = (CylaVanHongBaoContent) contentLogic
            .getValueFromCache(getHongBaoSetting().getHongBaoContentId());
      }

      if(_hongBaoContent == null) {
        _hongBaoContent = new CylaVanHongBaoContent();
        _hongBaoContent.setCreatedDate(getCurrentTime());
      }
    }

    initData();
    return _hongBaoContent;
  }

  /**
   * Const.LONG_NONE in the eid means no id was given. A missing or unknown id yields a new setting
   * owned by the login user with RANDOM amounts, FILTER targeting and the default filter id
   * followed by ";" as its filter string.
   */
  public CylaVanHongBaoSetting getHongBaoSetting() {
    if(_hongBaoSetting == null) {
      Long eid = getParamEid();

      if(!eid.equals(Const.LONG_NONE)) {
        _hongBaoSetting = getLogicService().getEntity(eid);
      }

      if(_hongBaoSetting == null) {
        _hongBaoSetting = new CylaVanHongBaoSetting();
        _hongBaoSetting.setUserId(getLoginUser().getId());
        _hongBaoSetting.setCreatedDate(getCurrentTime());
        _hongBaoSetting.setAmountType(HongBaoAmountType.RANDOM);
        _hongBaoSetting.setHongBaoFilterType(HongBaoFilterType.FILTER);
        //set default filter
        _hongBaoSetting.setFilterIdStr(UserFilterId.HONG_BAO_DEFAULT + ";");
      }
    }

    initData();
    return _hongBaoSetting;
  }

  /**
   * Cached so that the session values are merged into the params only once per request bean.
   */
  @Override
  public Map<String, Object> getParams() {
    if(_paramsLocal == null) {
      _paramsLocal = super.getParams();
      refreshSession2Params(_paramsLocal);
    }

    return _paramsLocal;
  }

  /**
   * Content fields whose submitted values are carried through the session params across the
   * redirect.
   */
  private String[] getHongBaoContentCacheFields() {
    return new String[] { "_title", "_description" };
  }

  /**
   * Setting fields carried the same way; the open date and username list travel separately as
   * plain params.
   */
  private String[] getHongBaoSettingCacheFields() {
    return new String[] { "_amount", "_hongBaoCount", "_amountTypeInt", "_maxPerUser",
        "_availableDays", };
  }

  /**
   * Stores the current form values before any validation, so whatever check fails, loanCacheData
   * on the next page can restore what the user typed.
   */
  private void cacheData2Session() {
    getParams().put(PARAM_OPEN_DATE_YEAR_MONTH_DAY, getOpenDateYearMonthDay());
    getParams().put(PARAM_OPEN_DATE_HOUR, getOpenDateHour());
    getParams().put(PARAM_OPEN_DATE_MIN, getOpenDateMin());
    getParams().put(PARAM_USER_NAME_STR, getUsernameStr());

    Object[] objects = new Object[] { getHongBaoSetting(), getHongBaoContent() };
    String[][] fields = new String[][] { getHongBaoSettingCacheFields(),
        getHongBaoContentCacheFields() };
    // Pairs each object with its field list by position: setting fields with the setting, content
    // fields with the content.
    refreshParams2SessionEntityBatch(objects, fields, getParams());
  }

  /**
   * Only non-empty cached values override the fields. The params are cleared afterwards, so cached
   * input refills the form once and does not stick to later requests.
   */
  private void loanCacheData() {
    if(StrUtil.hasText(getParam(PARAM_OPEN_DATE_YEAR_MONTH_DAY))) {
      setOpenDateYearMonthDay(getParam(PARAM_OPEN_DATE_YEAR_MONTH_DAY));
    }
    if(StrUtil.hasText(getParam(PARAM_OPEN_DATE_HOUR))) {
      setOpenDateHour(getParam(PARAM_OPEN_DATE_HOUR));
    }
    if(StrUtil.hasText(getParam(PARAM_OPEN_DATE_MIN))) {
      setOpenDateMin(getParam(PARAM_OPEN_DATE_MIN));
    }
    if(StrUtil.hasText(getParam(PARAM_USER_NAME_STR))) {
      setUsernameStr(getParam(PARAM_USER_NAME_STR));
    }

    refreshSessionParams2Entity(getHongBaoSetting(), getHongBaoSettingCacheFields());
    refreshSessionParams2Entity(getHongBaoContent(), getHongBaoContentCacheFields());
    clearSessionParams(getParams());
  }

  /**
   * Check order matters. Cheap input checks come before the balance lookup, checkHongBaoCount runs
   * after checkAmount because it divides that amount, and checkMaxPerUser then compares against a
   * count already known to be positive. checkFilterWhenUser comes last and fills
   * userIds4UserFunction, which is handed to the save.
   */
  public String saveHongBaoSetting() {
    cacheData2Session();
    List<Long> userIds4UserFunction = new ArrayList<Long>();

    if(isVcodePhoneOK() && isSafePasswordOK() && checkTitle() && checkDescription()
        && checkAmountType() && checkFilterType() && checkAvaibleDays() && checkOpenDate()
        && checkAmount() && checkHongBaoCount() && checkMaxPerUser()
        && checkFilterWhenFilter() && checkFilterWhenUser(userIds4UserFunction)) {

      // The open date is optional; it is assembled only when a day was entered.
      if(isHasOpenDate()) {
        getHongBaoSetting().setOpenDate(assemblyOpenDate());
      }

      ICylaVanHongBaoSettingLogic settingLogic = getLogicService();
      settingLogic.saveHongBaoSettingBeforeOpenTX(getLoginUser(), getHongBaoContent(),
          getHongBaoSetting(), userIds4UserFunction, getCurrentTime());

      setNotify(NOTIFY_SAVE_HONG_BAO_OK);
    }

    return redirect();
  }

  /**
   * Title must be 4 to 100 characters inclusive, so "abc" is rejected and a 100-character title
   * passes.
   */
  private boolean checkTitle() {
    if(StrUtil.hasText(getHongBaoContent().getTitle())
        && getHongBaoContent().getTitle().length() >= 4
        && getHongBaoContent().getTitle().length() <= 100) {
      return true;
    }

    setNotify(NOTIFY_HONG_BAO_TITLE_ERROR);
    return false;
  }

  /**
   * An empty description is accepted; otherwise it may have at most 500 characters.
   */
  private boolean checkDescription() {
    if(!StrUtil.hasText(getHongBaoContent().getDescription())
        || getHongBaoContent().getDescription().length() <= 500) {
      return true;
    }

    setNotify(NOTIFY_HONG_BAO_DESCRIPTION_ERROR);
    return false;
  }

  /**
   * Seconds are always "0", so an entry of day, "14", "30" gives 14:30:00 on that day.
   */
  private Date assemblyOpenDate() {
    return DateUtil.assemblyDate(getOpenDateYearMonthDay(), getOpenDateHour(), getOpenDateMin(),
        "0");
  }

  /**
   * Resolves the typed usernames to ids, rejects lists that include the owner, then checks
   * capacity. With maxPerUser 2 and 3 users only 6 packets can be taken, so a count of 10 fails.
   */
  private boolean checkFilterWhenUser(List<Long> userIds4UserFunction) {
    if(getHongBaoSetting().getHongBaoFilterType() != HongBaoFilterType.USER) {
      return true;
    }

    boolean result = checkUserListStr(getUsernameStr(), userIds4UserFunction);

    if(!result) {
      return false;
    }

    // Compares ids with List.contains, which uses equals, so matching Long values are found
    // regardless of boxing identity.
    if(userIds4UserFunction.contains(getLoginUser().getId())) {
      setNotify(NOTIFY_INCLUDE_OWNER);
      return false;
    }

    int max = getHongBaoSetting().getMaxPerUser() * userIds4UserFunction.size();

    if(max < getHongBaoSetting().getHongBaoCount()) {
      setNotify(NOTIFY_USER_COUNT_ERROR);
      return false;
    }

    return true;
  }

  /**
   * Applies only to FILTER targeting and requires at least one filter. Any set other than the
   * default filter alone needs the extended filter authority, whose check sets its own notify.
   */
  private boolean checkFilterWhenFilter() {
    if(getHongBaoSetting().getHongBaoFilterType() != HongBaoFilterType.FILTER) {
      return true;
    }

    CylaVanHongBaoSettingWrapper wrapper = (CylaVanHongBaoSettingWrapper) getHongBaoSetting()
        .getEntityWrapper();
    List<Long> filters = wrapper.getFilterIdsTrue();

    if(filters.isEmpty()) {
      setNotify(NOTIFY_NO_FILTER);
      return false;
    }

    //filters other than the default one need the extended filter authority
    if(filters.size() > 1 || filters.get(0) != UserFilterId.HONG_BAO_DEFAULT) {
      return checkAuth("R_HONG_BAO_FILTER_EX");
    }

    return true;
  }

  /**
   * maxPerUser must lie between 1 and hongBaoCount; with a count of 5, maxPerUser 6 is too large
   * and 0 is too small.
   */
  private boolean checkMaxPerUser() {
    if(getHongBaoSetting().getMaxPerUser() > getHongBaoSetting().getHongBaoCount()) {
      setNotify(NOTIFY_MAX_PER_USER_LARGE);
      return false;
    }

    if(getHongBaoSetting().getMaxPerUser() <= 0) {
      setNotify(NOTIFY_MAX_PER_USER_ZERO);
      return false;
    }
    return true;
  }

  /**
   * Rejects a non-positive count. It also rejects a count so large that the per-packet minimum
   * from HongBaoAmountHandlerUtil for this amount falls below the configured
   * data_hong_bao_min_amount_per_one.
   */
  private boolean checkHongBaoCount() {
    if(getHongBaoSetting().getHongBaoCount() <= 0) {
      setNotify(NOTIFY_HONG_BAO_COUNT_ZERO);
      return false;
    }

    BigDecimal sysMinAmountPerOneHongBao = WebEnv.SINGLETON.getConfig(
        "data_hong_bao_min_amount_per_one", BigDecimal.class);

    BigDecimal minAmountPerOneHongBao = HongBaoAmountHandlerUtil.getMinAmountPerOneHongBao(
        getHongBaoSetting().getAmount(), getHongBaoSetting().getHongBaoCount());

    if(minAmountPerOneHongBao.compareTo(sysMinAmountPerOneHongBao) < 0) {
      setNotify(NOTIFY_HONG_BAO_COUNT_LARGE);
      return false;
    }

    return true;
  }

  /**
   * Configured minimum total, cached and rounded to two decimals half-up, so a configured 1.005
   * becomes 1.01.
   */
  public BigDecimal getMinTotalAmount() {
    if(_minTotalAmount == null) {
      _minTotalAmount = WebEnv.SINGLETON.getConfig("data_hong_bao_min_total_amount",
          BigDecimal.class).setScale(2, RoundingMode.HALF_UP);
    }
    return _minTotalAmount;
  }

  /**
   * The amount must be at least the configured minimum and no more than the balance returned by
   * getUserAvailableAmountExculdeExperience for the login user.
   */
  private boolean checkAmount() {
    BigDecimal minHoneAmount = getMinTotalAmount();

    if(getHongBaoSetting().getAmount().compareTo(minHoneAmount) < 0) {
      setNotify(NOTIFY_TOTAL_AMOUNT_SMALL);
      return false;
    }

    ICylaVanAccountAllLogic accountAllLogic = getLogicService(ICylaVanAccountAllLogic.class);
    BigDecimal availableAmount = accountAllLogic
        .getUserAvailableAmountExculdeExperience(getLoginUser().getId());

    if(getHongBaoSetting().getAmount().compareTo(availableAmount) > 0) {
      setNotify(NOTIFY_LARGE_AVAILABLE_AMOUNT);
      return false;
    }

    return true;
  }

  /**
   * Rejects any stored int that getEnum resolves to UNDEFINED.
   */
  private boolean checkFilterType() {
    HongBaoFilterType filterType = HongBaoFilterType.UNDEFINED
        .getEnum(getHongBaoSetting().getHongBaoFilterTypeInt());

    if(filterType == HongBaoFilterType.UNDEFINED) {
      setNotify(NOTIFY_FILTER_TYPE_ERROR);
      return false;
    }
    return true;
  }

  /**
   * Configured upper bound on availableDays, read once and cached per bean.
   */
  public int getMaxAvailableDays() {
    if(_maxAvailableDays == null) {
      _maxAvailableDays = WebEnv.SINGLETON.getConfig(
          "data_hong_bao_max_available_days", Integer.class);
    }
    return _maxAvailableDays;
  }

  /**
   * availableDays must be from 1 to the configured maximum inclusive.
   */
  private boolean checkAvaibleDays() {
    if(getHongBaoSetting().getAvailableDays() > getMaxAvailableDays()) {
      setNotify(NOTIFY_AVAILABLE_DAY_LARGE);
      return false;
    }

    if(getHongBaoSetting().getAvailableDays() <= 0) {
      setNotify(NOTIFY_AVAILABLE_DAY_ZERO);
      return false;
    }

    return true;
  }

  /**
   * Same UNDEFINED test as checkFilterType, applied to the amount type int.
   */
  private boolean checkAmountType() {
    HongBaoAmountType amountType = HongBaoAmountType.UNDEFINED
        .getEnum(getHongBaoSetting().getAmountTypeInt());

    if(amountType == HongBaoAmountType.UNDEFINED) {
      setNotify(NOTIFY_AMOUNT_TYPE_ERROR);
      return false;
    }
    return true;
  }

  /**
   * An empty day field means the setting has no open date; the hour and minute are then ignored.
   */
  public boolean isHasOpenDate() {
    return StrUtil.hasText(getOpenDateYearMonthDay());
  }

  /**
   * Returns false without a notify of its own when checkDateFormat fails. A well-formed date must
   * lie at least the configured offset in minutes after now: with an offset of 30 at 10:00, 10:20
   * is rejected and 10:30 passes.
   */
  private boolean checkOpenDate() {
    if(!isHasOpenDate()) {
      return true;
    }

    if(checkDateFormat(getOpenDateYearMonthDay(), getOpenDateHour(), getOpenDateMin())) {
      Date openDate = assemblyOpenDate();

      int minOffset = WebEnv.SINGLETON.getConfig("data_hong_bao_open_data_min_offset",
          Integer.class);
      Date minOpenDate = DateUtil.addMin(getCurrentTime(), minOffset);

      if(openDate.before(minOpenDate)) {
        setNotify(NOTIFY_OPEN_DATE_TOO_CLOSE);
        return false;
      }

      return true;
    }

    return false;
  }

  public boolean isHasHongBaoAminAuth() {
    if(isLogin() && getLoginUser().hasAuthority("R_HONG_BAO_ADMIN")) {
      return true;
    }

    return false;
  }

  /**
   * Looks the setting up through the cache by eid and allows the owner or any holder of
   * R_HONG_BAO_ADMIN.
   */
  public boolean isCanAminHongBao() {
    if(isLogin()) {
      Long hongBaoSettingId = getParamEid();
      CylaVanHongBaoSetting setting = (CylaVanHongBaoSetting) getLogicService()
          .getValueFromCache(hongBaoSettingId);

      if(setting.getUserId().equals(getLoginUser().getId()) || isHasHongBaoAminAuth()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Withdraws a setting named by PARAM_HONG_BAO_SETTING_ID only while it is OPEN_PENDING and the
   * user is its owner or an admin. The state logic performs the UNDO transition.
   */
  public String undoHongBao() {
    Long hongBaoSettingId = getParamLong(PARAM_HONG_BAO_SETTING_ID);
    CylaVanHongBaoSetting setting = (CylaVanHongBaoSetting) getLogicService()
        .getValueFromCache(hongBaoSettingId);

    if(setting == null) {
      setNotify(NOTIFY_NO_HONG_BAO_SETTING);
      return redirect();
    }

    if(checkHongBaoState(setting) && checkAuth(setting)) {
      ICylaVanHongBaoSettingStateLogic stateLogic = getLogicService(ICylaVanHongBaoSettingStateLogic.class);
      stateLogic.handle(hongBaoSettingId, HongBaoSettingAction.UNDO,
          getArgs4StateHandle(""), getCurrentTime());

      setNotify(NOTIFY_UNDO_HONG_BAO_OK);
    }

    return redirect();
  }

  /**
   * Uses the literal "noAuth" notify key rather than one of the constants above.
   */
  private boolean checkAuth(CylaVanHongBaoSetting setting) {
    if(!isHasAuth2ModifyUndo(setting)) {
      setNotify("noAuth");
      return false;
    }

    return true;
  }

  public boolean isHasAuth2ModifyUndo() {
    return isHasAuth2ModifyUndo(getHongBaoSetting());
  }

  /**
   * Owner or admin. The answer is computed for the first setting passed in and then returned as is
   * on later calls.
   */
  private boolean isHasAuth2ModifyUndo(CylaVanHongBaoSetting setting) {
    if(_hasAuth2ModifyUndo == null) {
      _hasAuth2ModifyUndo = false;
      if(setting.getUserId().equals(getLoginUser().getId())
          || checkAuthNoNotify("R_HONG_BAO_ADMIN")) {
        _hasAuth2ModifyUndo = true;
      }
    }
    return _hasAuth2ModifyUndo;
  }

  /**
   * Only OPEN_PENDING settings pass; any other state sets the undo-specific notify.
   */
  private boolean checkHongBaoState(CylaVanHongBaoSetting setting) {
    if(setting.getHongBaoState() != HongBaoSettingState.OPEN_PENDING) {
      setNotify(NOTIFY_UNDO_JUST_WHEN_OPEN_PENDING);
      return false;
    }
    return true;
  }

  /**
   * Only the title, the description and a non-decreasing maxPerUser can change. Authority is
   * checked on the setting loaded by eid, and checkHongBaoId confirms the cache also holds it.
   */
  public String modifyHongBao() {
    if(checkAuth(getHongBaoSetting()) && checkHongBaoId() && checkTitle() && checkDescription()
        && checkMaxPerUser4Modify()) {
      getLogicService().modifyHongBaoSettingTX(getHongBaoSetting().getId(), getMaxPerUser4Modify(),
          getHongBaoContent(), getLoginUser().getId());

      setNotify(NOTIFY_MODIFY_HONG_BAO_OK);
    }
    return redirect();
  }

  private boolean checkHongBaoId() {
    Long hongBaoSettingId = getParamEid();
    CylaVanHongBaoSetting setting = (CylaVanHongBaoSetting) getLogicService()
        .getValueFromCache(hongBaoSettingId);

    if(setting == null) {
      setNotify(NOTIFY_NO_HONG_BAO_SETTING);
      return false;
    }
    return true;
  }

  /**
   * The per-user maximum may only grow or stay the same: with a stored 2, a new 1 is rejected and
   * 3 is accepted.
   */
  private boolean checkMaxPerUser4Modify() {
    if(getMaxPerUser4Modify() < getHongBaoSetting().getMaxPerUser()) {
      setNotify(NOTIFY_CANNOT_LESS_MAX_PER_USER);
      return false;
    }
    return true;
  }
}
