/*
 * Loads the logged-in user's receipt plans as cached pages for the web views. Each public getter
 * fills its field once from the logic service and then keeps returning it, and prototype scope
 * gives each bean lookup its own copy of those fields. The full list shows 15 plans per page with
 * sum columns, a user-name filter and the request's "ptype" type filter. The home list shows 3
 * plans with borrow state 1. Both lists are ordered by ascending expire date.
 */
package cylavan.core.borrowing.plan.receipt.list;

import luna.data.condition.page.LunaPage;

import cylavan.core.borrowing.plan.receipt.ICylaVanReceiptPlanLogic;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlanCondition;
import cylavan.core.user.WebBeanUserSupportCylaVanDefaultNoEntity;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanReceiptPlanListBean")
public class CylaVanReceiptPlanListBean extends WebBeanUserSupportCylaVanDefaultNoEntity {
	
	/**
	 * When "ptype" equals one of these values, the URL type filter is replaced by the transferring
	 * or transferred query.
	 */
	public static final int TRANSFERRING_TYPE_VALUE = 7788;
	public static final int TRANSFERRED_TYPE_VALUE = 7789;
	
	/**
	 * Calls getUserReceiptPlans, so asking this loads the full list if it is not loaded yet; true
	 * only when its total count is above zero.
	 */
	public boolean isUserHasReceiptPlan(){
		if(getUserReceiptPlans().getTotalCount()>0){
			return true;
		}
		return false;
	}
	
	private LunaPage<CylaVanReceiptPlan> _userReceiptPlans;
	public LunaPage<CylaVanReceiptPlan> getUserReceiptPlans() {
		// Both list fields are built once per bean instance, so later calls in the same instance
		// ignore any change to the request.
		if(_userReceiptPlans==null){
			_userReceiptPlans=getUserReceiptPlans(getLoginUser().getId(),15);
		}
		return _userReceiptPlans;
	}
	
	private LunaPage<CylaVanReceiptPlan> _receiptPlans4Home;
	public LunaPage<CylaVanReceiptPlan> getUserReceiptPlansLast3() {
		if(_receiptPlans4Home==null){
			_receiptPlans4Home=getUserReceiptPlans4Home(getLoginUser().getId(),3);
		}
		return _receiptPlans4Home;
	}
	
	private LunaPage<CylaVanReceiptPlan> getUserReceiptPlans4Home(Long userId,int countInPage) {
		CylaVanReceiptPlanCondition cd = (CylaVanReceiptPlanCondition) getPagingCondition(new CylaVanReceiptPlanCondition());
		cd.setCountInPage(countInPage);
		cd.eqUserId(userId);
		cd.eqBorrowState(1);
		cd.orderByAscExpireDate();
		ICylaVanReceiptPlanLogic logic = getLogicService(ICylaVanReceiptPlanLogic.class);
		return logic.getPageFromCache(cd);
	}

	private LunaPage<CylaVanReceiptPlan> getUserReceiptPlans(Long userId,int countInPage) {
		int type = getRequestEnv().getParamInt("ptype"); 
		
		CylaVanReceiptPlanCondition cd = (CylaVanReceiptPlanCondition) getPagingCondition(new CylaVanReceiptPlanCondition());
		cd.setCountInPage(countInPage);
		// Sums capital, interest and lateFee, then a calculated sum of those three fields; the
		// numbers are passed through as given.
		cd.addSumField("capital", 3);
		cd.addSumField("interest", 4);
		cd.addSumField("lateFee", 5);
		cd.addCalculateSumField(2, "capital", "interest", "lateFee");
		cd.eqUserId(userId);
		cd.setUrlParamDateColumn("expireDateLong");
		
		//将数据库中的 int 作为 url参数 type 传入进来
		cd.setUrlParamTypeColumn("stateInt"); 

		cd.likeUserame(getUrlParamUname(), "borrowerId");
		
		// Empties the URL type list before applying the transfer query, so a ptype of 7788 or 7789
		// is not also matched against stateInt.
		if(type == TRANSFERRING_TYPE_VALUE) {
			cd.getUrlParamTypes().clear();
			cd.queryTransferring();
		}else if(type == TRANSFERRED_TYPE_VALUE) {
			cd.getUrlParamTypes().clear();
			cd.queryTransferred();
		}
		
		cd.orderByAscExpireDate();
		ICylaVanReceiptPlanLogic logic = getLogicService(ICylaVanReceiptPlanLogic.class);
		return logic.getPageFromCache(cd);
	}
	
}
