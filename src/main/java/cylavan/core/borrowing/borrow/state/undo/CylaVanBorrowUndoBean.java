/*
 * Cancels a borrow for an ordinary user. undoBorrow reads the borrow id from the "brid" request
 * parameter, then checks the R_UNDO_BORROW permission and that the borrow is still open for bids.
 * Only when both pass does it apply the UNDO state transition, set the success notice and rebuild
 * the borrow's static page, in that order; it always ends in a redirect.
 */
package cylavan.core.borrowing.borrow.state.undo;

import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.sys.sitestatic.ILunaSiteStaticLogic;

import cylavan.core.borrowing.borrow.BorrowAction;
import cylavan.core.borrowing.borrow.BorrowState;
import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.CylaVanBorrowBaseBean;
import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.password.TradePasswordChecker;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 普通用户: <br>
 * 取消借款标<br>
 * <br>
 */
@Controller("cylaVanBorrowUndoBean")
@Scope("prototype")
public class CylaVanBorrowUndoBean extends CylaVanBorrowBaseBean {
	/**
	 * Notice keys this bean passes to setNotify for the page to show.
	 */
	public static final String NOTIFY_UNDO_BORROW_OK = "undoBorrowOK";
	public static final String NOTIFY_UNDO_NOT_BIDDING_OR_PENDING = "undoNotBiddingOrPending";

	/**
	 * Uses a new TradePasswordChecker on each call as this bean's safe-password checker.
	 */
	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		return new TradePasswordChecker();
	}

	@Override
	public ICylaVanUserLogic getUserLogic() {
		return getLogicService(ICylaVanUserLogic.class);
	}

	private ICylaVanBorrowLogic getBorrowLogic() {
		return getLogicService(ICylaVanBorrowLogic.class);
	}

	/**
	 * 取消借款标
	 * 
	 * @return
	 */
	public String undoBorrow() {
		Long borrowId = getParamLong("brid");
		// The && stops early, so the borrow is loaded and checked only after the permission check
		// passes, and each failing check leaves its own notice.
		if (checkAuth("R_UNDO_BORROW") && checkBorrow4Undo(borrowId)) {
			// The empty string is passed as the extra argument of the transition.
			handleBorrowStateTransform(borrowId, BorrowAction.UNDO, "");
			setNotify(NOTIFY_UNDO_BORROW_OK);
			// Runs only after the transition so the regenerated page shows the cancelled state;
			// its boolean result is ignored.
			refreshStaticSite(borrowId);	// 生成静态站点页面
		}
		return redirect();
	}

	private boolean refreshStaticSite(Long borrowId) {
		ILunaSiteStaticLogic siteStaticLogic = getLogicService(ILunaSiteStaticLogic.class);
		return siteStaticLogic.makeStaticSite(borrowId, CylaVanBorrow.class, null);
	}

	/**
	 * Returns false with notice "noBorrow" when the id matches no borrow, and false with the
	 * not-bidding notice unless the state is BID_PENDING or BIDDING; a borrow in any other state
	 * cannot be cancelled.
	 */
	private boolean checkBorrow4Undo(Long borrowId) {
		CylaVanBorrow borrow = getBorrowLogic().getEntity(borrowId);
		if (borrow == null) {
			setNotify("noBorrow");
			return false;
		}

		if (borrow.getBorrowState() != BorrowState.BID_PENDING && borrow.getBorrowState() != BorrowState.BIDDING) {
			setNotify(NOTIFY_UNDO_NOT_BIDDING_OR_PENDING);
			return false;
		}
		return true;
	}
}
