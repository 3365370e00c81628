/*
 * Backs the borrow contract page for one request. It reads the encrypted bidder id from the "uid"
 * parameter and the borrow id from "brid", then resolves the bidder through the user cache. It
 * loads that bidder's receipt plans for the borrow in ascending expire-date order. The view check,
 * the date and money summary strings and the borrow are each computed on first use and kept in
 * instance fields. Prototype scope gives each lookup of the bean its own copy of these fields, and
 * the summary getters share one initializer that fills every summary field in a single pass.
 */
package cylavan.core.borrowing.borrow.contract;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import luna.util.DateUtil;
import luna.util.MiscUtil;

import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.plan.receipt.ICylaVanReceiptPlanLogic;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlanCondition;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlanWrapper;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.WebBeanUserSupportCylaVanDefaultNoEntity;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@SuppressWarnings("serial")
@Scope("prototype")
@Controller(value = "cylaVanBorrowContractBean")
public class CylaVanBorrowContractBean extends WebBeanUserSupportCylaVanDefaultNoEntity {
	private CylaVanBorrow					_userReceipt4BorrowBorrow;
	private List<CylaVanReceiptPlan>		_userReceipt4Borrow;
	/**
	 * Display strings filled together by initUserHasReceipt4BorrowData; they stay null while the
	 * bidder has no receipt plans for the borrow.
	 */
	private String							_userHasReceipt4BorrowMinExpireDateD, _userHasReceipt4BorrowMaxExpireDateD, _userHasReceipt4BorrowTotalAmountD, _userHasReceipt4BorrowTotalCapitalD, _userHasReceipt4BorrowTotalInterestD;
	private Integer							_userHasReceipt4BorrowMonthExpireDateD;
	private CylaVanUser						_bidder;
	/**
	 * Boxed so that null means the check has not been evaluated yet.
	 */
	private Boolean							_canViewContract;

	public CylaVanUser getBidder() {
		if (_bidder == null) {
			ICylaVanUserCacheLogic userCacheLogic = getLogicService(ICylaVanUserCacheLogic.class);
			// The uid parameter carries an encrypted id, which MiscUtil.getDecriptLong turns into
			// the user id used for the cache lookup.
			Long encriptId = getRequestEnv().getParamLong("uid");
			Long userId = MiscUtil.getDecriptLong(encriptId);
			_bidder = userCacheLogic.getValueFromCache(userId);
		}
		return _bidder;
	}

	public boolean isCanViewContract() {
		if (_canViewContract == null) {
			ICylaVanBorrowContractLogic borrowContractLogic = getLogicService(ICylaVanBorrowContractLogic.class);
			// Both conditions must hold, and short-circuit order means the receipt plans are only
			// queried once the logic allows this bidder and login user.
			_canViewContract = borrowContractLogic.isCanViewContract(getBidder(), getLoginUser()) && isUserHasReceipt4Borrow();
		}
		return _canViewContract;
	}

	private void initUserHasReceipt4BorrowData() {
		// The minimum-date string marks the whole set as filled, since all six summary fields are
		// written together.
		if (_userHasReceipt4BorrowMinExpireDateD == null) {
			List<CylaVanReceiptPlan> receiptPlans = getUserReceipt4Borrow();
			if (!receiptPlans.isEmpty()) {
				// The list is sorted by ascending expire date, so the span starts at the first
				// plan's created date and ends at the last plan's expire date.
				Date minDate = receiptPlans.get(0).getCreatedDate();
				Date maxDate = receiptPlans.get(receiptPlans.size() - 1).getExpireDate();
				BigDecimal totalAmount = BigDecimal.ZERO, totalCapital = BigDecimal.ZERO, totalInterest = BigDecimal.ZERO;
				// Example: plans with capital 100 and 200 and calculated interest 6 and 9 give
				// total capital 300 and total interest 15; the total amount instead sums each
				// wrapper's capital-interest value.
				for (CylaVanReceiptPlan p : receiptPlans) {
					CylaVanReceiptPlanWrapper wrapper = (CylaVanReceiptPlanWrapper) p.getEntityWrapper();
					totalAmount = totalAmount.add(wrapper.getCapitalInterest());
					totalCapital = totalCapital.add(p.getCapital());
					totalInterest = totalInterest.add(p.getInterestCalculated());
				}
				_userHasReceipt4BorrowMinExpireDateD = DateUtil.getDateYearMonthDay(minDate);
				_userHasReceipt4BorrowMaxExpireDateD = DateUtil.getDateYearMonthDay(maxDate);
				// Holds DateUtil.getDay of the first plan's created date, not of an expire date.
				_userHasReceipt4BorrowMonthExpireDateD = DateUtil.getDay(minDate);
				_userHasReceipt4BorrowTotalAmountD = MiscUtil.getMoneyFormat(totalAmount);
				_userHasReceipt4BorrowTotalCapitalD = MiscUtil.getMoneyFormat(totalCapital);
				_userHasReceipt4BorrowTotalInterestD = MiscUtil.getMoneyFormat(totalInterest);
			}
		}
	}

	public String getUserHasReceipt4BorrowTotalInterestD() {
		if (_userHasReceipt4BorrowTotalInterestD == null) {
			initUserHasReceipt4BorrowData();
		}
		return _userHasReceipt4BorrowTotalInterestD;
	}

	public String getUserHasReceipt4BorrowTotalCapitalD() {
		if (_userHasReceipt4BorrowTotalCapitalD == null) {
			initUserHasReceipt4BorrowData();
		}
		return _userHasReceipt4BorrowTotalCapitalD;
	}

	public String getUserHasReceipt4BorrowTotalAmountD() {
		if (_userHasReceipt4BorrowTotalAmountD == null) {
			initUserHasReceipt4BorrowData();
		}
		return _userHasReceipt4BorrowTotalAmountD;
	}

	public String getUserHasReceipt4BorrowMinExpireDateD() {
		if (_userHasReceipt4BorrowMinExpireDateD == null) {
			initUserHasReceipt4BorrowData();
		}
		return _userHasReceipt4BorrowMinExpireDateD;
	}

	public String getUserHasReceipt4BorrowMaxExpireDateD() {
		if (_userHasReceipt4BorrowMaxExpireDateD == null) {
			initUserHasReceipt4BorrowData();
		}
		return _userHasReceipt4BorrowMaxExpireDateD;
	}

	public int getUserHasReceipt4BorrowMonthExpireDateD() {
		if (_userHasReceipt4BorrowMonthExpireDateD == null) {
			initUserHasReceipt4BorrowData();
		}
		return _userHasReceipt4BorrowMonthExpireDateD;
	}

	public boolean isUserHasReceipt4Borrow() {
		return !getUserReceipt4Borrow().isEmpty();
	}

	public List<CylaVanReceiptPlan> getUserReceipt4Borrow() {
		// The query only runs once a bidder is resolved; with no bidder the field stays null and
		// the query is tried again on the next call.
		if (_userReceipt4Borrow == null && getBidder() != null) {
			Long borrowId = getRequestEnv().getParamLong("brid");
			CylaVanReceiptPlanCondition cd = new CylaVanReceiptPlanCondition();
			cd.eqUserId(getBidder().getCylaVanUserId());
			cd.eqBorrowId(borrowId);
			cd.orderByAscExpireDate();
			ICylaVanReceiptPlanLogic logic = getLogicService(ICylaVanReceiptPlanLogic.class);
			_userReceipt4Borrow = logic.getItemsFromCache(cd);
		}
		return _userReceipt4Borrow;
	}

	public CylaVanBorrow getUserReceipt4BorrowBorrow() {
		// Loaded by brid alone, without reference to the bidder.
		if (_userReceipt4BorrowBorrow == null) {
			Long borrowId = getRequestEnv().getParamLong("brid");
			ICylaVanBorrowLogic logic = getLogicService(ICylaVanBorrowLogic.class);
			_userReceipt4BorrowBorrow = logic.getValueFromCache(borrowId);
		}
		return _userReceipt4BorrowBorrow;
	}

}
