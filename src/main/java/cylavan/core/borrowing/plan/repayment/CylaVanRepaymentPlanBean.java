/*
 * Handles a web request to repay one repayment plan. repay reads the planId and repayAmount
 * parameters and runs checks in a fixed order: the plan exists and is not done, the caller may act
 * on it, and the amount is valid and covered. Each failed check sets its own notify key and
 * returns a redirect. Only when every check passes does it send REPAY to the repayment-plan state
 * logic and report repayOK.
 */
package cylavan.core.borrowing.plan.repayment;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import luna.util.StrUtil;

import cylavan.core.borrowing.plan.repayment.state.ICylaVanRepaymentPlanStateLogic;
import cylavan.core.fund.account.all.ICylaVanAccountAllLogic;
import cylavan.core.user.WebBeanUserSupportCylaVanDefault;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanRepaymentPlanBean")
public class CylaVanRepaymentPlanBean extends
		WebBeanUserSupportCylaVanDefault<CylaVanRepaymentPlan, ICylaVanRepaymentPlanLogic, CylaVanRepaymentPlanCondition> {

	public static final String PARAM_REPAY_AMOUNT = "repayAmount";
	public static final String PARAM_PLAN_ID = "planId";

	public static final String NOTIFY_REPAY_AMOUNT_ERROR = "repayAmountError";
	public static final String NOTIFY_NOT_ENOUGH_AVAILABLE_AMOUNT = "notEnoughAvailableAmount";
	public static final String NOTIFY_NO_PLAN = "noPlan";
	public static final String NOTIFY_REPAY_OK = "repayOK";

	@SuppressWarnings("unchecked")
	public String repay() {
		Long planId = getParamLong(PARAM_PLAN_ID);
		String repayAmountStr = getParam(PARAM_REPAY_AMOUNT);
		// This check runs before getEntity because it is what guarantees that plan is non-null for
		// checkAuth and checkRepayAmount, which both dereference it.
		if (!checkPlanId(planId)) {
			return redirect();
		}

		CylaVanRepaymentPlan plan = getEntity(planId);
		if (!checkAuth(plan)) {
			return redirect();
		}
		if (!checkRepayAmount(repayAmountStr, plan)) {
			return redirect();
		}
		
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("currentUser", getLoginUser());
		// The string was already parsed and compared in checkRepayAmount, so this BigDecimal
		// equals the plan's total due.
		args.put("repayAmount",
				new BigDecimal(repayAmountStr));
		ICylaVanRepaymentPlanStateLogic stateLogic = getLogicService(ICylaVanRepaymentPlanStateLogic.class);
		stateLogic.handle(plan, RepaymentPlanAction.REPAY, args,
				getCurrentTime());
		setNotify(NOTIFY_REPAY_OK);
		return redirect();
	}

	/**
	 * The plan owner always passes. Any other logged-in user needs the R_REPAY_BORROW permission.
	 */
	private boolean checkAuth(CylaVanRepaymentPlan plan) {
		if (getLoginUser().getId().equals(plan.getUserId())) {
			return true;
		}
		return checkAuth("R_REPAY_BORROW");
	}

	private boolean checkRepayAmount(String repayAmountStr,
			CylaVanRepaymentPlan plan) {
		if (!StrUtil.isDouble(repayAmountStr)) {
			setNotify(NOTIFY_REPAY_AMOUNT_ERROR);
			return false;
		}

		CylaVanRepaymentPlanWrapper planWrapper = (CylaVanRepaymentPlanWrapper) plan.getEntityWrapper();
		BigDecimal repayAmount = new BigDecimal(repayAmountStr);
		// Only the exact total of capital, interest and late fee is accepted, so partial and
		// over-payments are refused. compareTo ignores scale, so "100.5" and "100.50" both match a
		// due total of 100.50.
		if (repayAmount.compareTo(planWrapper.getCapitalInterestLateFee()) != 0) {
			setNotify(NOTIFY_REPAY_AMOUNT_ERROR);
			return false;
		}

		ICylaVanAccountAllLogic accountAllLogic = getLogicService(ICylaVanAccountAllLogic.class);
		// The balance checked belongs to the plan's owner, not the logged-in user, which matters
		// when a permitted user repays someone else's plan.
		BigDecimal availableAmount = accountAllLogic
				.getUserAvailableAmountExculdeExperience(plan.getUserId());
		if (repayAmount.compareTo(availableAmount) > 0) {
			setNotify(NOTIFY_NOT_ENOUGH_AVAILABLE_AMOUNT);
			return false;
		}

		return true;
	}

	/**
	 * A missing plan and a plan that is already done both give the same noPlan notification.
	 */
	private boolean checkPlanId(Long planId) {
		CylaVanRepaymentPlan plan = getEntity(planId);
		if (plan != null) {
			CylaVanRepaymentPlanWrapper wrapper = (CylaVanRepaymentPlanWrapper) plan.getEntityWrapper();
			if (wrapper.isNotDoneYet()) {
				return true;
			}
		}
		setNotify(NOTIFY_NO_PLAN);
		return false;
	}
}
