/*
 * Backs the logged-in user's auto-bid settings page. It loads that user's saved settings, or
 * builds unsaved defaults from configuration, and checks the submitted form against configured
 * limits. It then saves through the logic service or flips the enabled state. saveAutoBid runs the
 * checks in a fixed order and stops at the first failure, leaving that failure's notify key. Each
 * check reads the entity's wrapper flags, so a range is checked only when its limit is switched
 * on. Configured limits are read once per bean instance and kept in nullable fields. The
 * available-date strings live apart from the entity and are parsed into it only by
 * checkAvailableDate.
 */
package cylavan.core.borrowing.bid.auto;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;

import luna.util.DateUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

import cylavan.core.borrowing.calculator.InterestCalculationType;
import cylavan.core.user.WebBeanUserSupportCylaVanDefault;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * With prototype scope, the container creates a fresh instance on each lookup, so the cached
 * entity and config fields belong to one use of the bean.
 */
@Controller("cylaVanAutoBidBean")
@Scope("prototype")
public class CylaVanAutoBidBean extends WebBeanUserSupportCylaVanDefault<CylaVanAutoBid, ICylaVanAutoBidLogic, CylaVanAutoBidCondition> 
{
	/**
	 * These are the keys passed to setNotify; each check sets exactly one of them when it rejects
	 * the input.
	 */
	public static final String NOTIFY_SAVE_AUTO_BID_OK = "saveAutoBidOK";
	public static final String NOTIFY_MIN_DATE_LARGER_MAX_DATA = "minDateLargerMaxDate";
	public static final String NOTIFY_AMOUNT_LESS_THAN_MIN_BID_AMOUNT = "amountLessThanMinBidAmount";
	public static final String NOTIFY_MIN_AMOUNT_LESS_MIN_BID_AMOUNT = "minAmountLessMinBidAmount";
	public static final String NOTIFY_MIN_AMOUNT_LARGER_MAX_AMOUNT = "minAmountLargerMaxAmount";
	public static final String NOTIFY_AMOUNT_TOO_LARGE = "amountTooLarge";
	public static final String NOTIFY_MIN_RATE_TOO_SAMLL = "minRateTooSmall";
	public static final String NOTIFY_MAX_RATE_TOO_LARGE = "maxRateTooLarge";
	public static final String NOTIFY_MIN_RATE_LARGER_MAX_RATE = "minRateLargerMaxRate";
	public static final String NOTIFY_MIN_DAY_TOO_SMALL = "minDayTooSmall";
	public static final String NOTIFY_MAX_DAY_TOO_LARGE = "maxDayTooLarge";
	public static final String NOTIFY_MIN_MONTH_TOO_SMALL = "minMonthTooSmall";
	public static final String NOTIFY_MAX_MONTH_TOO_LARGE = "maxMonthTooLarge";
	public static final String NOTIFY_MIN_DAY_LARGE_MAX_DAY = "minDayLargeMaxDay";
	public static final String NOTIFY_MIN_MONTH_LARGE_MAX_MONTH = "minMONTHLargeMaxMONTH";
	/**
	 * alternateAutoBidState appends the new enabled flag to this prefix, giving "autoBid_true" or
	 * "autoBid_false".
	 */
	public static final String NOTIFY_AUTO_BID_PREFIX = "autoBid_";
	public static final String NOTIFY_BAD_FORMAT_MIN_DATE = "badFormatMinDate";
	public static final String NOTIFY_BAD_FORMAT_MAX_DATE = "badFormatMaxDate";
	public static final String NOTIFY_MIN_REWARD_LESS_ZERO = "minRewardLessZero";
	public static final String NOTIFY_MAX_REWARD_LARGER_MAX_SYS = "maxRewardLargerMaxSys"; 
	public static final String NOTIFY_MAX_REWARD_LARGER_MAX = "maxRewardLargerMax"; 
	/**
	 * A supplied entity is used as is; getAutoBid then skips loading, and checkAuth still compares
	 * its user id with the login user.
	 */
	public void setAutoBid(CylaVanAutoBid autoBid)
	{
		this._autoBid = autoBid;
	}
	
	private CylaVanAutoBid _autoBid;
	
	/**
	 * Date strings in yyyy-MM-dd form; when empty, the getters fill them from the entity's dates.
	 */
	private String _minAvailableDate;
	private String _maxAvailableDate;
	
	/**
	 * Cached configuration values; null means the value has not been read yet.
	 */
	private Integer _minBorrowDays;
	private Integer _maxBorrowDays;
	private Integer _maxBorrowMonth;
	
	private BigDecimal _minBorrowRate;
	private BigDecimal _maxBorrowRate;
	private BigDecimal _maxRewardRate;
	
	private BigDecimal _minBidAmount;
	private CylaVanAutoBid _autoBid4UserPage;
	/**
	 * Looks up by getParamEid rather than by the login user. When no record exists it caches an
	 * empty entity, so it never returns null.
	 */
	public CylaVanAutoBid getAutoBid4UserPage()
	{
		if(_autoBid4UserPage==null)
		{
			CylaVanAutoBidCondition cd = new CylaVanAutoBidCondition();
			cd.eqUserId(this.getParamEid());
			
			_autoBid4UserPage = this.getLogicService().getEntity(cd);
			
			if(_autoBid4UserPage==null)
			{
				_autoBid4UserPage = new CylaVanAutoBid();
			}
		}
		return _autoBid4UserPage;
	}
	
	public CylaVanAutoBid getAutoBid()
	{
		// On first call this loads the login user's record. If there is none, it builds defaults
		// that are not saved here: rate 0.1800 up to the configured maximum, configured day
		// bounds, 1 to 3 months, the configured minimum bid up to 1,000,000.00, and every return
		// type ticked.
		if(_autoBid == null)
		{
			CylaVanAutoBidCondition cd = new CylaVanAutoBidCondition();
			cd.eqUserId(this.getLoginUser().getId());
			
			_autoBid = this.getLogicService().getEntity(cd);
			
			if(_autoBid==null)
			{
				//create data
				final BigDecimal maxBorrowRate = WebEnv.SINGLETON.getConfig("data_max_borrow_rate", BigDecimal.class);
				final BigDecimal minBidAmount = WebEnv.SINGLETON.getConfig("data_min_bid_amount", BigDecimal.class);
				// These are unboxed into int, so the config entries must be present here.
				final int minDay = WebEnv.SINGLETON.getConfig("data_min_borrow_days", Integer.class);
				final int maxDay = WebEnv.SINGLETON.getConfig("data_max_borrow_days", Integer.class);
				
				_autoBid = new CylaVanAutoBid();
				_autoBid.setUserId(this.getLoginUser().getId());
				_autoBid.setMinBorrowRate(new BigDecimal("0.1800"));
				_autoBid.setMaxBorrowRate(maxBorrowRate);
				_autoBid.setMinBorrowDay(minDay);
				_autoBid.setMaxBorrowDay(maxDay);
				_autoBid.setMinBorrowMonth(1);
				_autoBid.setMaxBorrowMonth(3);
				_autoBid.setMinAmount(minBidAmount);
				_autoBid.setMaxAmount(new BigDecimal("1000000.00"));
				
				CylaVanAutoBidWrapper wrapper = (CylaVanAutoBidWrapper) _autoBid.getEntityWrapper();
				List<InterestCalculationType> returnTypes = InterestCalculationType.UNDEFINED.getAllTypes();
				for(InterestCalculationType t : returnTypes)
				{
					// The return-type map is keyed by caption, and every known type starts as
					// true.
					wrapper.getReturnType().put(t.getCaption(), true);
				}
				
				// Only these four limit flags are switched on; the available-date and reward
				// limits keep the wrapper's own defaults.
				wrapper.setHasAmountLimit(true);
				wrapper.setHasBorrowRateLimit(true);
				wrapper.setHasBorrowDayLimit(true);
				wrapper.setHasBorrowMonthLimit(true);
			}
		}
		return _autoBid;
	}
	
	/**
	 * Saves the auto bid once every check has passed.
	 * @return
	 */
	public String saveAutoBid()
	{
		// && short-circuits, so only the first failing check sets its notify key.
		// checkAvailableDate must run before saving because it writes the parsed dates into the
		// entity. The method redirects whether or not the save happened.
		if(
			checkAuth()&&
			checkAvailableDate()&&
			checkAmount()&&
			checkBorrowRate()&&
			checkBorrowDay()&&     
			checkBorrowMonth()&&   
			checkRewardRate()
		  )
		{
			saveAutoBidInner();
			
			this.setNotify(CylaVanAutoBidBean.NOTIFY_SAVE_AUTO_BID_OK);
		}
		return this.redirect();
	}
	
	public BigDecimal getMaxRewardRate()
	{
		if(_maxRewardRate ==null)
		{
			_maxRewardRate = WebEnv.SINGLETON.getConfig("data_max_borrow_reward_rate", BigDecimal.class).setScale(4,RoundingMode.HALF_UP);
		}
		return _maxRewardRate;
	}
	/**
	 * Turns the scale-4 fraction into a percentage with two decimals, for example 0.2400 × 100
	 * gives 24.00.
	 */
	public BigDecimal getMaxRewardRateBy100()
	{
		return this.getMaxRewardRate().multiply(BigDecimal.valueOf(100)).setScale(2,  RoundingMode.HALF_UP);
	}
	
	/**
	 * Runs only when the reward limit is on. The minimum must be strictly above zero, the maximum
	 * at most the configured cap, and the minimum no more than the maximum. For example, min
	 * 0.0100 and max 0.0500 against a cap of 0.0300 fail the second test.
	 */
	private boolean checkRewardRate()
	{
		CylaVanAutoBidWrapper wrapper = (CylaVanAutoBidWrapper) this.getAutoBid().getEntityWrapper();
		if(wrapper.isHasRewardLimit())
		{
			final BigDecimal maxRate = getMaxRewardRate();
			
			if(this.getAutoBid().getMinRewarRate().compareTo(BigDecimal.ZERO)<=0)
			{
				this.setNotify(NOTIFY_MIN_REWARD_LESS_ZERO);
				return false;
			}
			if(this.getAutoBid().getMaxRewarRate().compareTo(maxRate)>0)
			{
				this.setNotify(NOTIFY_MAX_REWARD_LARGER_MAX_SYS);
				return false;
			}
			if(this.getAutoBid().getMinRewarRate().compareTo(this.getAutoBid().getMaxRewarRate())>0)
			{
				// The min-above-max case reports NOTIFY_MAX_REWARD_LARGER_MAX.
				this.setNotify(NOTIFY_MAX_REWARD_LARGER_MAX);
				return false;
			}
		}
		return true;
	}
	
	public int getMaxBorrowMonth() 
	{
		if(_maxBorrowMonth ==null)
		{
			_maxBorrowMonth = WebEnv.SINGLETON.getConfig("data_max_borrow_monthes", Integer.class);
		}
		return _maxBorrowMonth;
	}
	/**
	 * The lower bound is fixed at 1 month and the upper bound comes from configuration. Both
	 * bounds are inclusive, so min equal to max passes.
	 */
	private boolean checkBorrowMonth() 
	{
		CylaVanAutoBidWrapper wrapper = (CylaVanAutoBidWrapper) this.getAutoBid().getEntityWrapper();
		if(wrapper.isHasBorrowMonthLimit())
		{
			final int maxMonth = getMaxBorrowMonth();
			if(this.getAutoBid().getMinBorrowMonth()<1)
			{
				this.setNotify(NOTIFY_MIN_MONTH_TOO_SMALL);
				return false;
			}
			if(this.getAutoBid().getMaxBorrowMonth()>maxMonth)
			{
				this.setNotify(NOTIFY_MAX_MONTH_TOO_LARGE);
				return false;
			}
			
			if(this.getAutoBid().getMaxBorrowMonth()<this.getAutoBid().getMinBorrowMonth())
			{
				this.setNotify(NOTIFY_MIN_MONTH_LARGE_MAX_MONTH);
				return false;
			}
		}
		return true;
	}
	public int getMinBorrowDays()
	{
		if(_minBorrowDays ==null)
		{
			_minBorrowDays = WebEnv.SINGLETON.getConfig("data_min_borrow_days", Integer.class);
		}
		return _minBorrowDays;
	}
	public int getMaxBorrowDays() 
	{
		if(_maxBorrowDays ==null)
		{
			_maxBorrowDays = WebEnv.SINGLETON.getConfig("data_max_borrow_days", Integer.class);
		}
		return _maxBorrowDays;
	}
	/**
	 * Both bounds come from configuration and are inclusive. For example, with config 1..30, a min
	 * of 5 and max of 3 passes the first two tests and fails the third.
	 */
	private boolean checkBorrowDay()
	{
		CylaVanAutoBidWrapper wrapper = (CylaVanAutoBidWrapper) this.getAutoBid().getEntityWrapper();
		if(wrapper.isHasBorrowDayLimit())
		{
			final int minDay = getMinBorrowDays();
			final int maxDay = getMaxBorrowDays();
			if(this.getAutoBid().getMinBorrowDay()<minDay)
			{
				this.setNotify(NOTIFY_MIN_DAY_TOO_SMALL);
				return false;
			}
			if(this.getAutoBid().getMaxBorrowDay()>maxDay)
			{
				this.setNotify(NOTIFY_MAX_DAY_TOO_LARGE);
				return false;
			}
			
			if(this.getAutoBid().getMaxBorrowDay()<this.getAutoBid().getMinBorrowDay())
			{
				this.setNotify(NOTIFY_MIN_DAY_LARGE_MAX_DAY);
				return false;
			}
		}
		return true;
	}
	
	public BigDecimal getMinBorrowRate()
	{
		if(_minBorrowRate==null)
		{
			_minBorrowRate = WebEnv.SINGLETON.getConfig("data_min_borrow_rate", BigDecimal.class).setScale(4,RoundingMode.HALF_UP);
		}
		return _minBorrowRate;
	}
	public BigDecimal getMinBorrowRateBy100()
	{
		return this.getMinBorrowRate().multiply(BigDecimal.valueOf(100)).setScale(2,  RoundingMode.HALF_UP);
	}
	
	public BigDecimal getMaxBorrowRate()
	{
		if(_maxBorrowRate ==null)
		{
			_maxBorrowRate = WebEnv.SINGLETON.getConfig("data_max_borrow_rate", BigDecimal.class).setScale(4,RoundingMode.HALF_UP);
		}
		return _maxBorrowRate;
	}
	
	public BigDecimal getMaxBorrowRateBy100()
	{
		return this.getMaxBorrowRate().multiply(BigDecimal.valueOf(100)).setScale(2,  RoundingMode.HALF_UP);
	}
	
	/**
	 * compareTo ignores scale, so an entered 0.18 equals the configured 0.1800. Both limits are
	 * inclusive.
	 */
	private boolean checkBorrowRate()
	{
		CylaVanAutoBidWrapper wrapper = (CylaVanAutoBidWrapper) this.getAutoBid().getEntityWrapper();
		if(wrapper.isHasBorrowRateLimit())
		{
			final BigDecimal minRate = getMinBorrowRate();
			final BigDecimal maxRate = getMaxBorrowRate();
			if(this.getAutoBid().getMinBorrowRate().compareTo(minRate)<0)
			{
				this.setNotify(NOTIFY_MIN_RATE_TOO_SAMLL);
				return false;
			}
			
			if(this.getAutoBid().getMaxBorrowRate().compareTo(maxRate)>0)
			{
				this.setNotify(NOTIFY_MAX_RATE_TOO_LARGE);
				return false;
			}
			
			if(this.getAutoBid().getMinBorrowRate().compareTo(this.getAutoBid().getMaxBorrowRate())>0)
			{
				this.setNotify(NOTIFY_MIN_RATE_LARGER_MAX_RATE);
				return false;
			}
		}
		return true;
	}
	public BigDecimal getMinBidAmount()
	{
		if(_minBidAmount ==null)
		{
			_minBidAmount = WebEnv.SINGLETON.getConfig("data_min_bid_amount", BigDecimal.class).setScale(2, RoundingMode.HALF_UP);
		}
		return _minBidAmount;
	}
	/**
	 * Amounts may not exceed 10,000,000.00.
	 * @return
	 */
	private boolean checkAmount()
	{
		final BigDecimal minBidAmount = getMinBidAmount();
		CylaVanAutoBidWrapper wrapper = (CylaVanAutoBidWrapper) this.getAutoBid().getEntityWrapper();
		if(!wrapper.isHasAmountLimit())
		{
			if(this.getAutoBid().getAmount().compareTo(minBidAmount)<0)
			{
				this.setNotify(NOTIFY_AMOUNT_LESS_THAN_MIN_BID_AMOUNT);
				return false;
			}
			
			if(this.getAutoBid().getAmount().compareTo(new BigDecimal("10000000.00"))>0)
			{
				this.setNotify(NOTIFY_AMOUNT_TOO_LARGE);
				return false;
			}
		}else
		{
			if(this.getAutoBid().getMinAmount().compareTo(minBidAmount)<0)
			{
				this.setNotify(NOTIFY_MIN_AMOUNT_LESS_MIN_BID_AMOUNT);
				return false;
			}
			
			if(this.getAutoBid().getMaxAmount().compareTo(this.getAutoBid().getMinAmount())<0)
			{
				this.setNotify(NOTIFY_MIN_AMOUNT_LARGER_MAX_AMOUNT);
				return false;
			}
			
			if(this.getAutoBid().getMaxAmount().compareTo(new BigDecimal("10000000.00"))>0)
			{
				this.setNotify(NOTIFY_AMOUNT_TOO_LARGE);
				return false;
			}
		}
		return true;
	}
	
	
	
	/**
	 * Runs only when the date limit is on. Both strings must be yyyy-MM-dd. The minimum becomes
	 * 00:00:00 and the maximum 23:59:59, and both are written into the entity before they are
	 * compared, so the entity changes even when the order test fails. A single-day range passes.
	 */
	private boolean checkAvailableDate()
	{
		CylaVanAutoBidWrapper wrapper = (CylaVanAutoBidWrapper) this.getAutoBid().getEntityWrapper();
		if(wrapper.isHasAvailableDateLimit())
		{
			// If no text was submitted, the getter falls back to the entity's stored date, so an
			// unchanged form re-validates the saved values.
			if(!DateUtil.isYYYY_MM_DD(getMinAvailableDate()))
			{
				this.setNotify(NOTIFY_BAD_FORMAT_MIN_DATE);
				return false;
			}
			
			if(!DateUtil.isYYYY_MM_DD(getMaxAvailableDate()))
			{
				this.setNotify(NOTIFY_BAD_FORMAT_MAX_DATE);
				return false;
			}
			
			Date mindDate = DateUtil.getDate(this.getMinAvailableDate()+" 00:00:00");
			Date maxdDate = DateUtil.getDate(this.getMaxAvailableDate()+" 23:59:59");
			
			this.getAutoBid().setMinAvailableDate(mindDate);
			this.getAutoBid().setMaxAvailableDate(maxdDate);
			
			if(this.getAutoBid().getMaxAvailableDate().before(this.getAutoBid().getMinAvailableDate()))
			{
				this.setNotify(NOTIFY_MIN_DATE_LARGER_MAX_DATA);
				return false;
			}
		}
		return true;
	}
	/**
	 * Saves the entity and returns the outcome for the MODIFY_AUTOBID operation log. The outcome
	 * carries the enabled flag as a string and the login user id.
	 */
	@LunaOpLog(type = LunaOpType.MODIFY_AUTOBID)
	private LunaOpReturn saveAutoBidInner()
	{
		this.getLogicService().saveAutoBidTX(getAutoBid());
		CylaVanAutoBidWrapper wrapper = (CylaVanAutoBidWrapper) this.getAutoBid().getEntityWrapper();
		return new LunaOpReturn(LunaOpResult.SUCCEED,0L,String.valueOf(wrapper.isEnabled()),this.getLoginUser().getId());
	}
	
	/**
	 * Blocks saving an entity whose owner is not the logged-in user, for example one supplied
	 * through setAutoBid. It reports the literal key "noAuth".
	 */
	private boolean checkAuth()
	{
		if(!this.getAutoBid().getUserId().equals(this.getLoginUser().getId()))
		{
			this.setNotify("noAuth");
			return false;
		}
		return true;
	}
	
	/**
	 * Toggles the enabled state and notifies with the auto bid prefix plus the new state.
	 * @return
	 */
	public String alternateAutoBidState()
	{
		// The logic service flips the flag on the wrapper itself, so reading the wrapper
		// afterwards gives the new state.
		this.getLogicService().alternateAutoBidStateTX(getAutoBid(),this.getCurrentTime());
		
		CylaVanAutoBidWrapper wrapper = (CylaVanAutoBidWrapper) this.getAutoBid().getEntityWrapper();
		this.setNotify(NOTIFY_AUTO_BID_PREFIX+wrapper.isEnabled());
		
		return this.redirect();
	}
	
	public void setMinAvailableDate(String minDate)
	{
		this._minAvailableDate = minDate;
	}
	
	/**
	 * An empty or blank field is refilled from the entity's date each time it is read.
	 */
	public String getMinAvailableDate()
	{
		if(!StrUtil.hasText(_minAvailableDate))
		{
			this._minAvailableDate = DateUtil.getDateYearMonthDay(this.getAutoBid().getMinAvailableDate());
		}
		return this._minAvailableDate;
	}
	
	public void setMaxAvailableDate(String maxDate)
	{
		this._maxAvailableDate = maxDate;
	}
	public String getMaxAvailableDate()
	{
		if(!StrUtil.hasText(_maxAvailableDate))
		{
			this._maxAvailableDate = DateUtil.getDateYearMonthDay(this.getAutoBid().getMaxAvailableDate());
		}
		return this._maxAvailableDate;
	}
	
}
