/*
 * Prototype-scoped controller that supplies fund-tally lists to pages. Each getter builds a
 * CylaVanFundTallyCondition, passes it to the logic service's getPageFromCache and keeps the
 * result in a field, so the query runs once per bean instance. The paged lists start from the
 * superclass's getPagingCondition and add type, user or URL name filters. The "latest" lists
 * instead use a fresh condition with a fixed page size and keep only its items.
 */
package cylavan.core.fund.tally;

import java.util.List;

import luna.data.condition.page.LunaPage;
import luna.util.ArrayUtil;

import cylavan.core.user.WebBeanUserSupportCylaVanDefault;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 *
 * 用户资金流水 bean
 */
@Scope("prototype")
@Controller("cylaVanFundTallyBean")
public class CylaVanFundTallyBean extends
WebBeanUserSupportCylaVanDefault<CylaVanFundTally, ICylaVanFundTallyLogic, CylaVanFundTallyCondition> {
	/**
	 * Lazy per-instance caches: null means the query has not run yet, and once a field is set,
	 * later calls on the same bean return that result.
	 */
	private LunaPage<CylaVanFundTally> _userTallyPage;
	private LunaPage<CylaVanFundTally> _tallyRecharges;
	private LunaPage<CylaVanFundTally> _tallyUserByName;

	private LunaPage<CylaVanFundTally> _tallySystemIncomeOutcome;

	private List<CylaVanFundTally> _latestTallies;
	private List<CylaVanFundTally> _latestTallies4;
	/** 充值列表流水类型 */
	private static List<FundTallyType> _tallyRechargesTypes;


	public List<FundTallyType> getTallyRechargesTypes() {
		if (_tallyRechargesTypes == null) {
			_tallyRechargesTypes = ArrayUtil.toList(new FundTallyType[] { FundTallyType.RECHARGE_OFFLINE,
					FundTallyType.RECHARGE_ONLINE });
		}

		return _tallyRechargesTypes;
	}

	/**
	 * Delegates to the enum on every call with no caching, unlike the recharge types.
	 */
	public List<FundTallyType> getSystemIncomeOutcomeTypes() {

		return FundTallyType.getSystemIncomeOutcomeTypes();
	}

	/**
	 * 系统收入与支出的用户流水记录
	 */
	public LunaPage<CylaVanFundTally> getTallySystemIncomeOutcome() {
		if (_tallySystemIncomeOutcome == null) {

			CylaVanFundTallyCondition cd = super.getPagingCondition();

			// 查询系统收入与支出
			cd.inTallyTypes(FundTallyType.getSystemIncomeOutcomeTypes());

			// Username and real-name filters come from the URL parameters and are applied as
			// "like" matches.
			cd.likeUserame(getUrlParamUname());
			cd.likeRealName(getUrlParamRname());

			cd.orderByDescCreatedDate();
			_tallySystemIncomeOutcome = getLogicService().getPageFromCache(cd);
		}

		return _tallySystemIncomeOutcome;
	}

	/** 用户流水记录 */
	public LunaPage<CylaVanFundTally> getTallyUserByName() {
		if (_tallyUserByName == null) {
			CylaVanFundTallyCondition cd = super.getPagingCondition();
			// Filters on the id of the user returned by getUserByNameNoNotify, so the page lists
			// that user's rows rather than the logged-in user's.
			cd.eqUserId(getUserByNameNoNotify().getId());
			cd.orderByDescCreatedDate();
			_tallyUserByName = getLogicService().getPageFromCache(cd);
		}

		return _tallyUserByName;
	}

	public LunaPage<CylaVanFundTally> getTallyRecharges() {
		if (_tallyRecharges == null) {

			CylaVanFundTallyCondition cd = super.getPagingCondition();
			// Adds the amount column as a sum field with the argument 3 before the query runs.
			cd.addSumField("amount", 3);

			// These are the same two types that getTallyRechargesTypes returns; both places must
			// be edited together if recharge types change.
			cd.inTallyTypes(FundTallyType.RECHARGE_OFFLINE, FundTallyType.RECHARGE_ONLINE);

			cd.likeUserame(getUrlParamUname());
			cd.likeRealName(getUrlParamRname());

			cd.orderByDescCreatedDate();
			_tallyRecharges = getLogicService().getPageFromCache(cd);
		}

		return _tallyRecharges;
	}

	/** 用户资金流水(当前登录用户)  */
	public LunaPage<CylaVanFundTally> getUserTallyPage() {
		if (_userTallyPage == null) {

			CylaVanFundTallyCondition cd = super.getPagingCondition();
			cd.eqUserId(getLoginUser().getId());
			cd.orderByDescCreatedDate();

			_userTallyPage = getLogicService().getPageFromCache(cd);
		}

		return _userTallyPage;
	}

	/**
	 * 当前登录用户最新的前5条流水
	 */
	public List<CylaVanFundTally> getLatestTallies() {
		if (_latestTallies == null) {

			// A new condition rather than getPagingCondition, so request paging does not apply;
			// the page size is fixed at 5 and only the first page's items are kept.
			CylaVanFundTallyCondition cd = new CylaVanFundTallyCondition();
			cd.eqUserId(getLoginUser().getId());

			cd.setCountInPage(5);
			cd.orderByDescCreatedDate();

			_latestTallies = getLogicService().getPageFromCache(cd).getItems();
		}

		return _latestTallies;
	}

	/**
	 * 当前登录用户最新的前4条流水
	 */
	public List<CylaVanFundTally> getLatestTallies4() {
		if (_latestTallies4 == null) {

			// Same query as getLatestTallies but with four rows, cached in its own
			// field.
			CylaVanFundTallyCondition cd = new CylaVanFundTallyCondition();
			cd.eqUserId(getLoginUser().getId());

			cd.setCountInPage(4);
			cd.orderByDescCreatedDate();

			// Keeps only the item list from the first page of four, newest first.
			_latestTallies4 = getLogicService().getPageFromCache(cd).getItems();
		}

		return _latestTallies4;
	}
}
