/*
 * Backs the front-end pages for TI borrows and the admin actions that manage them. Most getters
 * fetch their value once from a logic service and keep it in a field of this prototype-scoped
 * bean, so repeated page reads in one request reuse it; a field left null is fetched again on the
 * next call. The "D" getters format the cached amounts as money text. configBorrowerTi and
 * makeTiBorrow chain their checks with &&, so the first failing check sets its notice and later
 * checks and the action itself are skipped before the redirect.
 */
package cylavan.core.borrowing.borrow.ti;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import luna.core.LunaApp;
import luna.util.DateUtil;
import luna.util.MiscUtil;
import luna.util.WebEnv;

import cylavan.core.activity.ICylaVanActivityLogic;
import cylavan.core.activity.CylaVanActivity;
import cylavan.core.activity.CylaVanActivityBean;
import cylavan.core.activity.CylaVanActivityWrapper;
import cylavan.core.borrowing.borrow.BorrowState;
import cylavan.core.borrowing.borrow.BorrowType;
import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.CylaVanBorrowCondition;
import cylavan.core.fund.account.all.ICylaVanAccountAllLogic;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.WebBeanUserSupportCylaVanDefaultNoEntity;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 体验标前台页面View
 */
@Controller("cylaVanBorrowTiBean")
@Scope("prototype")
public class CylaVanBorrowTiBean extends WebBeanUserSupportCylaVanDefaultNoEntity {
	/**
	 * Notice keys set by the two actions and their checks.
	 */
	public static final String NOTIFY_CONFIG_BORROWER_TI_OK = "configBorrowerTiOK";
	public static final String NOTIFY_MAKE_TI_BORROW_OK = "makeTiBorrowOK";
	public static final String NOTIFY_NOT_ENOUGH_MONEY_MAKE_TI_BORROW = "notEnoughMoneyMakeTiBorrow";
	public static final String NOTIFY_HAS_TI_BORROW_ALREADY = "hasTiBorrowAlready";
	public static final String NOTIFY_NO_TI_BORROWER = "noTiBorrower";

	/**
	 * Lazily filled caches for the getters below; null means not loaded yet.
	 */
	private CylaVanUser _borrowerTi;
	private List<CylaVanBorrow> _biddingTiBorrows;
	private Integer _tiBorrowMaxCountPerDay;
	private BigDecimal _maxInterestNeeded2MakeTiBorrow;
	private BigDecimal _borrowerTiAvailableAmount;
	private CylaVanBorrow _currentBiddingTiBorrow;
	private Integer _todayTiBorrowCount;
	private String _currentBiddingTiBorrowExpireTime;
	private String _currentTiBorrowRule;
	private CylaVanActivity _activityTiBorrow;
	private Integer _latestWinTiBorrowInterestUserCount;
	private BigDecimal _latestTiBorrowTotalInterest;
	private BigDecimal _tiBorrowTotalInterest;
	private Integer _winTiBorrowInterestUserCount;

	/**
	 * 体验标累计总收益
	 * 
	 * @return
	 */
	public BigDecimal getTiBorrowTotalInterest() {
		// Uses a window of getMaxDays days back from now, so the total spans all TI borrows rather
		// than the 7-day window of the "latest" getters.
		if (_tiBorrowTotalInterest == null) {
			ICylaVanBorrowTiLogic borrowTiLogic = getLogicService(ICylaVanBorrowTiLogic.class);
			_tiBorrowTotalInterest = borrowTiLogic.getLatestTiBorrowTotalInterest(getCurrentTime(), getMaxDays());
		}
		return _tiBorrowTotalInterest;
	}

	/**
	 * Counts the days from the date DateUtil builds from 0L up to the current time, giving a
	 * window wide enough to cover every record.
	 */
	private int getMaxDays() {
		Date minDate = DateUtil.getDate(0L);
		int maxDays = DateUtil.getDayDifference(minDate, getCurrentTime());
		return maxDays;
	}
	
	/**
	 * 体验标累计总收益+单位：元
	 * 
	 * @return
	 */
	public String getTiBorrowTotalInterestD() {
		return MiscUtil.getMoneyFormat(getTiBorrowTotalInterest());
	}

	/**
	 * 体验标中奖用户数量
	 * 
	 * @return
	 */
	public int getWinTiBorrowInterestUserCount() {
		// Same all-time window as getTiBorrowTotalInterest, through getMaxDays.
		if (_winTiBorrowInterestUserCount == null) {
			ICylaVanBorrowTiLogic borrowTiLogic = getLogicService(ICylaVanBorrowTiLogic.class);
			_winTiBorrowInterestUserCount = borrowTiLogic.getLatestWinTiBorrowInterestUserCount(getCurrentTime(), getMaxDays());
		}
		return _winTiBorrowInterestUserCount;
	}

	/**
	 * 是否有体验标的中奖用户
	 * 
	 * @return
	 */
	public boolean isHasInterestWinner() {
		// True only for a positive count; zero means no winners.
		if (getWinTiBorrowInterestUserCount() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 最新一批体验标的累计利息总收益
	 * 
	 * @return
	 */
	public BigDecimal getLatestTiBorrowTotalInterest() {
		if (_latestTiBorrowTotalInterest == null) {
			ICylaVanBorrowTiLogic borrowTiLogic = getLogicService(ICylaVanBorrowTiLogic.class);
			// A fixed 7-day window back from the current time defines the "latest batch".
			_latestTiBorrowTotalInterest = borrowTiLogic.getLatestTiBorrowTotalInterest(getCurrentTime(), 7);
		}
		return _latestTiBorrowTotalInterest;
	}

	/**
	 * 最新一批体验标的累计利息总收益+单位：元
	 * 
	 * @return
	 */
	public String getLatestTiBorrowTotalInterestD() {
		return MiscUtil.getMoneyFormat(getLatestTiBorrowTotalInterest());
	}

	/**
	 * 最新体验标中奖用户数量
	 * 
	 * @return
	 */
	public int getLatestWinTiBorrowInterestUserCount() {
		if (_latestWinTiBorrowInterestUserCount == null) {
			ICylaVanBorrowTiLogic borrowTiLogic = getLogicService(ICylaVanBorrowTiLogic.class);
			_latestWinTiBorrowInterestUserCount = borrowTiLogic.getLatestWinTiBorrowInterestUserCount(getCurrentTime(), 7);
		}
		return _latestWinTiBorrowInterestUserCount;
	}

	/**
	 * 是否有最新体验标的中奖用户
	 * 
	 * @return
	 */
	public boolean isHasInterestWinnerLatest() {
		if (getLatestWinTiBorrowInterestUserCount() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * 获取体验标的相关活动
	 * 
	 * @return
	 */
	public CylaVanActivity getActivityTiBorrow() {
		// Loads the activity with the fixed TI activity id and gives its wrapper the bean's
		// current time once, when it is first loaded.
		if (_activityTiBorrow == null) {
			ICylaVanActivityLogic activityLogic = getLogicService(ICylaVanActivityLogic.class);
			_activityTiBorrow = activityLogic.getEntity(CylaVanActivityBean.ACTIVITY_BORROW_TI_ID);
			CylaVanActivityWrapper activityWrapper = (CylaVanActivityWrapper) _activityTiBorrow.getEntityWrapper();
			activityWrapper.setCurrentTime(getCurrentTime());
		}
		return _activityTiBorrow;
	}

	/**
	 * 当前体验标的规则
	 * 
	 * @return
	 */
	public String getCurrentTiBorrowRule() {
		if (_currentTiBorrowRule == null) {
			// Looks up the handler bean by its class name with the first letter lowered, which
			// matches the "tiBorrowActivityHandler" service name. Its description may be a warning
			// text instead of the rules.
			TiBorrowActivityHandler hd = (TiBorrowActivityHandler) LunaApp.SINGLETON.getSpringContext().getBean(MiscUtil.getBeanNameFirstCharLowcase(TiBorrowActivityHandler.class));
			_currentTiBorrowRule = hd.getDescription();
		}
		return _currentTiBorrowRule;
	}

	/**
	 * 获取当前投标中的体验标
	 * 
	 * @return
	 */
	public CylaVanBorrow getCurrentBiddingTiBorrow() {
		// Queries the cache for TI borrows in BIDDING state and returns the first match; returns
		// null when there is none.
		if (_currentBiddingTiBorrow == null) {
			CylaVanBorrowCondition cd = new CylaVanBorrowCondition();
			cd.eqBorrowType(BorrowType.TI);
			cd.eqBorrowState(BorrowState.BIDDING);
			ICylaVanBorrowLogic borrowLogic = getLogicService(ICylaVanBorrowLogic.class);
			List<CylaVanBorrow> borrows = borrowLogic.getItemsFromCache(cd);
			if (!borrows.isEmpty()) {
				return borrows.get(0);
			}
		}
		return _currentBiddingTiBorrow;
	}

	/**
	 * 当前投标中体验标的截标失效时间
	 * 
	 * @return
	 */
	public String getCurrentBiddingTiBorrowExpireTime() {
		if (_currentBiddingTiBorrowExpireTime == null) {
			// Expiry is the creation time plus the configured minutes, e.g. created 10:00 with 30
			// minutes gives 10:30. It needs a bidding TI borrow to exist, since
			// getCurrentBiddingTiBorrow returns null otherwise.
			int availableMins = WebEnv.SINGLETON.getConfig("data_ti_borrow_available_mins", Integer.class);
			Date createdDate = getCurrentBiddingTiBorrow().getCreatedDate();
			Date expireDate = DateUtil.addMin(createdDate, availableMins);
			_currentBiddingTiBorrowExpireTime = DateUtil.getDateFull(expireDate);
		}
		return _currentBiddingTiBorrowExpireTime;
	}

	public int getBiddingTiBorrowCount() {
		return 0;
	}

	/**
	 * 今日体验标数量
	 * 
	 * @return
	 */
	public int getTodayTiBorrowCount() {
		if (_todayTiBorrowCount == null) {
			// Counts TI borrows created between the start and end of the current day.
			Date dayBegin = DateUtil.getDayBegin(getCurrentTime());
			Date dayEnd = DateUtil.getDayEnd(getCurrentTime());
			CylaVanBorrowCondition cd = new CylaVanBorrowCondition();
			cd.eqBorrowType(BorrowType.TI);
			cd.betweenCreatedDate(dayBegin, dayEnd);
			ICylaVanBorrowLogic borrowLogic = getLogicService(ICylaVanBorrowLogic.class);
			_todayTiBorrowCount = borrowLogic.getDataCount(cd);
		}
		return _todayTiBorrowCount.intValue();
	}

	/**
	 * 当前系统管理员设定的体验标户
	 * 
	 * @return
	 */
	public CylaVanUser getBorrowerTi() {
		if (_borrowerTi == null) {
			ICylaVanBorrowTiLogic borrowTiLogic = getLogicService(ICylaVanBorrowTiLogic.class);
			_borrowerTi = borrowTiLogic.getBorrowerTi();
		}
		return _borrowerTi;
	}

	/**
	 * 体验标户的可用余额
	 * 
	 * @return
	 */
	public BigDecimal getBorrowerTiAvailableAmount() {
		if (_borrowerTiAvailableAmount == null) {
			ICylaVanAccountAllLogic accountAllLogic = getLogicService(ICylaVanAccountAllLogic.class);
			// The balance excludes experience money. It needs a configured TI borrower, since it
			// reads getBorrowerTi().getId().
			_borrowerTiAvailableAmount = accountAllLogic.getUserAvailableAmountExculdeExperience(getBorrowerTi().getId());
		}
		return _borrowerTiAvailableAmount;
	}

	/**
	 * 体验标户的可用余额+单位：元
	 * 
	 * @return
	 */
	public String getBorrowerTiAvailableAmountD() {
		return MiscUtil.getMoneyFormat(getBorrowerTiAvailableAmount());
	}

	/**
	 * 是否已设定体验标户
	 * 
	 * @return
	 */
	public boolean isHasTiBorrower() {
		if (getBorrowerTi() != null) {
			return true;
		}
		return false;
	}

	public String configBorrowerTi() {
		// Checks run in order: phone verify code, R_ADMIN permission, then that no TI borrower is
		// configured yet. If the named user is not found, this falls through to redirect(false)
		// without setting a notice here.
		if (isVcodePhoneOK() && checkAuth("R_ADMIN") && checkHasTiBorrower()) {
			CylaVanUser user = getUserByName();
			if (user != null) {
				ICylaVanBorrowTiLogic borrowTiLogic = getLogicService(ICylaVanBorrowTiLogic.class);
				borrowTiLogic.configBorrowerTi(user, getCurrentTime(), getLoginUser().getId());
				setNotify(NOTIFY_CONFIG_BORROWER_TI_OK);
				return redirect(true);
			}
		}
		return redirect(false);
	}

	/**
	 * Returns true when no TI borrower exists yet, which is the case in which configuring one is
	 * allowed.
	 */
	private boolean checkHasTiBorrower() {
		if (isHasTiBorrower()) {
			setNotify(NOTIFY_HAS_TI_BORROW_ALREADY);
			return false;
		}
		return true;
	}

	/**
	 * 投标中体验标活动
	 * 
	 * @return
	 */
	public List<CylaVanBorrow> getBiddingTiBorrows() {
		if (_biddingTiBorrows == null) {
			ICylaVanBorrowTiLogic borrowTiLogic = getLogicService(ICylaVanBorrowTiLogic.class);
			_biddingTiBorrows = borrowTiLogic.getBiddingTiBorrows();
		}
		return _biddingTiBorrows;
	}

	/**
	 * 是否有正在竞投中的体验标
	 * 
	 * @return
	 */
	public boolean isHasBiddingBorrowTi() {
		// Reads the TI logic's own list of bidding borrows, not the cached query used by
		// getCurrentBiddingTiBorrow.
		return !getBiddingTiBorrows().isEmpty();
	}

	/**
	 * 手工触发发标子标的程序
	 * 
	 * @return
	 */
	public String makeTiBorrow() {
		// Checks run in order: role, phone verify code, a configured TI borrower, then enough
		// available balance; the borrow is made for the logged-in user at the current time.
		if (checkAuth() && isVcodePhoneOK() && checkBorrowerTi() && checkBorrowerTiAvailableAmount()) {
			ICylaVanBorrowTiLogic borrowTiLogic = getLogicService(ICylaVanBorrowTiLogic.class);
			borrowTiLogic.makeTiBorrow(getLoginUser().getId(), getCurrentTime());
			setNotify(NOTIFY_MAKE_TI_BORROW_OK);
		}
		return redirect();
	}

	/**
	 * 为自动创建一个体验标而需要的体验标账户的最小可用余额<br>
	 * 
	 * @return
	 */
	public BigDecimal getMaxInterestNeeded2MakeTiBorrow() {
		if (_maxInterestNeeded2MakeTiBorrow == null) {
			ICylaVanBorrowTiLogic borrowTiLogic = getLogicService(ICylaVanBorrowTiLogic.class);
			_maxInterestNeeded2MakeTiBorrow = borrowTiLogic.getMaxInterestNeeded2MakeTiBorrow();
		}
		return _maxInterestNeeded2MakeTiBorrow;
	}

	/**
	 * 为自动创建一个体验标而需要的体验标账户的最小可用余额+单位：元
	 * 
	 * @return
	 */
	public String getMaxInterestNeeded2MakeTiBorrowD() {
		return MiscUtil.getMoneyFormat(getMaxInterestNeeded2MakeTiBorrow());
	}

	private boolean checkBorrowerTiAvailableAmount() {
		ICylaVanBorrowTiLogic borrowTiLogic = getLogicService(ICylaVanBorrowTiLogic.class);
		// The logic decides whether the balance suffices for a new child borrow at this time; on
		// failure the not-enough-money notice is set.
		if (borrowTiLogic.checkBorrowerTiAvailableAmount(getCurrentTime())) {
			// 可以发子标
			return true;
		}
		setNotify(NOTIFY_NOT_ENOUGH_MONEY_MAKE_TI_BORROW);
		return false;
	}

	private boolean checkBorrowerTi() {
		if (getBorrowerTi() == null) {
			// 没有配置体验标父户
			setNotify(NOTIFY_NO_TI_BORROWER);
			return false;
		}
		return true;
	}

	private boolean checkAuth() {
		// Either of the two roles is enough.
		if (checkAuth("R_MAKE_BORROW_TI") || checkAuth("R_TI_BORROWER")) {
			return true;
		}
		return false;
	}

	/**
	 * 获取每日最大体验标数量
	 * 
	 * @return
	 */
	public Integer getTiBorrowMaxCountPerDay() {
		if (_tiBorrowMaxCountPerDay == null) {
			ICylaVanBorrowTiLogic borrowTiLogic = getLogicService(ICylaVanBorrowTiLogic.class);
			_tiBorrowMaxCountPerDay = borrowTiLogic.getTiBorrowMaxCountPerDay();
		}
		return _tiBorrowMaxCountPerDay;
	}
}
