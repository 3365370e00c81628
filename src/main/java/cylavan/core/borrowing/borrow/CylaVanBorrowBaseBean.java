/*
 * Supplies shared state and checks for pages that create or edit a borrow. It lazily resolves the
 * borrower, that borrower's draft borrow or a new draft, and the bonding company list. It
 * validates bid time and split amounts before a save. Each value is cached in an instance field on
 * first access, so one bean instance works on one borrower and one borrow. Validation methods
 * report a failure by calling setNotify with one of the NOTIFY_ keys and returning false.
 */
package cylavan.core.borrowing.borrow;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import luna.util.DateUtil;
import luna.util.WebEnv;

import cylavan.core.user.CylaVanUser;
import cylavan.core.user.auth.ICylaVanAuthorityLogic;

public abstract class CylaVanBorrowBaseBean
		extends
		CylaVanBorrowStateHandleBaseBean<CylaVanBorrow, ICylaVanBorrowLogic, CylaVanBorrowCondition> {

	
	public static final String PARAM_BRID						= "brid";
	public static final String PARAM_BID_PASSWORD				= "bidPassword";

	public static final String NOTIFY_NO_BORROW					= "noBorrow";
	public static final String NOTIFY_CONFIG_BORROW_NO_AUTH		= "configBorrowNoAuth";
	public static final String NOTIFY_BAD_BORROW_COUNT			= "badBorrowCount";
	public static final String NOTIFY_BAD_YEAR_MONTH_DAY		= "badYearMonthDay";
	public static final String NOTIFY_BAD_BID_HOUR				= "badBidHour";
	public static final String NOTIFY_BAD_BID_MINUTE			= "badBidMunite";
	public static final String NOTIFY_BID_TIME_PASSED			= "bidTimePassed";

	
	
	private String				_bidYearMonthDay;
	private int					_bidHour	= 10;
	private int					_bidMinute	= 30;
	protected Boolean			_hasBidTime;

	private CylaVanBorrow		_borrow;
	private CylaVanBorrow		_draftBorrow;
	private List<CylaVanUser>	_bondCompanys;
	
	private CylaVanUser			_borrower;
	

	
	public CylaVanBorrowBaseBean() {
	}




	public Class<CylaVanBorrow> getEntityClass() {
		return CylaVanBorrow.class;
	}


	public Class<ICylaVanBorrowLogic> getLogicServiceClass() {
		return ICylaVanBorrowLogic.class;
	}
	
	
	
	protected void initBorrowBidTime() {
		// Defaults the flag to false on first use. Every bid-time accessor calls this first, so
		// isHasBidTime never unboxes null.
		if(_hasBidTime == null) {
			_hasBidTime = false;
		}
	}
	
	public boolean isHasBidTime() {
		initBorrowBidTime();
		return _hasBidTime;
	}

	public void setHasBidTime(boolean hasBidTime) {
		initBorrowBidTime();
		this._hasBidTime = hasBidTime;
	}

	public String getBidYearMonthDay() {
		initBorrowBidTime();
		return _bidYearMonthDay;
	}

	public void setBidYearMonthDay(String bidYearMonthDay) {
		initBorrowBidTime();
		_bidYearMonthDay = bidYearMonthDay;
	}

	public int getBidHour() {
		initBorrowBidTime();
		return _bidHour;
	}

	public void setBidHour(int bidHour) {
		initBorrowBidTime();
		this._bidHour = bidHour;
	}

	public int getBidMinute() {
		initBorrowBidTime();
		return _bidMinute;
	}

	public void setBidMinute(int bidMinute) {
		initBorrowBidTime();
		this._bidMinute = bidMinute;
	}

	
	/**
	 * Skips all checks when no bid time is requested. Otherwise it checks the date format, hour
	 * 0–23, minute 0–59, and that the combined time is not before getCurrentTime, stopping at the
	 * first failure.
	 */
	public boolean checkBidTime() {
		if(isHasBidTime()) {
			if(! DateUtil.isYYYY_MM_DD(getBidYearMonthDay())) {
				setNotify(NOTIFY_BAD_YEAR_MONTH_DAY);
				return false;
			}

			if(getBidHour() < 0 || getBidHour() > 23) {
				setNotify(NOTIFY_BAD_BID_HOUR);
				return false;
			}

			if(getBidMinute() < 0 || getBidMinute() > 59) {
				setNotify(NOTIFY_BAD_BID_MINUTE);
				return false;
			}

			if(getBidTime().before(getCurrentTime())) {
				setNotify(NOTIFY_BID_TIME_PASSED);
				return false;
			}
		}
		return true;
	}
	
	
	public Date getBidTime() {
		// The parts are not zero-padded: hour 9 and minute 5 produce "<day> 9:5:00", which
		// DateUtil.getDate then parses.
		String timeStr = String.format("%1$s %2$s:%3$s:00", 
				getBidYearMonthDay(), getBidHour(), getBidMinute());
		return DateUtil.getDate(timeStr);
	}
	
	
	public List<CylaVanUser> getBondCompanys() {
		// Fetched once from ICylaVanAuthorityLogic and reused for the life of the bean.
		if(_bondCompanys == null) {
			ICylaVanAuthorityLogic authorityLogic = getLogicService(ICylaVanAuthorityLogic.class);
			_bondCompanys = authorityLogic.getBondingCompanyList();
		}
		return _bondCompanys;
	}
	
	public CylaVanBorrow getDraftBorrow(Long borrowerId) {
		// Once a draft is cached, later calls return it whatever borrowerId is passed. A null id
		// or a query that finds nothing leaves the cache null, so the lookup runs again on the
		// next call.
		if(_draftBorrow == null && borrowerId != null) {
			CylaVanBorrowCondition cd = new CylaVanBorrowCondition();
			cd.eqBorrowState(BorrowState.DRAFT);
			cd.eqUserId(borrowerId);
			_draftBorrow = getLogicService().getEntity(cd);
		}
		return _draftBorrow;
	}
	
	
	/**
	 * These strings must match the private field names of CylaVanBorrow exactly.
	 */
	@Override
	protected String[] getFiledInEntity2Cache2Session() {
		return new String[]{
				"_bondingCompanyId",
				"_bidDays",
				"_amount",
				"_rate",
				"_rewardRate",
				"_minBidAmount",
				"_maxBidAmount",
				"_borrowTypeInt",
				"_interestCalculationTypeInt",
				"_timeCount",
				"_title",
				"_maxBidAmount",
				"_password"	};
	}
	
	
	public CylaVanBorrow getBorrow() {
		// Reuses the borrower's existing DRAFT borrow if there is one. Otherwise it builds a new
		// draft owned by the borrower but recorded as created by the login user. In either case
		// refreshSessionParams2EntityEx is applied once to the result.
		if (_borrow == null) {
			Long borrowerId = getBorrower().getId();
			_borrow = getDraftBorrow(borrowerId);
			if(_borrow == null) {
				_borrow = new CylaVanBorrow();
				_borrow.setCreatedDate(getCurrentTime());
				_borrow.setCreateUserId(getLoginUser().getId());
				_borrow.setUserId(borrowerId);
				_borrow.setBorrowState(BorrowState.DRAFT);
			}
			refreshSessionParams2EntityEx(_borrow);
		}
		return _borrow;
	}

	
	public CylaVanUser getBorrower() {
		if(_borrower == null) {
			// A user resolved by getUserByNameNoNotify takes precedence; the login user is the
			// fallback.
			_borrower = getUserByNameNoNotify();
			if(_borrower == null) {
				_borrower = getLoginUser();
			}
		}
		return _borrower;
	}
	
	
	public void setBorrow(CylaVanBorrow borrow) {
		this._borrow = borrow;
	}
	
	protected boolean checkAuth(CylaVanBorrow borrow) {
		// Unsaved borrows (null id) and the login user's own borrows pass. Any other user needs
		// the R_PUBLISH_BORROW authority.
		if (borrow.getId() != null) {
			if (getLoginUser().getId().equals(borrow.getUserId())) {
				return true;
			} else {
				return checkAuth("R_PUBLISH_BORROW");
			}
		}
		return true;
	}
	
	

	public boolean checkSeperateAmount(int borrowCount, BigDecimal borrowAmount) {
		// A count of 1 needs no split, and 0 or a negative count fails at once. For larger counts,
		// only the first part returned by getSeperateAmounts is compared with the configured
		// data_min_borrow_amount. If that part is below the minimum, the check fails with
		// NOTIFY_BAD_BORROW_COUNT.
		if(borrowCount != 1) {
			if(borrowCount < 1) {
				setNotify(NOTIFY_BAD_BORROW_COUNT);
				return false;
			}
			
			BigDecimal minBorrowAmount = WebEnv.SINGLETON.getConfig("data_min_borrow_amount", BigDecimal.class);
			
			
			ICylaVanBorrowLogic borrowLogic = getLogicService();
			List<BigDecimal> amountData = borrowLogic.getSeperateAmounts(borrowAmount, borrowCount);
			
			if(amountData.get(0).compareTo(minBorrowAmount) < 0) {
				setNotify(NOTIFY_BAD_BORROW_COUNT);
				return false;
			}
		}
		return true;
	}
	
	
	
}
