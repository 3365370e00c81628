/*
 * Checks and reports platform-wide fund totals by comparing per-account-kind balance sums with the
 * income and outcome totals of the fund tally records. The per-account-kind sums live in a lazily
 * built map keyed by condition class, with one entry per logic from AccountAmountLogicUtil.
 * aggregateFundSum refreshes every entry from the database. The available and frozen getters only
 * read that map, so they reflect the last aggregation run. Income and outcome totals are queried
 * fresh on every call.
 */
package cylavan.core.fund.sys;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.core.logic.LogicAbstract;
import luna.data.EntityAbstract;
import luna.util.DbUtil;
import luna.util.MiscUtil;

import cylavan.core.fund.account.AccountAmountLogicUtil;
import cylavan.core.fund.account.ICylaVanAccountAmountLogic;
import cylavan.core.fund.account.CylaVanAccountAmount;
import cylavan.core.fund.account.CylaVanAccountAmountCondition;
import cylavan.core.fund.account.common.CylaVanAccountCommonCondition;
import cylavan.core.fund.account.experience.CylaVanAccountExperienceCondition;
import cylavan.core.fund.account.receipt.CylaVanAccountReceiptCondition;
import cylavan.core.fund.account.recharge.CylaVanAccountRechargeCondition;
import cylavan.core.fund.tally.FundTallyType;
import cylavan.core.fund.tally.CylaVanFundTallyCondition;

import org.springframework.stereotype.Service;

/**  
 * 项目钱款统计逻辑实现类<br> 
 *   
 * @category cylavan-core
 */
@Service("iCylaVanSystemFundLogic")
public class CylaVanSystemFundLogic extends LogicAbstract<EntityAbstract> implements ICylaVanSystemFundLogic
{

	/**
	 * Returns true when (all available minus all frozen) equals (all income minus all outcome);
	 * for example available 500, frozen 100, income 1000 and outcome 600 give 400 on both sides,
	 * so the result is true.
	 */
	public boolean isSystemFundOK()
	{
		BigDecimal availableFrozen = getAllUserAvailableAmount().subtract(getAllUserFrozenAmount());
		BigDecimal incomeOutcome = getAllUserIncomeAmount().subtract(getAllUserOutcomeAmount());
		// compareTo is used rather than equals so that values differing only in scale, such as
		// 400.0 and 400.00, still count as equal.
		if (availableFrozen.compareTo(incomeOutcome) == 0)
			return true;
		return false;
	}

	/**
	 * Adds the cached available amount of every registered account kind; no query is run, so the
	 * sum reflects the last aggregateFundSum call.
	 */
	public BigDecimal getAllUserAvailableAmount()
	{
		BigDecimal amount = BigDecimal.ZERO;
		Map<Class, CylaVanAccountAmount> sumData = getAccountAmountSums();
		for (Class cdClass : sumData.keySet())
		{
			amount = amount.add(getAvailableAmount(cdClass));
		}
		return amount;
	}

	public BigDecimal getAllUserFrozenAmount()
	{
		BigDecimal amount = BigDecimal.ZERO;
		Map<Class, CylaVanAccountAmount> sumData = getAccountAmountSums();
		for (Class cdClass : sumData.keySet())
		{
			amount = amount.add(getFrozenAmount(cdClass));
		}
		return amount;
	}

	/**
	 * Sums tally amounts over every income type value and reads the single aggregate row; a null
	 * sum, as when no rows match, becomes a zero money value.
	 */
	public BigDecimal getAllUserIncomeAmount()
	{
		CylaVanFundTallyCondition cd =
				new CylaVanFundTallyCondition();
		// The income and outcome list getters read static data, so calling them on UNDEFINED gives
		// the same lists as on any other constant.
		cd.aggregateTally(FundTallyType.UNDEFINED.getIncomeTypeValues());
		List<Map<String, Object>> data = getDataMap(cd);
		BigDecimal amountSum = DbUtil.getColumnValue(data.get(0), "amountSum", BigDecimal.class);
		return getAmountZeroIfNull(amountSum);
	}

	public BigDecimal getAllUserOutcomeAmount()
	{
		CylaVanFundTallyCondition cd =
				new CylaVanFundTallyCondition();
		cd.aggregateTally(FundTallyType.UNDEFINED.getOutcomeTypeValues());
		List<Map<String, Object>> data = getDataMap(cd);
		BigDecimal amountSum = DbUtil.getColumnValue(data.get(0), "amountSum", BigDecimal.class);
		return getAmountZeroIfNull(amountSum);
	}

	/**
	 * Turns a null aggregate into zero formatted through MiscUtil.getBigDecimalMoney, while a
	 * non-null amount is returned as it is.
	 */
	private BigDecimal getAmountZeroIfNull(BigDecimal amount)
	{
		if (amount == null)
		{
			return MiscUtil.getBigDecimalMoney(BigDecimal.ZERO);
		}
		return amount;
	}

	/**
	 * Reads the cached available amount for one account kind; the class must be a key built by
	 * getAccountAmountSums, otherwise get returns null before getAvailableAmount is called on it.
	 */
	@Override
	public synchronized <C extends CylaVanAccountAmountCondition> BigDecimal getAvailableAmount(Class<C> conditionClass)
	{
		return getAccountAmountSums().get(conditionClass).getAvailableAmount();
	}

	@Override
	public synchronized <C extends CylaVanAccountAmountCondition> BigDecimal getFrozenAmount(Class<C> conditionClass)
	{
		return getAccountAmountSums().get(conditionClass).getFrozenAmount();
	}

	/**
	 * Refreshes every registered account kind in turn while holding this object's lock, so readers
	 * of the cached sums wait until the whole refresh finishes.
	 */
	@Override
	public synchronized void aggregateFundSum()
	{
		Map<Class, CylaVanAccountAmount> sumData = getAccountAmountSums();
		for (Class cdClass : sumData.keySet())
		{
			aggregateFundSum(cdClass);
		}
	}

	/**
	 * Builds a fresh condition of the given class reflectively, asks it for the fund aggregate,
	 * and stores the available and frozen sums from the first result row, with nulls turned to
	 * zero.
	 */
	private <C extends CylaVanAccountAmountCondition> void aggregateFundSum(Class<C> conditionClass)
	{
		C cd =
				MiscUtil.newObject(conditionClass);
		cd.aggregateFund();
		List<Map<String, Object>> data = getDataMap(cd);
		BigDecimal availableAmount = DbUtil.getColumnValue(data.get(0), "availableAmountSum", BigDecimal.class);
		BigDecimal frozenAmount = DbUtil.getColumnValue(data.get(0), "frozenAmountSum", BigDecimal.class);

		getAccountAmountSums().get(conditionClass).setAvailableAmount(getAmountZeroIfNull(availableAmount));

		getAccountAmountSums().get(conditionClass).setFrozenAmount(getAmountZeroIfNull(frozenAmount));

	}

	/**
	 * Maps each account condition class to its cached totals; it stays null until first use.
	 */
	private Map<Class, CylaVanAccountAmount> _accountAmountSums;

	/**
	 * Builds the map once, adding one empty CylaVanAccountAmount per account amount logic; if two
	 * logics report the same condition class, the later put replaces the earlier entry.
	 */
	private synchronized Map<Class, CylaVanAccountAmount> getAccountAmountSums()
	{
		if (_accountAmountSums == null)
		{
			_accountAmountSums =
					new HashMap<Class, CylaVanAccountAmount>();
			List<ICylaVanAccountAmountLogic> logics = AccountAmountLogicUtil.getAccountAmountLogicsList();
			for (ICylaVanAccountAmountLogic lg : logics)
			{
				_accountAmountSums.put(lg.getConditionClass(), new CylaVanAccountAmount());
			}
		}
		return _accountAmountSums;
	}

	/**
	 * The eight wrappers below each read one cached sum for a fixed account kind.
	 */
	public BigDecimal getAllUserCommonAvailableAmount()
	{
		return getAvailableAmount(CylaVanAccountCommonCondition.class);
	}

	public BigDecimal getAllUserCommonFrozenAmount()
	{
		return getFrozenAmount(CylaVanAccountCommonCondition.class);
	}

	public BigDecimal getAllUserExperienceAvailableAmount()
	{
		return getAvailableAmount(CylaVanAccountExperienceCondition.class);
	}

	public BigDecimal getAllUserExperienceFrozenAmount()
	{
		return getFrozenAmount(CylaVanAccountExperienceCondition.class);
	}

	public BigDecimal getAllUserReceiptAvailableAmount()
	{
		return getAvailableAmount(CylaVanAccountReceiptCondition.class);
	}

	public BigDecimal getAllUserReceiptFrozenAmount()
	{
		return getFrozenAmount(CylaVanAccountReceiptCondition.class);
	}

	public BigDecimal getAllUserRechargeAvailableAmount()
	{
		return getAvailableAmount(CylaVanAccountRechargeCondition.class);
	}

	public BigDecimal getAllUserRechargeFrozenAmount()
	{
		return getFrozenAmount(CylaVanAccountRechargeCondition.class);
	}

}
