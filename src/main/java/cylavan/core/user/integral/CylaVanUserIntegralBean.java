/*
 * Serves a logged-in user's investment integral: it shows the balance and how much of it can be
 * exchanged, exchanges integral into money in whole multiples of a rate, pages the user's integral
 * history with bid data attached, and totals past exchanges for the user and for all users. Most
 * getters load their value on first call and keep it in a field for the rest of the bean's life.
 * exchangeIntegral runs checkIntegral before calling the logic service's exchange transaction.
 * modifyInvestIntegral checks the phone code, the role and the value ranges before
 * modifyInvestIntegralInner writes three activity options, and getParams reads those same option
 * keys back.
 */
package cylavan.core.user.integral;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.core.bizz.sys.option.ILunaOptionLogic;
import luna.data.condition.page.LunaPage;
import luna.util.ArrayUtil;
import luna.util.Const;
import luna.util.MiscUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

import cylavan.core.activity.ActivityHandlerUtil;
import cylavan.core.activity.CylaVanActivityWrapper;
import cylavan.core.borrowing.bid.ICylaVanBidLogic;
import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.borrowing.bid.CylaVanBidCondition;
import cylavan.core.fund.tally.FundTallyType;
import cylavan.core.fund.tally.ICylaVanFundTallyLogic;
import cylavan.core.fund.tally.CylaVanFundTallyCondition;
import cylavan.core.user.WebBeanUserSupportCylaVanDefault;
import cylavan.core.user.integral.detail.ICylaVanUserIntegralDetailLogic;
import cylavan.core.user.integral.detail.CylaVanUserIntegralDetail;
import cylavan.core.user.integral.detail.CylaVanUserIntegralDetailCondition;
import cylavan.core.user.integral.detail.CylaVanUserIntegralDetailWrapper;
import cylavan.core.user.integral.detail.UserIntegralType;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope gives a new instance each time the container is asked for the bean, so the
 * cached fields below start out null for each one.
 */
@Scope("prototype")
@Controller("cylaVanUserIntegralBean")
public class CylaVanUserIntegralBean extends 
	WebBeanUserSupportCylaVanDefault<CylaVanUserIntegral, ICylaVanUserIntegralLogic, CylaVanUserIntegralCondition>
{
	/**
	 * These names serve twice: as request parameter names read by modifyInvestIntegral and as keys
	 * that getParams adds to the view parameters.
	 */
	public static final String PARAM_INVEST_INTEGRAL_ACTIVITY_TIME_COUNT =
			"investIntegralTimeCount";
	
	public static final String PARAM_INVEST_INTEGRAL_ACTIVITY_EXCHANGE_UNIT_MONTH =
			"investIntegralExchangeUnitmMonth";
	
	public static final String PARAM_INVEST_INTEGRAL_ACTIVITY_EXCHANGE_UNIT_DAY =
			"investIntegralExchangeUnitDay";
	
	public static final String PARAM_INVEST_INTEGRAL = "investIntegral";
	public static final String NOTIFY_EXCHANGE_OK = "exchangeOK";
	public static final String NOTIFY_NO_INVEST_INTEGRAL = "noInvestInteger";
	public static final String NOTIFY_NOT_ENOUGH_INVEST_INTEGRAL = "notEnoughInvestInteger";
	public static final String NOTIFY_NOT_INVEST_INTEGRAL_INTEGER_TIMES = "notInvestIntegralIntegerTimes";
	public static final String NOTIFY_INTEGRAL_TIME_COUNT_LESS_ONE = "integralTimeCountLessOne";
	public static final String NOTIFY_INTEGRAL_EXCHANGE_UNIT_LESS_ONE = "integralExchangeUnitLessOne";
	public static final String NOTIFY_MODIFY_INVEST_INTEGRAL_PARAMS_OK = "modifyInvestIntegralParamsOK";
	
	/**
	 * Null in any of these cache fields means "not loaded yet"; the matching getter fills it on
	 * first use.
	 */
	private CylaVanUserIntegral _userIntegral;
	private LunaPage<CylaVanUserIntegralDetail> _userIntegralDetails;
	private Integer _investIntegrals4OneYaun;
	private Map<String, Object> _paramsLocal;
	private Integer _investMoney4OneInvestIntegralsMonth;
	private Integer _investMoney4OneInvestIntegralsDay;
	private IInvestIntegralActivityHandler _investIntegralActivityHandler;
	private BigDecimal _amountExchanged;
	private BigDecimal _amountExchangedAllUser;
	private Integer _hasExchangedUserCount;
	
	private CylaVanActivityWrapper _investIntegralActivityWrapper;
	
	public CylaVanUserIntegral getUserIntegral()
	{
		if(_userIntegral == null)
		{
			_userIntegral =
					getLogicService().getUserIntegralTX(getLoginUser().getId());
		}
		
		return _userIntegral;
	}
	
	/**
	 * Rounds the unchecked integral down to a whole multiple of the exchange unit, for example
	 * 2350 with a unit of 100 gives 2300, and 80 gives 0.
	 */
	public int getIntegral2Exchange()
	{
		CylaVanUserIntegralWrapper wrapper =
				(CylaVanUserIntegralWrapper)getUserIntegral().getEntityWrapper();
		
		int integral = wrapper.getInvestIntegralUnChecked();
		int exchangeUnit = getInvestIntegrals4OneYaun();
		
		if(integral >= exchangeUnit)
		{
			return (integral / exchangeUnit) * exchangeUnit;
		}
		else
		{
			return 0;
		}
	}
	
	/**
	 * Counts the whole exchange units the user holds, each worth 1.00, so 2350 with a unit of 100
	 * gives 23.00; the scale of 2 only adds the decimals because the quotient is an integer.
	 */
	public BigDecimal getMaxAmountCanExchange()
	{
		CylaVanUserIntegralWrapper wrapper =
				(CylaVanUserIntegralWrapper)getUserIntegral().getEntityWrapper();
		
		int integral = wrapper.getInvestIntegralUnChecked();
		int exchangeUnit = getInvestIntegrals4OneYaun();
		
		if(integral >= exchangeUnit)
		{
			return BigDecimal.valueOf(integral / exchangeUnit).setScale(2,
					RoundingMode.HALF_UP);
		}
		else
		{
			return new BigDecimal("0.00");
		}
	}
	
	public String getMaxAmountCanExchangeD()
	{
		return MiscUtil.getMoneyFormat(getMaxAmountCanExchange());
	}
	
	/**
	 * Sums the amounts of this user's fund tallies of the exchange type, that is, the money
	 * already received from exchanges.
	 */
	public BigDecimal getAmountExchanged()
	{
		if(_amountExchanged == null)
		{
			ICylaVanFundTallyLogic fundTallyLogic =
					getLogicService(ICylaVanFundTallyLogic.class);
			CylaVanFundTallyCondition cd = new CylaVanFundTallyCondition();
			cd.eqUserId(getLoginUser().getId());
			cd.eqTallyType(FundTallyType.EXCHANGE_INVEST_INTEGRAL);
			
			_amountExchanged = fundTallyLogic.getAmountSum(cd);
		}
		
		return _amountExchanged;
	}
	
	public String getAmountExchangedD()
	{
		return MiscUtil.getMoneyFormat(getAmountExchanged());
	}
	
	/**
	 * The count comes back as a string scalar; a blank or missing value is taken as zero users.
	 */
	public Integer getHasExchangedUserCount() 
	{
		if(_hasExchangedUserCount == null)
		{
			ICylaVanFundTallyLogic fundTallyLogic =
					getLogicService(ICylaVanFundTallyLogic.class);
			CylaVanFundTallyCondition cd = new CylaVanFundTallyCondition();
			cd.queryUserCount(FundTallyType.EXCHANGE_INVEST_INTEGRAL);
			
			String val = fundTallyLogic.getScalar(cd);
			
			if(StrUtil.hasText(val))
			{
				_hasExchangedUserCount = Integer.valueOf(val);
			}
			else
			{
				_hasExchangedUserCount = 0;
			}
		}
		
		return _hasExchangedUserCount;
	}

	/**
	 * The same sum as getAmountExchanged but without the user filter, so it covers every user.
	 */
	public BigDecimal getAmountExchangedAllUser()
	{
		if(_amountExchangedAllUser == null)
		{
			ICylaVanFundTallyLogic fundTallyLogic =
					getLogicService(ICylaVanFundTallyLogic.class);
			CylaVanFundTallyCondition cd = new CylaVanFundTallyCondition();
			cd.eqTallyType(FundTallyType.EXCHANGE_INVEST_INTEGRAL);
			_amountExchangedAllUser = fundTallyLogic.getAmountSum(cd);
		}
		
		return _amountExchangedAllUser;
	}
	
	public String getAmountExchangedAllUserD()
	{
		return MiscUtil.getMoneyFormat(getAmountExchangedAllUser());
	}

	/**
	 * Pages the login user's integral details newest first, then fillBidData attaches bids to the
	 * rows of the invest type on this page.
	 */
	@SuppressWarnings("unchecked")
	public LunaPage<CylaVanUserIntegralDetail> getUserIntegralDetails()
	{
		if(_userIntegralDetails == null)
		{
			CylaVanUserIntegralDetailCondition cd =
					super.<CylaVanUserIntegralDetailCondition>getPagingCondition(
							new CylaVanUserIntegralDetailCondition());
			cd.eqUserId(getLoginUser().getId());
			cd.orderByDescCreatedDate();
			
			ICylaVanUserIntegralDetailLogic detailLogic = 
					getLogicService(ICylaVanUserIntegralDetailLogic.class);
			
			_userIntegralDetails = detailLogic.getPageFromCache(cd);
			
			fillBidData(_userIntegralDetails.getItems());
		}
		
		return _userIntegralDetails;
	}

	/**
	 * Picks out the invest-type rows, keys them by their "_fkey" value as a bid id, loads all
	 * those bids in one query, fills their borrow data and hands each bid to the wrapper of its
	 * matching row.
	 */
	private void fillBidData(List<CylaVanUserIntegralDetail> items)
	{
		List<CylaVanUserIntegralDetail> investIntegralDetails = new ArrayList<>();
		
		for(CylaVanUserIntegralDetail d : items)
		{
			if(d.getUserIntegralType() == UserIntegralType.INVEST)
			{
				investIntegralDetails.add(d);
			}
		}
		
		// With no invest rows the bid query is skipped, so an empty id list is never sent.
		if(investIntegralDetails.isEmpty())
		{
			return;
		}
		
		Map<Long, CylaVanUserIntegralDetail> investIntegralDetailsMap =
				ArrayUtil.toMap("_fkey", investIntegralDetails);
		
		CylaVanBidCondition cd = new CylaVanBidCondition();
		cd.inIds(ArrayUtil.<Long>toList(investIntegralDetailsMap.keySet()));
		
		ICylaVanBidLogic bidLogic = getLogicService(ICylaVanBidLogic.class);
		
		List<CylaVanBid> bids = bidLogic.getItemsFromCache(cd);
		
		bidLogic.fillBorrows(bids);
		
		for(CylaVanBid bid : bids)
		{
			CylaVanUserIntegralDetail detail =
					investIntegralDetailsMap.get(bid.getId());
			CylaVanUserIntegralDetailWrapper wrapper =
					(CylaVanUserIntegralDetailWrapper)detail.getEntityWrapper();
			
			wrapper.setBid(bid);
		}
	}

	/**
	 * Reads the integral to exchange and loads the balance afresh instead of using the cached
	 * _userIntegral, so the check sees the current value; on a failed check the notify was already
	 * set, and both paths redirect.
	 */
	public String exchangeIntegral()
	{
		int investIntegral = getParamInt(PARAM_INVEST_INTEGRAL);
		CylaVanUserIntegral userIntegral =
				getLogicService().getUserIntegralTX(getLoginUser().getId());
		
		if(checkIntegral(investIntegral, userIntegral)) 
		{
			getLogicService().exchangeIntegralTX(getLoginUser().getId(),
					investIntegral, getCurrentTime());
			setNotify(NOTIFY_EXCHANGE_OK);
		}
		
		return redirect();
	}
	
	/**
	 * The exchange unit, the number of integral that makes one unit of money, is loaded once from
	 * the logic service and cached.
	 */
	public Integer getInvestIntegrals4OneYaun()
	{
		if(_investIntegrals4OneYaun == null)
		{
			_investIntegrals4OneYaun =
					getLogicService().getInvestIntegrals4OneYaun();
		}
		
		return _investIntegrals4OneYaun;
	}

	public Integer getInvestMoney4OneInvestIntegralsMonth()
	{
		if(_investMoney4OneInvestIntegralsMonth == null)
		{
			_investMoney4OneInvestIntegralsMonth = 
					getLogicService().getInvestMoney4OneInvestIntegralsMonth();
		}
		
		return _investMoney4OneInvestIntegralsMonth;
	}

	public Integer getInvestMoney4OneInvestIntegralsDay() 
	{
		if(_investMoney4OneInvestIntegralsDay == null)
		{
			_investMoney4OneInvestIntegralsDay = 
					getLogicService().getInvestMoney4OneInvestIntegralsDay();
		}
		
		return _investMoney4OneInvestIntegralsDay;
	}

	/**
	 * The handler class is chosen by name from the "data_invest_point_handler" config entry and
	 * cast to the invest integral handler interface.
	 */
	public IInvestIntegralActivityHandler getInvestIntegralActivityHandler()
	{
		if(_investIntegralActivityHandler == null)
		{
			String investIntegralHandlerName =
					WebEnv.SINGLETON.getConfig(
							"data_invest_point_handler");
			
			_investIntegralActivityHandler =
					(IInvestIntegralActivityHandler)
					ActivityHandlerUtil.getHandler(investIntegralHandlerName);
		}
		
		return _investIntegralActivityHandler;
	}
	
	/**
	 * Asks the handler for the activity wrapper that applies at the current time; this first
	 * builds the handler if needed.
	 */
	public CylaVanActivityWrapper getInvestIntegralActivityWrapper()
	{
		if(_investIntegralActivityWrapper == null)
		{
			_investIntegralActivityWrapper =
					getInvestIntegralActivityHandler()
					.getRelatedActivityWrapper(getCurrentTime());
		}
		
		return _investIntegralActivityWrapper;
	}
	
	/**
	 * Checks in order: the parameter is present, the balance covers it, and it is a positive whole
	 * multiple of the unit. With a unit of 100, 250 fails (remainder 50), 50 fails (below one
	 * unit), and 300 passes when the balance is at least 300. Each failure sets one notify and
	 * stops.
	 */
	private boolean checkIntegral(int investIntegral, CylaVanUserIntegral userIntegral)
	{
		if(investIntegral == Const.INT_NONE.intValue())
		{
			setNotify(NOTIFY_NO_INVEST_INTEGRAL);
			return false;
		}
		
		CylaVanUserIntegralWrapper wrapper =
				(CylaVanUserIntegralWrapper)
				userIntegral.getEntityWrapper();
		
		if(wrapper.getInvestIntegralUnChecked() < investIntegral)
		{
			setNotify(NOTIFY_NOT_ENOUGH_INVEST_INTEGRAL);
			return false;
		}
		
		int exchangeUnit = getInvestIntegrals4OneYaun();
		int mode = investIntegral % exchangeUnit;
		
		if(investIntegral < exchangeUnit || mode != 0)
		{
			setNotify(NOTIFY_NOT_INVEST_INTEGRAL_INTEGER_TIMES);
			return false;
		}
		
		return true;
	}
	
	/**
	 * Adds the three activity values from config to the base parameters under the PARAM constants,
	 * so a form can show the current settings; the map is built once.
	 */
	@Override
	public Map<String, Object> getParams()
	{
		if(_paramsLocal == null)
		{
			int timeCount =			
					WebEnv.SINGLETON.getConfig(
							"data_invest_point_time_count_activity",
							Integer.class).intValue();
					
			int exchangeUnitDay =
					WebEnv.SINGLETON.getConfig(
							"data_money_count_invest_point_day_activity",
							Integer.class).intValue();
			
			int exchangeUnitMonth = 
					WebEnv.SINGLETON.getConfig(
							"data_money_count_invest_point_month_activity",
							Integer.class).intValue();
			
			_paramsLocal = super.getParams();
			_paramsLocal.put(PARAM_INVEST_INTEGRAL_ACTIVITY_TIME_COUNT,
					timeCount);
			_paramsLocal.put(PARAM_INVEST_INTEGRAL_ACTIVITY_EXCHANGE_UNIT_DAY, 
					exchangeUnitDay);
			_paramsLocal.put(PARAM_INVEST_INTEGRAL_ACTIVITY_EXCHANGE_UNIT_MONTH, 
					exchangeUnitMonth);
		}
		
		return _paramsLocal;
	}
	
	/**
	 * The && chain short-circuits: the phone code is checked first, then the "R_INTEGRAL_ADMIN"
	 * role, then the ranges, and the options are written only if all three pass.
	 */
	public String modifyInvestIntegral()
	{
		int timeCount =
				getParamInt(PARAM_INVEST_INTEGRAL_ACTIVITY_TIME_COUNT);
		
		int exchangeUnitDay =
				getParamInt(PARAM_INVEST_INTEGRAL_ACTIVITY_EXCHANGE_UNIT_DAY);
		
		int exchangeUnitMonth =
				getParamInt(PARAM_INVEST_INTEGRAL_ACTIVITY_EXCHANGE_UNIT_MONTH);
		
		if(isVcodePhoneOK() && checkAuth("R_INTEGRAL_ADMIN")
				&& checkInvestIntegralActivity(timeCount, exchangeUnitDay, exchangeUnitMonth))
		{
			modifyInvestIntegralInner(timeCount, exchangeUnitDay, exchangeUnitMonth);
		}
		
		return redirect();
	}
	
	/**
	 * Writes the values under the same option keys that getParams reads, in one batch stamped with
	 * the current time. The returned record carries SUCCEED, 0L, the values joined by ";" (for
	 * example "3;100;50") and the user id.
	 */
	@SuppressWarnings("unchecked")
	@LunaOpLog(type = LunaOpType.MODIFY_INVEST_INTEGRAL_ACTIVITY)
	private LunaOpReturn modifyInvestIntegralInner(int timeCount, int exchangeUnitDay,
			int exchangeUnitMonth)
	{
		Map<String, Object> data = new HashMap<>();
		data.put("data_invest_point_time_count_activity",
				Integer.valueOf(timeCount));
		data.put("data_money_count_invest_point_day_activity",
				Integer.valueOf(exchangeUnitDay));
		data.put("data_money_count_invest_point_month_activity",
				Integer.valueOf(exchangeUnitMonth));
		
		ILunaOptionLogic optionLogic = 
				getLogicService(ILunaOptionLogic.class);
		
		optionLogic.updateLunaOptionBatch(data, getCurrentTime());
		setNotify(NOTIFY_MODIFY_INVEST_INTEGRAL_PARAMS_OK);
		
		return new LunaOpReturn(LunaOpResult.SUCCEED, 0L,
				new StringBuilder().append(timeCount)
				.append(";").append(exchangeUnitDay)
				.append(";").append(exchangeUnitMonth).toString(),
				getLoginUser().getId());
	}

	/**
	 * Each value must be set and at least 1; the day and month units share one notify, and the
	 * first failure ends the check.
	 */
	private boolean checkInvestIntegralActivity(int timeCount, int exchangeUnitDay,
			int exchangeUnitMonth)
	{
		if(timeCount == Const.INT_NONE.intValue() || timeCount < 1)
		{
			setNotify(NOTIFY_INTEGRAL_TIME_COUNT_LESS_ONE);
			return false;
		}
		
		if(exchangeUnitDay == Const.INT_NONE.intValue() || exchangeUnitDay < 1)
		{
			setNotify(NOTIFY_INTEGRAL_EXCHANGE_UNIT_LESS_ONE);
			return false;
		}
		
		if(exchangeUnitMonth == Const.INT_NONE.intValue() || exchangeUnitMonth < 1)
		{
			setNotify(NOTIFY_INTEGRAL_EXCHANGE_UNIT_LESS_ONE);
			return false;
		}
		
		return true;
	}
}
