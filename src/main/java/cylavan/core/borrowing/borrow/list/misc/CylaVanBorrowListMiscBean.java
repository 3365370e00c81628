/*
 * Builds paged borrow listings for a web view. Each getter takes a condition from
 * getPagingCondition, adds its own filters and sort order, and fetches a page through the logic
 * service's getPageFromCache. The result is kept in a field, so later calls on the same
 * prototype-scoped instance reuse the first query. getSuccessBorrows also attaches repayment plans
 * to its items, and isHasPreBiddingBorrow is built on getPreBiddingBorrows.
 */
package cylavan.core.borrowing.borrow.list.misc;

import luna.data.condition.page.LunaPage;
import luna.util.Const;

import cylavan.core.borrowing.borrow.BorrowType;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.CylaVanBorrowCondition;
import cylavan.core.borrowing.plan.repayment.ICylaVanRepaymentPlanLogic;
import cylavan.core.user.WebBeanUserSupportCylaVanDefault;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 散标列表组件
 *
 */
@Scope("prototype")
@Controller("cylaVanBorrowListMiscBean")
public class CylaVanBorrowListMiscBean
		extends
		WebBeanUserSupportCylaVanDefault<CylaVanBorrow, ICylaVanBorrowListMiscLogic, CylaVanBorrowCondition> {
	/**
	 * Each of these four fields stays null until its getter first runs. After that, the getter
	 * returns the stored page without querying again.
	 */
	private LunaPage<CylaVanBorrow> _allBorrows;
	private LunaPage<CylaVanBorrow> _successBorrows;
	private LunaPage<CylaVanBorrow> _userBorrows;
	private LunaPage<CylaVanBorrow> _preBiddingBorrows;

	/**
	 * 即将开标的散标
	 */
	public LunaPage<CylaVanBorrow> getPreBiddingBorrows() {
		if (_preBiddingBorrows == null) {
			CylaVanBorrowCondition cd = getPagingCondition();
			cd.queryPreAuthAndBidPendingBorrows();
			cd.orderByDescCreatedDate();
			_preBiddingBorrows = getLogicService().getPageFromCache(cd);
		}
		return _preBiddingBorrows;
	}

	/**
	 * 用户的散标列表
	 */
	public LunaPage<CylaVanBorrow> getUserBorrows() {
		if (_userBorrows == null) {
			CylaVanBorrowCondition cd = getPagingCondition();
			cd.eqUserId(getLoginUser().getId());
			cd.orderByDescCreatedDate();
			_userBorrows = getLogicService().getPageFromCache(cd);
		}
		return _userBorrows;
	}

	/**
	 * 投资完成之后的散标列表
	 */
	public LunaPage<CylaVanBorrow> getSuccessBorrows() {
		if (_successBorrows == null) {
			CylaVanBorrowCondition cd = getPagingCondition();
			cd.querySuccessBorrows();
			// Sets the page size to eight items, whatever size the paging condition supplied.
			cd.setCountInPage(8);
			cd.orderByDescSuccessDate();
			_successBorrows = getLogicService().getPageFromCache(cd);
			// fill plan
			ICylaVanRepaymentPlanLogic repaymentPlanLogic = getLogicService(ICylaVanRepaymentPlanLogic.class);
			// Repayment plans are filled only on the first call, right after the query, so the
			// stored page already carries them on later calls.
			repaymentPlanLogic.fillRepayPlans(_successBorrows.getItems());
		}
		return _successBorrows;
	}

	/**
	 * 全部散标列表
	 */
	public LunaPage<CylaVanBorrow> getAllBorrows() {
		if (_allBorrows == null) {
			CylaVanBorrowCondition cd = getPagingCondition();
			// A ptype of -77 selects successful borrows sorted by success date, and -88 selects
			// unsuccessful ones. Any other value keeps the url type filters and sorts by creation
			// date.
			Integer ptype = getRequestEnv().getParamInt("ptype");
			if (ptype == -77) {
				// 成功标
				cd.getUrlParamTypes().clear();
				cd.setUrlParamDateColumn("successDateLong");
				cd.querySuccessBorrows();
				cd.orderByDescSuccessDate();
			} else if (ptype == -88) {
				// 流标
				cd.getUrlParamTypes().clear();
				cd.queryUnSuccessBorrows();
				cd.orderByDescCreatedDate();
			} else {
				cd.orderByDescCreatedDate();
			}
			Integer btype = getRequestEnv().getParamInt("btype");
			// The borrow type filter is added only when btype differs from Const.INT_NONE; the
			// number is mapped to a BorrowType through getEnum.
			if (!Const.INT_NONE.equals(btype)) {
				cd.eqBorrowType(BorrowType.UNDEFINED.getEnum(btype));
			}
			cd.queryAllDataWhenNoCondtion();
			cd.likeRealName(getUrlParamRname());
			cd.likeUserame(getUrlParamUname());
			cd.eqReference1(getRequestEnv().getParamLong("rf1"));
			cd.eqInterestCalculationType(getRequestEnv().getParamInt("ict"));
			_allBorrows = getLogicService().getPageFromCache(cd);
		}
		return _allBorrows;
	}

	/**
	 * 是否有即将开标的散标
	 */
	public boolean isHasPreBiddingBorrow() {
		// Runs or reuses getPreBiddingBorrows and returns true only when that page reports a total
		// count above zero.
		if (getPreBiddingBorrows().getTotalCount() > 0) {
			return true;
		} else {
			return false;
		}
	}

}
