/*
 * Builds bid listings for web pages from request parameters: a filtered page of all bids, the
 * logged-in user's bids, a per-user ranking with its totals, and one day's bids. Each getter
 * builds a CylaVanBidCondition, runs it through ICylaVanBidLogic and keeps the result in a field,
 * so later calls on the same instance reuse it instead of querying again. The prototype scope
 * gives a new instance, with empty fields, on each lookup. Ranking rows come back as column maps
 * and are turned into CylaVanBid objects before user data is filled in.
 */
package cylavan.core.borrowing.bid.list;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import luna.data.condition.page.LunaPage;
import luna.util.Const;
import luna.util.DateUtil;
import luna.util.DbUtil;
import luna.util.MiscUtil;
import luna.util.StrUtil;

import cylavan.core.borrowing.bid.ICylaVanBidLogic;
import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.borrowing.bid.CylaVanBidCondition;
import cylavan.core.borrowing.borrow.BorrowState;
import cylavan.core.borrowing.borrow.BorrowType;
import cylavan.core.borrowing.plan.receipt.ICylaVanReceiptPlanLogic;
import cylavan.core.user.WebBeanUserSupportCylaVanDefaultNoEntity;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 投资、交易列表Bean
 */
@Scope("prototype")
@Controller("cylaVanBidListBean")
public class CylaVanBidListBean extends WebBeanUserSupportCylaVanDefaultNoEntity {
	/**
	 * Each of these fields is null until its getter first runs, then holds that getter's result
	 * for the rest of this instance's life.
	 */
	private LunaPage<CylaVanBid> _userBids;
	private LunaPage<CylaVanBid> _bidsRank;
	private LunaPage<CylaVanBid> _allBids;
	private CylaVanBid _bidsRankSum;
	private List<CylaVanBid> _bidsByDate;

	public LunaPage<CylaVanBid> getAllBids() {
		if (_allBids == null) {
			// The cast assumes getPagingCondition hands back a CylaVanBidCondition once it has
			// applied the request's paging settings.
			CylaVanBidCondition cd = (CylaVanBidCondition) super.getPagingCondition(new CylaVanBidCondition());
			cd.addSumField("amount", 4);
			cd.likeRealName(getUrlParamRname());
			cd.likeUserame(getUrlParamUname());

			Long borrowId = getRequestEnv().getParamLong("bid");// 借款ID
			// Const.LONG_NONE marks an absent "bid" parameter, so only a real ID narrows the query
			// to one borrow.
			if (!Const.LONG_NONE.equals(borrowId)) {
				cd.eqBorrowId(borrowId);
			}

			// 查询借款类型
			int btype = getRequestEnv().getParamInt("btype");
			// Unlike the borrow ID, the type goes in without a presence check, so eqBorrowType
			// gets whatever getParamInt yields for a missing parameter.
			cd.eqBorrowType(btype);

			// 时间范围查询
			String bdate2 = getRequestEnv().getParam("pbdate2");
			String edate2 = getRequestEnv().getParam("pedate2");
			// Both bounds are passed as raw strings, and any parsing or handling of empty values
			// is left to betweenSuccessDate.
			cd.betweenSuccessDate(bdate2, edate2);

			// 状态
			int bidStateType = getRequestEnv().getParamInt("bstate");
			// A bstate of 1 keeps only successful bids, newest success first. A bstate of 2 keeps
			// unsuccessful ones, newest created first. Any other value, including a missing one,
			// adds no state filter and sorts by creation date.
			if (bidStateType == 1) {
				cd.querySuccessBids();
				cd.orderByDescSuccessfullDate();
			} else if (bidStateType == 2) {
				cd.queryUnsuccessBids();
				cd.orderByDescCreatedDate();
			} else {
				cd.orderByDescCreatedDate();
			}

			ICylaVanBidLogic bidLogic = getLogicService(ICylaVanBidLogic.class);
			// The page is loaded before the two fill calls below, so they attach borrow and
			// receipt-plan data to this page's items only.
			_allBids = bidLogic.getPageFromCache(cd);

			// 填充借款数据
			bidLogic.fillBorrows(_allBids.getItems());

			// 填充回款数据
			ICylaVanReceiptPlanLogic receiptPlanLogic = getLogicService(ICylaVanReceiptPlanLogic.class);
			receiptPlanLogic.fillReciptPlan2Bid(_allBids.getItems());
		}

		return _allBids;
	}

	public LunaPage<CylaVanBid> getUserBids() {
		if (_userBids == null) {
			CylaVanBidCondition cd = (CylaVanBidCondition) super.getPagingCondition(new CylaVanBidCondition());
			cd.addSumField("amount", 1);
			// A logged-in user is required here, since that user's ID scopes the query.
			cd.eqUserId(getLoginUser().getCylaVanUserId());
			// Here bstate filters on borrow state, while in getAllBids it picks a bid-state
			// branch.
			cd.eqBorrowState(getRequestEnv().getParamInt("bstate"));
			cd.likeBorrower(getRequestEnv().getParam("borrower"));
			cd.orderByDescCreatedDate();

			ICylaVanBidLogic bidLogic = getLogicService(ICylaVanBidLogic.class);
			_userBids = bidLogic.getPageFromCache(cd);

			// 填充借款数据
			bidLogic.fillBorrows(_userBids.getItems());
		}

		return _userBids;
	}

	/**
	 * 获取投资排行榜
	 * 
	 * @return
	 */
	public LunaPage<CylaVanBid> getBidsRank() {
		if (_bidsRank == null) {
			CylaVanBidCondition cd = (CylaVanBidCondition) super.getPagingCondition(new CylaVanBidCondition());
			// The ranking counts only bids on borrows in a success state.
			cd.inBorrowState(BorrowState.getSuccessStates());// 只查询成功的投标数据
			cd.gtEqUrlParamBeginDate();
			cd.ltEqUrlParamEndDate();
			cd.likeUserame(getUrlParamUname());
			cd.likeRealName(getUrlParamRname());
			// Grouping by user makes the query return one column map per user instead of bid
			// entities, hence the manual assembly below.
			cd.queryBidSumDataGroupByUser();

			ICylaVanBidLogic bidLogic = getLogicService(ICylaVanBidLogic.class);
			List<Map<String, Object>> data = bidLogic.getDataMapPaging(cd);

			// 查询总记录
			int totalCount = 0;
			// The same condition is switched to a count query, so the filters above also bound the
			// total. The count must run after the data query has used cd.
			cd.queryBidSumDataCount();
			String totalCountStr = bidLogic.getScalar(cd);
			// An empty scalar leaves the total at 0, and non-numeric text would make
			// Integer.valueOf throw.
			if (StrUtil.hasText(totalCountStr)) {
				totalCount = Integer.valueOf(totalCountStr);
			}

			// 生成数据
			List<CylaVanBid> bids = assemblyBids(data);
			// The page is built by hand from the condition's index and page size, the counted
			// total, and the page count MiscUtil derives from those two.
			_bidsRank = new LunaPage<CylaVanBid>(cd.getIndex(), MiscUtil.getPageCount(cd.getCountInPage(), totalCount),
					totalCount, cd.getCountInPage(), bids);
		}

		return _bidsRank;
	}

	/**
	 * 获取投资排行榜合计数据
	 * 
	 * @return
	 */
	public CylaVanBid getBidsRankSum() {
		if (_bidsRankSum == null) {
			// Uses the same filters as getBidsRank, but queryBidSumData yields overall totals
			// rather than per-user rows.
			CylaVanBidCondition cd = (CylaVanBidCondition) super.getPagingCondition(new CylaVanBidCondition());
			cd.inBorrowState(BorrowState.getSuccessStates());// 只查询成功的投标数据
			cd.gtEqUrlParamBeginDate();
			cd.ltEqUrlParamEndDate();
			cd.likeUserame(getUrlParamUname());
			cd.likeRealName(getUrlParamRname());
			cd.queryBidSumData();

			ICylaVanBidLogic bidLogic = getLogicService(ICylaVanBidLogic.class);
			List<Map<String, Object>> data = bidLogic.getDataMap(cd);

			// Only the first row is read, and get(0) throws if the query returns no rows.
			Map<String, Object> map = data.get(0);
			BigDecimal availableAmountTmp = DbUtil.getColumnValue(map, "availableAmount", BigDecimal.class);
			BigDecimal autoBidAmountTmp = DbUtil.getColumnValue(map, "autoBidAmount", BigDecimal.class);
			Integer bidCountTmp = DbUtil.getColumnValue(map, "bidCount", Integer.class);

			// Null sums, as when nothing matches, become zero, so the totals bid holds numbers in
			// all three fields.
			BigDecimal availableAmount = availableAmountTmp == null ? BigDecimal.valueOf(0.0) : availableAmountTmp;
			BigDecimal autoBidAmount = autoBidAmountTmp == null ? BigDecimal.valueOf(0.0) : autoBidAmountTmp;
			Integer bidCount = bidCountTmp == null ? 0 : bidCountTmp;

			_bidsRankSum = new CylaVanBid();
			_bidsRankSum.setAvailableAmount(availableAmount);
			_bidsRankSum.setAutoBidAmount(autoBidAmount);
			_bidsRankSum.setBidCount(bidCount);
		}

		return _bidsRankSum;
	}

	/**
	 * Copies each ranking row into a CylaVanBid. Unlike the totals, null column values stay null
	 * here.
	 */
	private List<CylaVanBid> assemblyBids(List<Map<String, Object>> data) {
		List<CylaVanBid> bids = new ArrayList<CylaVanBid>();

		for (Map<String, Object> map : data) {
			Long userId = DbUtil.getColumnValue(map, "userId", Long.class);
			BigDecimal availableAmount = DbUtil.getColumnValue(map, "availableAmount", BigDecimal.class);
			BigDecimal autoBidAmount = DbUtil.getColumnValue(map, "autoBidAmount", BigDecimal.class);
			Integer bidCount = DbUtil.getColumnValue(map, "bidCount", Integer.class);

			CylaVanBid bid = new CylaVanBid();
			bid.setUserId(userId);
			bid.setAvailableAmount(availableAmount);
			bid.setAutoBidAmount(autoBidAmount);
			bid.setBidCount(bidCount);
			bids.add(bid);
		}

		// 填充用户数据
		ICylaVanUserCacheLogic userCacheLogic = getLogicService(ICylaVanUserCacheLogic.class);
		// User data is filled for all assembled bids in one call after the loop.
		userCacheLogic.fillUsers(bids);

		return bids;
	}

	/**
	 * 获取指定日期投标
	 * 
	 * @param date
	 * @return
	 */
	public List<CylaVanBid> getBidsByDate(Date date) {
		if (_bidsByDate == null) {
			// The given moment is widened to the whole calendar day, so every bid created that day
			// falls in range.
			Date beginOfDate = DateUtil.getDayBegin(date);
			Date endOfDate = DateUtil.getDayEnd(date);

			// This condition skips getPagingCondition, so every matching bid of an investable
			// borrow type is returned, not one page.
			CylaVanBidCondition cd = new CylaVanBidCondition();
			cd.inBorrowType(BorrowType.getAvailableInvestTypes());
			cd.betweenCreatedDate(beginOfDate, endOfDate);

			ICylaVanBidLogic bidLogic = getLogicService(ICylaVanBidLogic.class);
			_bidsByDate = bidLogic.getItemsFromCache(cd);

			// 填充借款数据
			bidLogic.fillBorrows(_bidsByDate);
		}

		return _bidsByDate;
	}

}
