/*
 * Keeps one points record per user, creates it on first lookup, adds invest points when a bid
 * earns them, and turns unspent invest points into account money. Each change loads the record
 * through the cache, updates it, saves it, and then resets the cache entry for its id so that
 * later cache reads see the new totals. Rates come from runtime config. An exchange does not lower
 * the earned total. It raises the checked count instead, so the unchecked balance is earned minus
 * checked.
 */
package cylavan.core.user.integral;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import luna.util.WebEnv;
import luna.util.oplog.LunaOpLog;
import luna.util.oplog.LunaOpResult;
import luna.util.oplog.LunaOpReturn;
import luna.util.oplog.LunaOpType;

import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.fund.account.common.ICylaVanAccountCommonLogic;
import cylavan.core.fund.tally.FundTallyType;
import cylavan.core.user.cache.LogicCacheUserBeseAbstract;
import cylavan.core.user.integral.detail.ICylaVanUserIntegralDetailLogic;
import cylavan.core.user.integral.detail.CylaVanUserIntegralDetail;
import cylavan.core.user.integral.detail.UserIntegralType;

import org.springframework.stereotype.Service;

@Service("iCylaVanUserIntegralLogic")
public class CylaVanUserIntegralLogic extends LogicCacheUserBeseAbstract<CylaVanUserIntegral> implements ICylaVanUserIntegralLogic {

	@Override
	public CylaVanUserIntegral getUserIntegralTX(Long userId) {
		return getUserIntegral(userId);
	}

	/**
	 * Looks the record up by user id through the cache. If none is found, a new one is saved and
	 * returned, so callers never get null. If several match, the first one wins.
	 */
	private CylaVanUserIntegral getUserIntegral(Long userId) {
		CylaVanUserIntegralCondition cd = new CylaVanUserIntegralCondition();
		cd.eqUserId(userId);

		List<CylaVanUserIntegral> userIntegrals = this.getItemsFromCache(cd);

		if (userIntegrals.isEmpty())
			return this.addUserIntegral(userId);

		return userIntegrals.get(0);
	}

	private CylaVanUserIntegral addUserIntegral(Long userId) {
		CylaVanUserIntegral userIntegral = new CylaVanUserIntegral();

		userIntegral.setUserId(userId);
		this.saveEntity(userIntegral);

		return userIntegral;
	}

	@Override
	public CylaVanUserIntegralDetail addInvestIntegralNoTran(CylaVanBid bid, int point, Date time, boolean isIntegralActivityEnabled) {
		CylaVanUserIntegral userIntegral = this.getUserIntegral(bid.getUserId());
		// The point value is added as given, so a negative value lowers the total.
		userIntegral.setInvestIntegral(userIntegral.getInvestIntegral() + point);
		this.saveEntity(userIntegral);
		// The cache reset must follow the save, or the next getItemsFromCache could return the old
		// total.
		this.resetCache(userIntegral.getId());

		ICylaVanUserIntegralDetailLogic detailLogic = this.getService(ICylaVanUserIntegralDetailLogic.class);
		CylaVanUserIntegralDetail detail = new CylaVanUserIntegralDetail();
		detail.setUserId(bid.getUserId());
		detail.setCreatedDate(time);
		detail.setPoint(point);
		// fkey holds the bid id, which links this award row back to the bid that earned it.
		detail.setFkey(bid.getCylaVanBidId());
		detail.setUserIntegralType(UserIntegralType.INVEST);
		detail.setNote("");
		detailLogic.saveEntity(detail);

		return detail;
	}

	@Override
	public Integer getInvestIntegrals4OneYaun() {
		return WebEnv.SINGLETON.getConfig("data_invest_point_count_to_one_money", Integer.class);
	}

	@Override
	public Integer getInvestMoney4OneInvestIntegralsMonth() {
		return WebEnv.SINGLETON.getConfig("data_money_count_invest_point_month", Integer.class);
	}

	@Override
	public Integer getInvestMoney4OneInvestIntegralsDay() {
		return WebEnv.SINGLETON.getConfig("data_money_count_invest_point_day", Integer.class);
	}

	@LunaOpLog(type = LunaOpType.EXCHANGE_INTEGRAL)
	@Override
	public LunaOpReturn exchangeIntegralTX(Long userId, int investIntegral, Date time) {
		int exchangeUnit = this.getInvestIntegrals4OneYaun();// 兑换1元所需积分
		// Integer division drops the remainder. For example, 250 points at 100 per yuan credit 2
		// yuan, while all 250 are marked checked. A configured unit of 0 throws
		// ArithmeticException here, before the range check runs.
		int yuan = investIntegral / exchangeUnit;

		CylaVanUserIntegral userIntegral = this.getUserIntegral(userId);
		int investIntegralUnChecked = userIntegral.getInvestIntegral() - userIntegral.getInvestIntegralChecked();
		// The amount must be positive and no larger than the unchecked balance. For example, with
		// 500 earned and 200 checked, at most 300 can be exchanged.
		if (investIntegral <= 0 || investIntegral > investIntegralUnChecked)
			throw new IllegalArgumentException("investIntegral out of range: " + investIntegral);

		userIntegral.setInvestIntegralChecked(userIntegral.getInvestIntegralChecked() + investIntegral);

		this.saveEntity(userIntegral);
		this.resetCache(userIntegral.getId());

		ICylaVanAccountCommonLogic commonLogic = this.getService(ICylaVanAccountCommonLogic.class);
		// Credits the whole yuan amount to the user's available balance, with a tally entry whose
		// text names the points spent.
		commonLogic.modifyAvailableAmountWithTallyCreateNoTran(userId, FundTallyType.EXCHANGE_INVEST_INTEGRAL, BigDecimal.valueOf(yuan), 0L, "兑换" + investIntegral + "分", time);

		// The result text joins yuan and points with semicolons, for example "2;250;", together
		// with the record id and the user id.
		LunaOpReturn opReturn = new LunaOpReturn(LunaOpResult.SUCCEED, userIntegral.getId(), yuan + ";" + investIntegral + ";", userId);

		return opReturn;
	}

}
