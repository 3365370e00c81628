/*
 * Keeps one account-amount row per user, holding available and frozen sums, for an account kind
 * that a subclass supplies through a new condition, a new entity and an account type. Lookups
 * create the row on first use. Freeze and unfreeze move money between the two sums, while the
 * other changers adjust only one of them. Every changer resets the per-user cache in
 * ICylaVanAccountAmountSumLogic, and the WithTallyCreate variants then record a fund tally plus a
 * linked amount detail row. The batch lookup reads aggregated sums for many users in one
 * getDataMap call.
 */
package cylavan.core.fund.account;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import luna.aj.TX;
import luna.core.bizz.basicdata.user.ConditionUser;
import luna.core.logic.LogicAbstract;
import luna.util.ArrayUtil;
import luna.util.DbUtil;
import luna.util.MiscUtil;

import cylavan.core.fund.account.all.ICylaVanAccountAllLogic;
import cylavan.core.fund.account.detail.ICylaVanAccountAmountDetailLogic;
import cylavan.core.fund.account.detail.CylaVanAccountAmountDetail;
import cylavan.core.fund.account.sum.ICylaVanAccountAmountSumLogic;
import cylavan.core.fund.tally.FundTallyType;
import cylavan.core.fund.tally.ICylaVanFundTallyLogic;
import cylavan.core.fund.tally.CylaVanFundTally;

/**
 * 账户余额
 */
public abstract class CylaVanAccountAmountLogic<T extends ICylaVanAccountAmount> extends LogicAbstract<T>
		implements ICylaVanAccountAmountLogic<T> {

	/**
	 * Supplies the subclass's condition type so the single-user lookup can filter it by user id.
	 */
	protected abstract <C extends ConditionUser<T>> C getNewCondition();

	/**
	 * Builds an empty entity of the subclass's type; the create-on-miss lookups then set its user
	 * id and created date themselves.
	 */
	protected abstract T getNewEntity(Long userId);

	@Override
	public <C extends ConditionUser<T>> T getAccountAmountData(Long userId) {
		// The IfNoTran and IfCreate variants below treat a null result here as "no row yet".
		C cd = getNewCondition();
		cd.eqUserId(userId);
		return this.getEntity(cd);
	}

	@Override
	@SuppressWarnings("unchecked")
	public T getAccountAmountDataIfNoTran(Long userId) {
		// Creates and saves the row on a miss, so callers always get a persisted entity back
		// rather than null.
		T entity = getAccountAmountData(userId);
		if (entity == null) {
			entity = getNewEntity(userId);
			// The user id is written through MiscUtil.setField to the field named "_userId"
			// instead of a setter.
			MiscUtil.setField("_userId", userId, entity);
			entity.setCreatedDate(new Date());
			this.saveEntity(entity);
		}

		return entity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public T getAccountAmountDataIfCreate(Long userId) {
		T entity = getAccountAmountData(userId);
		if (entity == null) {
			entity = getNewEntity(userId);
			MiscUtil.setField("_userId", userId, entity);
			entity.setCreatedDate(new Date());
			this.saveEntityTX(entity);
		}

		return entity;
	}

	@Override
	@TX
	public T getAccountAmountDataIfTX(Long userId) {
		return this.getAccountAmountDataIfNoTran(userId);
	}

	@Override
	public void freezeAmountNoTran(T accountAmount, BigDecimal freezingAmount) {
		// Moves money from available to frozen. For example, available 100.00 and frozen 20.00,
		// when freezing 30.00, become 70.00 and 50.00; the total stays the same.
		BigDecimal availableAmount = accountAmount.getAvailableAmount().subtract(freezingAmount);
		accountAmount.setAvailableAmount(MiscUtil.getBigDecimalMoney(availableAmount));
		BigDecimal frozenAmount = accountAmount.getFrozenAmount().add(freezingAmount);
		accountAmount.setFrozenAmount(MiscUtil.getBigDecimalMoney(frozenAmount));
		this.saveEntity(accountAmount);

		//reset cache
		ICylaVanAccountAmountSumLogic accountAmountCacheLogic = this.getService(ICylaVanAccountAmountSumLogic.class);
		accountAmountCacheLogic.resetCache(accountAmount.getUserId());
	}

	@Override
	public void unfreezeAmountNoTran(T accountAmount, BigDecimal unfreezingAmount) {
		// Reverse of freezing: available 70.00 and frozen 50.00, when unfreezing 30.00, return to
		// 100.00 and 20.00.
		BigDecimal availableAmount = accountAmount.getAvailableAmount().add(unfreezingAmount);
		accountAmount.setAvailableAmount(MiscUtil.getBigDecimalMoney(availableAmount));
		BigDecimal frozenAmount = accountAmount.getFrozenAmount().subtract(unfreezingAmount);
		accountAmount.setFrozenAmount(MiscUtil.getBigDecimalMoney(frozenAmount));

		this.saveEntity(accountAmount);

		//reset cache
		ICylaVanAccountAmountSumLogic accountAmountCacheLogic = this.getService(ICylaVanAccountAmountSumLogic.class);
		accountAmountCacheLogic.resetCache(accountAmount.getUserId());
	}

	@Override
	@SuppressWarnings("unchecked")
	public T subtractFrozenAmountNoTran(Long userId, BigDecimal amount, Date time) {
		//reset cache
		ICylaVanAccountAmountSumLogic accountAmountCacheLogic = this.getService(ICylaVanAccountAmountSumLogic.class);
		accountAmountCacheLogic.resetCache(userId);

		// Creates the row if it is missing, then lowers only the frozen sum: frozen 50.00 minus
		// 30.00 gives 20.00, and available is left unchanged.
		T accountAmount = getAccountAmountDataIfNoTran(userId);
		BigDecimal frozenAmount = accountAmount.getFrozenAmount().subtract(amount);
		accountAmount.setFrozenAmount(MiscUtil.getBigDecimalMoney(frozenAmount));
		accountAmount = this.saveEntity(accountAmount);

		return accountAmount;
	}

	@Override
	public CylaVanFundTally subtractFrozenAmountWithTallyCreateNoTran(Long userId, FundTallyType fundTallyType, BigDecimal amount, Long fkey, String note, Date time) {
		//reset cache
		ICylaVanAccountAmountSumLogic accountAmountCacheLogic = this.getService(ICylaVanAccountAmountSumLogic.class);
		accountAmountCacheLogic.resetCache(userId);

		// The amount passed here is also the one recorded on the tally and the detail row.
		T accountAmount = subtractFrozenAmountNoTran(userId, amount, time);

		return this.addTellyAndAmountDetail(userId, fundTallyType, amount, fkey, note, time, accountAmount);
	}

	/**
	 * Runs after the amount change has been saved, so the wrapper balance read below already
	 * includes that change. The tally has to be created first, because the detail row stores its
	 * id and type.
	 */
	private CylaVanFundTally addTellyAndAmountDetail(Long userId, FundTallyType fundTallyType, BigDecimal amount, Long fkey, String note, Date time, T accountAmount) {
		ICylaVanAccountAllLogic accountAllLogic = this.getService(ICylaVanAccountAllLogic.class);
		BigDecimal balance = accountAllLogic.getUserBalanceAmount(userId);

		ICylaVanFundTallyLogic tallyLogic = this.getService(ICylaVanFundTallyLogic.class);
		CylaVanFundTally tally = tallyLogic.addFundTallyNoTran(userId, fundTallyType, amount, balance, fkey, note, time);

		// The detail gets this account's available plus frozen, while the tally gets the user
		// balance from ICylaVanAccountAllLogic.
		CylaVanAccountAmountWrapper wrapper = (CylaVanAccountAmountWrapper) accountAmount.getEntityWrapper();
		this.addAccountAmountDetail(accountAmount, amount, tally, wrapper.getBalance(), time);
		return tally;
	}

	@Override
	public T modifyAvailableAmountNoTran(T accountAmount, BigDecimal amount) {
		//reset cache
		ICylaVanAccountAmountSumLogic accountAmountCacheLogic = this.getService(ICylaVanAccountAmountSumLogic.class);
		accountAmountCacheLogic.resetCache(accountAmount.getUserId());

		// Amount is signed: available 50.00 with amount -20.00 gives 30.00, and with +20.00 gives
		// 70.00.
		BigDecimal availableAmount = accountAmount.getAvailableAmount().add(amount);
		accountAmount.setAvailableAmount(MiscUtil.getBigDecimalMoney(availableAmount));

		return this.saveEntity(accountAmount);
	}

	@Override
	public CylaVanFundTally modifyAvailableAmountWithTallyCreateNoTran(Long userId, FundTallyType fundTallyType, BigDecimal amount, Long fkey, String note, Date time) {
		//reset cache
		ICylaVanAccountAmountSumLogic accountAmountCacheLogic = this.getService(ICylaVanAccountAmountSumLogic.class);
		accountAmountCacheLogic.resetCache(userId);

		// Loads or creates the user's row before applying the signed change to the available sum.
		T accountAmount = getAccountAmountDataIfNoTran(userId);
		accountAmount = modifyAvailableAmountNoTran(accountAmount, amount);

		return this.addTellyAndAmountDetail(userId, fundTallyType, amount, fkey, note, time, accountAmount);
	}

	/**
	 * Writes one detail row tying this account kind, via getAccountAmountType, to the tally. The
	 * row is dated with the caller's time rather than the current time.
	 */
	protected void addAccountAmountDetail(T accountAmount, BigDecimal amount, CylaVanFundTally fundTally, BigDecimal balance, Date time) {
		CylaVanAccountAmountDetail detail = new CylaVanAccountAmountDetail();
		detail.setCreatedDate(time);
		detail.setUserId(accountAmount.getUserId());
		detail.setAccountAmountType(this.getAccountAmountType());
		detail.setFundTallyId(fundTally.getId());
		detail.setFundTallyType(fundTally.getFundTallyType());
		detail.setAmount(amount);
		detail.setBalance(balance);

		ICylaVanAccountAmountDetailLogic detailLogic = getService(ICylaVanAccountAmountDetailLogic.class);
		detailLogic.saveEntity(detail);
	}

	@Override
	public Map<Long, ICylaVanAccountAmount> getAccountAmountData(List<Long> userIds) {
		// Converts the list to a set, so duplicate ids collapse into one map entry.
		return this.getAccountAmountData(ArrayUtil.toSet(userIds));
	}

	@Override
	public Map<Long, ICylaVanAccountAmount> getAccountAmountData(Set<Long> userIds) {
		Map<Long, ICylaVanAccountAmount> target = new HashMap<>();

		// A null or empty set returns an empty map without querying.
		if (userIds == null || userIds.isEmpty()) {
			return target;
		}

		CylaVanAccountAmountCondition cd = new CylaVanAccountAmountCondition();
		// The condition aggregates per user, so each returned row carries one userId with
		// availableAmountSum and frozenAmountSum.
		cd.aggregateFund(userIds);
		List<Map<String, Object>> data = getDataMap(cd);

		for (Map<String, Object> map : data) {
			Long userId = DbUtil.getColumnValue(map, "userId", Long.class);
			// The resulting entity holds only the two sums and no user id; the user id is
			// available only as the map key.
			CylaVanAccountAmount accountAmount = new CylaVanAccountAmount();
			accountAmount.setAvailableAmount(DbUtil.getColumnValue(map, "availableAmountSum", BigDecimal.class));
			accountAmount.setFrozenAmount(DbUtil.getColumnValue(map, "frozenAmountSum", BigDecimal.class));
			target.put(userId, accountAmount);
		}

		// Every requested id gets an entry. Ids with no data get a new, unsaved
		// CylaVanAccountAmount.
		for (Long userId : userIds) {
			if (!target.containsKey(userId)) {
				target.put(userId, new CylaVanAccountAmount());
			}
		}

		return target;
	}
}
