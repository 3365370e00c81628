/*
 * Lists the bids on the one borrow named by the "brid" request parameter: a cached page of 50,
 * newest created first, and the full list ordered by latest bid time. The count and has-bids
 * checks read the page's total count, so their first call runs the page query and later calls
 * share its result.
 */
package cylavan.core.borrowing.bid.list;

import java.util.List;

import luna.data.condition.page.LunaPage;

import cylavan.core.borrowing.bid.ICylaVanBidLogic;
import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.borrowing.bid.CylaVanBidCondition;
import cylavan.core.user.WebBeanUserSupportCylaVanDefaultNoEntity;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 投标列表Bean
 */
@Scope("prototype")
@Controller("cylaVanBidListBorrowBiddingBean")
public class CylaVanBidListBorrowBiddingBean extends WebBeanUserSupportCylaVanDefaultNoEntity {
	private static final int _bidCountInPage = 50;// 每页显示的投标数量

	/** 当前借款的投标数据 */
	private LunaPage<CylaVanBid> _borrowBids;

	/** 当前借款的所有投标数据 */
	private List<CylaVanBid> _borrowBidsAll;

	/**
	 * 当前借款是否有投标
	 * 
	 * @return
	 */
	public boolean isBorrowHasBids() {
		// The total count covers every bid on the borrow, not just the 50 on the current page.
		if (getBorrowBidsCount() > 0) {
			return true;
		}

		return false;
	}

	/**
	 * 获取当前借款的投标数量
	 * 
	 * @return
	 */
	public int getBorrowBidsCount() {
		return getBorrowBids().getTotalCount();
	}

	/**
	 * 获取当前借款的投标数据
	 * 
	 * @return
	 */
	public LunaPage<CylaVanBid> getBorrowBids() {
		if (_borrowBids == null) {
			// The ID is used as read, with no check against Const.LONG_NONE.
			Long borrowId = getRequestEnv().getParamLong("brid");

			CylaVanBidCondition cd = (CylaVanBidCondition) super.getPagingCondition(new CylaVanBidCondition());
			cd.eqBorrowId(borrowId);
			// Setting the page size after getPagingCondition overrides any size that call applied.
			cd.setCountInPage(_bidCountInPage);
			cd.orderByDescCreatedDate();

			ICylaVanBidLogic bidLogic = getLogicService(ICylaVanBidLogic.class);
			_borrowBids = bidLogic.getPageFromCache(cd);
		}

		return _borrowBids;
	}

	/**
	 * 获取当前借款的所有投标数据
	 * 
	 * @return
	 */
	public List<CylaVanBid> getBorrowBidsAll() {
		if (_borrowBidsAll == null) {
			Long borrowId = getRequestEnv().getParamLong("brid");

			// Without a paging condition, every bid on the borrow is loaded at once.
			CylaVanBidCondition cd = new CylaVanBidCondition();
			cd.eqBorrowId(borrowId);
			cd.orderByDescLastestBidTime();

			ICylaVanBidLogic bidLogic = getLogicService(ICylaVanBidLogic.class);
			_borrowBidsAll = bidLogic.getItemsFromCache(cd);
		}

		return _borrowBidsAll;
	}

}
