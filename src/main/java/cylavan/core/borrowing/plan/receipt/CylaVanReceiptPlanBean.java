/*
 * Prototype-scoped web bean that serves the logged-in user's receipt plans to pages.
 * getUserReceiptPlans builds a paged query filtered by user and by the request's state parameter.
 * The latest-receipt getters share initLatestReceiptData, which finds the earliest unsettled plan
 * and adds up all unsettled plans expiring that same day. Results are cached in fields for the
 * life of one bean instance.
 */
package cylavan.core.borrowing.plan.receipt;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import luna.data.condition.page.LunaPage;
import luna.util.DateUtil;
import luna.util.MiscUtil;

import cylavan.core.borrowing.plan.repayment.RepaymentState;
import cylavan.core.user.WebBeanUserSupportCylaVanDefault;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanReceiptPlanBean")
public class CylaVanReceiptPlanBean extends
		WebBeanUserSupportCylaVanDefault<CylaVanReceiptPlan, ICylaVanReceiptPlanLogic, CylaVanReceiptPlanCondition> {

	/**
	 * These fields cache query results for this bean instance, which is created anew because of
	 * the prototype scope.
	 */
	private LunaPage<CylaVanReceiptPlan> _userReceiptPlans;
	private Date _latestReceiptDate;
	private BigDecimal _latestReceiptAmount;
	private Boolean _hasLatestReceipt;


	public LunaPage<CylaVanReceiptPlan> getUserReceiptPlans() {
		// The page is built once per instance; later calls return the cached result.
		if (_userReceiptPlans == null) {
			CylaVanReceiptPlanCondition cd = (CylaVanReceiptPlanCondition) super
					.getPagingCondition(new CylaVanReceiptPlanCondition());
			cd.eqUserId(getLoginUser().getId());
			cd.orderByAscExpireDate();

			int state = getRequestEnv().getParamInt("state");
			// -88: all unsettled plans (normal or expired)
			if (state == -88) {

				cd.inRepaymentState(RepaymentState.NORMAL, RepaymentState.EXPIRE);
			} else {
				// Any other state is mapped through RepaymentState, and a value with no match adds
				// no state filter.
				RepaymentState repaymentState = RepaymentState.UNDEFINED.getEnum(state);
				if (repaymentState != RepaymentState.UNDEFINED)
					cd.eqRepaymentState(repaymentState);
			}

			_userReceiptPlans = getLogicService().getPageFromCache(cd);
		}
		return _userReceiptPlans;
	}


	public boolean isHasLatestReceipt() {
		// The flag is cached, but initLatestReceiptData runs its query again on every call that
		// finds no plan, since the amount stays null then.
		if (_hasLatestReceipt == null) {

			initLatestReceiptData();
			// True only when an unsettled plan was found; a found plan whose total sums to 0 still
			// counts.
			_hasLatestReceipt = _latestReceiptAmount != null ? true : false;
		}
		return _hasLatestReceipt;
	}


	public BigDecimal getLatestReceiptAmount() {
		initLatestReceiptData();
		return _latestReceiptAmount;
	}


	public String getLatestReceiptAmountD() {
		return MiscUtil.getMoneyFormat(getLatestReceiptAmount());
	}


	public Date getLatestReceiptDate() {
		initLatestReceiptData();
		return _latestReceiptDate;
	}


	public String getLatestReceiptDateMmDd() {
		return DateUtil.getDateString(getLatestReceiptDate(), "MM月dd日");
	}


	private void initLatestReceiptData() {
		// A null amount means nothing has been loaded yet, so a found plan is queried only once.
		if (_latestReceiptAmount == null) {
			CylaVanReceiptPlanCondition cd = new CylaVanReceiptPlanCondition();
			cd.eqUserId(getLoginUser().getCylaVanUserId());
			cd.inRepaymentState(RepaymentState.NORMAL, RepaymentState.EXPIRE);
			cd.orderByAscExpireDate();

			ICylaVanReceiptPlanLogic planLogic = getLogicService(ICylaVanReceiptPlanLogic.class);
			// Ordered by ascending expiry date, so this should be the next plan to fall due.
			CylaVanReceiptPlan plan = planLogic.getEntity(cd);
			if (plan != null) {
				// Widening to the whole calendar day collects every unsettled plan due that day;
				// for example, plans of 100.00 and 50.00 due the same day give 150.00.
				Date dayBegin = DateUtil.getDayBegin(plan.getExpireDate());
				Date dayEnd = DateUtil.getDayEnd(plan.getExpireDate());

				cd = new CylaVanReceiptPlanCondition();
				cd.eqUserId(getLoginUser().getCylaVanUserId());
				cd.inRepaymentState(RepaymentState.NORMAL, RepaymentState.EXPIRE);
				cd.betweenExpireDate(dayBegin, dayEnd);
				List<CylaVanReceiptPlan> plans = planLogic.getItemsFromCache(cd);

				BigDecimal latestReceipt = BigDecimal.ZERO;
				for (CylaVanReceiptPlan p : plans) {
					// The cast relies on the CylaVanReceiptPlan constructor always setting a
					// CylaVanReceiptPlanWrapper.
					CylaVanReceiptPlanWrapper w = (CylaVanReceiptPlanWrapper) p.getEntityWrapper();
					latestReceipt = latestReceipt.add(w.getCapitalInterest());
				}
				_latestReceiptDate = plan.getExpireDate();
				_latestReceiptAmount = latestReceipt;
			}
		}
	}
}
