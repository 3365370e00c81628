/*
 * Prototype-scoped web bean that serves account totals to views: the logged-in user's totals,
 * those of a user whose id comes from getParamEid, a paged list filtered by user name and real
 * name, and an interest total over all users. Each getter loads once per bean instance and keeps
 * its result in a field. Loaded totals pass through fillExtraInfo4UserFinance, which asks the fund
 * tally logic for per-user sums and writes bid, recharge and withdraw amounts onto each entity's
 * wrapper.
 */
package cylavan.core.fund.account.sum;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.data.condition.page.LunaPage;
import luna.util.ArrayUtil;
import luna.util.DateUtil;
import luna.util.MiscUtil;
import luna.util.StrUtil;

import cylavan.core.fund.tally.FundTallyType;
import cylavan.core.fund.tally.ICylaVanFundTallyLogic;
import cylavan.core.user.WebBeanUserSupportCylaVanDefault;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanAccountAmountSumBean")
public class CylaVanAccountAmountSumBean
        extends
        WebBeanUserSupportCylaVanDefault<CylaVanAccountAmountSum, ICylaVanAccountAmountSumLogic, CylaVanAccountAmountSumCondition> {

	private CylaVanAccountAmountSum _accountAmountSum;

	private LunaPage<CylaVanAccountAmountSum> _accountAmountSum4UserFinance;

	private BigDecimal _allUsersInterestSum;

	private CylaVanAccountAmountSum _accountAmountSum4UserId;

	public BigDecimal getAllUsersInterestSum() {
		// A null result is not kept, so the query repeats on the next call.
		if (_allUsersInterestSum == null) {
			_allUsersInterestSum = getLogicService().getAllUsersInterestSum();
		}
		return _allUsersInterestSum;
	}

	public String getAllUsersInterestSumD() {
		return MiscUtil.getMoneyFormat(getAllUsersInterestSum());
	}

	public CylaVanAccountAmountSum getAccountAmountSum() {

		if (_accountAmountSum == null) {
			_accountAmountSum = getAccountAmountSum4UserSumary(getLoginUser().getCylaVanUserId());
		}

		return _accountAmountSum;
	}

	public CylaVanAccountAmountSum getAccountAmountSum4UserId() {

		if (_accountAmountSum4UserId == null) {
			Long userId = getParamEid();
			_accountAmountSum4UserId = getAccountAmountSum4UserSumary(userId);

		}

		return _accountAmountSum4UserId;

	}

	private CylaVanAccountAmountSum getAccountAmountSum4UserSumary(Long userId) {

		// Returns null when the cache holds no entry for the user; only a found entity is
		// enriched, and the null bdate and edate strings leave both tally dates null.
		CylaVanAccountAmountSum accountAmountSum = getLogicService().getValueFromCacheByUserId(userId);

		if (accountAmountSum != null) {
			List<CylaVanAccountAmountSum> accountAmountSums = ArrayUtil.toList(new CylaVanAccountAmountSum[] { accountAmountSum });

			fillExtraInfo4UserFinance(accountAmountSums, null, null);
		}

		return accountAmountSum;
	}

	public LunaPage<CylaVanAccountAmountSum> getAccountAmountSum4UserFinance() {
		if (_accountAmountSum4UserFinance == null) {
			String bdate = getRequestEnv().getParam("pbdate");
			String edate = getRequestEnv().getParam("pedate");

			CylaVanAccountAmountSumCondition cd = super.getPagingCondition();
			// The begin and end URL dates are blanked on the condition; pbdate and pedate are
			// passed only to fillExtraInfo4UserFinance for the tally sums.
			cd.setUrlParamBeginDate("");
			cd.setUrlParamEndDate("");
			cd.queryAllDataWhenNoCondtion();
			cd.likeUserame(getUrlParamUname());
			cd.likeRealName(getUrlParamRname());
			cd.orderByDescCreatedDate();

			_accountAmountSum4UserFinance = getLogicService().getPageFromCache(cd);

			fillExtraInfo4UserFinance(_accountAmountSum4UserFinance.getItems(), bdate, edate);
		}

		return _accountAmountSum4UserFinance;
	}

	private void fillExtraInfo4UserFinance(List<CylaVanAccountAmountSum> items, String bdate, String edate) {
		// An empty list returns before any date parsing or tally lookup.
		if (items.isEmpty()) {
			return;
		}

		Date bdateDate = null;
		Date edateDate = null;
		if (StrUtil.hasText(bdate)) {
			bdateDate = DateUtil.getDate(bdate, "yyyy-MM-dd");
		}
		if (StrUtil.hasText(edate)) {
			edateDate = DateUtil.getDate(edate, "yyyy-MM-dd");
		}

		// User ids are gathered from each item's _userId property, so a single getTallySum call
		// covers the whole list.
		List<Long> userIds = ArrayUtil.toList("_userId", items);

		ICylaVanFundTallyLogic tallyLogic = getLogicService(ICylaVanFundTallyLogic.class);

		Map<Long, Map<FundTallyType, BigDecimal>> data = tallyLogic.getTallySum(userIds, bdateDate, edateDate,
		        FundTallyType.RECHARGE_OFFLINE, FundTallyType.RECHARGE_ONLINE, FundTallyType.BID,
		        FundTallyType.WITHDRAW);

		for (CylaVanAccountAmountSum aas : items) {

			CylaVanAccountAmountSumWrapper w = (CylaVanAccountAmountSumWrapper) aas.getEntityWrapper();

			// Zeros are set first, so a user with no entry in the tally map shows zero amounts
			// rather than whatever the wrapper held before.
			w.setBidAmount(BigDecimal.ZERO);
			w.setRechargeAmount(BigDecimal.ZERO);
			w.setWithdrawAmount(BigDecimal.ZERO);

			if (data.containsKey(aas.getUserId())) {
				Map<FundTallyType, BigDecimal> d = data.get(aas.getUserId());

				// Each amount is read by its tally type; recharge adds the offline and online
				// sums, e.g. 100.00 offline plus 50.00 online gives 150.00.
				w.setBidAmount(d.get(FundTallyType.BID));
				w.setWithdrawAmount(d.get(FundTallyType.WITHDRAW));

				// recharge amount
				w.setRechargeAmount(d.get(FundTallyType.RECHARGE_OFFLINE).add(d.get(FundTallyType.RECHARGE_ONLINE)));
			}
		}
	}
}
