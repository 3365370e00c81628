package cylavan.core.sms;

import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;

/**
 * 用于处理回款计划的短信通知
 * 
 */
public interface ICylaVanSmsNotifyHandlerReceiptLogic extends
		ICylaVanSmsNotifyHandlerLogic<CylaVanReceiptPlan> {

}
