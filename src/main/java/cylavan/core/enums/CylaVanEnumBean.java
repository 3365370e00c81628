/*
 * Spring bean that extends LunaEnumBean with more enum classes and named filter lists of
 * value/caption items. Prototype scope gives each lookup a new instance, so the constructor
 * rebuilds every list each time. The constructor adds five enum classes to getEnumClasses, then
 * puts five lists into getEnums, each under one of the FILTER_TYPE constants.
 */
package cylavan.core.enums;

import java.util.ArrayList;
import java.util.List;

import luna.core.bizz.auditing.AuditState;
import luna.core.bizz.sys.enums.LunaEnumBean;
import luna.util.ArrayUtil;
import luna.util.IValueCaption;

import cylavan.core.borrowing.borrow.BorrowType;
import cylavan.core.borrowing.calculator.InterestCalculationType;
import cylavan.core.fund.account.AccountAmountType;
import cylavan.core.fund.recharge.online.RechargeOnlineState;
import cylavan.core.fund.tally.FundTallyType;
import cylavan.core.fund.withdraw.WithdrawState;
import cylavan.core.user.CylaVanUserState;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanEnumBean")
public class CylaVanEnumBean extends LunaEnumBean {

	/**
	 * These keys are where the filter lists are stored in getEnums.
	 */
	public static final String FILTER_TYPE_RECHARGE_OFFLINE 	= "filterTypeRechargeOffline";
	public static final String FILTER_TYPE_FUND_TALLY 			= "filterTypeFundTally";
	public static final String FILTER_TYPE_BORROWER				= "filterTypeBorrower";
	public static final String FILTER_TYPE_RECHARGE_ONLINE		= "filterTypeRechargeOnline";
	public static final String FILTER_TYPE_WITHDRAW				= "filterTypeWithdraw";



	public CylaVanEnumBean() {		

		// WithdrawState, AuditState and CylaVanUserState are not added here; their values appear
		// only in the filter lists below.
		getEnumClasses().add(RechargeOnlineState.class);
		getEnumClasses().add(FundTallyType.class);
		getEnumClasses().add(AccountAmountType.class);
		getEnumClasses().add(BorrowType.class);
		getEnumClasses().add(InterestCalculationType.class);

		addRechargeOfflineStateFilterTypes();
		addFundTallyFilterTypes();
		addBorrowerTypes();
		addRechargeOnlineStateFilterTypes();
		addWithdrawStateFilterTypes();
	}

	private void addWithdrawStateFilterTypes() {
		// Six WithdrawState values are put under FILTER_TYPE_WITHDRAW.
		List<IValueCaption> types = ArrayUtil.toList(
			WithdrawState.AUDITING, 
			WithdrawState.REJECTED, 
			WithdrawState.TRANSFERING, 
			WithdrawState.TRANSFERED,
			WithdrawState.FAIDED,
			WithdrawState.UNDO
		);
		getEnums().put(FILTER_TYPE_WITHDRAW, types);
	}

	private void addRechargeOnlineStateFilterTypes() {
		List<IValueCaption> types = ArrayUtil.toList(
			RechargeOnlineState.PAY_PENDING, 
			RechargeOnlineState.PAY_FAILED, 
			RechargeOnlineState.PAY_OK, 
			RechargeOnlineState.PAY_RECHARGE_PENDING, 
			RechargeOnlineState.PAY_RECHARGE_TASK,
			RechargeOnlineState.PAY_RECHARGE_MADEUP
		);
		getEnums().put(FILTER_TYPE_RECHARGE_ONLINE, types);
	}

	private void addRechargeOfflineStateFilterTypes() {

		// This list mixes AuditState values, in the order given, for offline recharge filtering.
		List<IValueCaption> types = ArrayUtil.toList(
			AuditState.AUDITING, 
			AuditState.REJECT, 
			AuditState.RECHARGE_OFFLINE_PENDING, 
			AuditState.RECHARGE_OFFLINE_COMPLETE
		);
		getEnums().put(FILTER_TYPE_RECHARGE_OFFLINE, types);
	}

	private void addFundTallyFilterTypes() {		

		List<IValueCaption> types = new ArrayList<IValueCaption>();
		// UNDEFINED serves only to reach the income and outcome type lists. Incomes come first,
		// and a type found in both lists appears twice, because ArrayList keeps duplicates.
		types.addAll(FundTallyType.UNDEFINED.getIncomeTypes());
		types.addAll(FundTallyType.UNDEFINED.getOutcomeTypes());

		getEnums().put(FILTER_TYPE_FUND_TALLY, types);
	}

	private void addBorrowerTypes() {

		// Two CylaVanUserState values, common and system borrower, make up the borrower filter.
		List<IValueCaption> types = ArrayUtil.toList(
													CylaVanUserState.isCommonBorrower, 				
													CylaVanUserState.isSystemBorrower 			
													);

		getEnums().put(FILTER_TYPE_BORROWER, types);
	}

}
