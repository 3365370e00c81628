/*
 * Sends lenders a repayment receipt SMS. It selects receipt plans still flagged for SMS whose
 * receipt date falls between the start of the previous day and the end of the current one. Users
 * who turned off receipt messages are skipped. The message reports the amounts received net of the
 * interest management fee.
 */
package cylavan.core.sms;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import luna.util.DateUtil;
import luna.util.MiscUtil;
import luna.util.WebEnv;

import cylavan.core.borrowing.plan.receipt.ICylaVanReceiptPlanLogic;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlanCondition;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlanWrapper;
import cylavan.core.borrowing.plan.receipt.ReceiptAttribute;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserWrapper;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;

import org.springframework.stereotype.Service;

@Service("iCylaVanSmsNotifyHandlerReceiptLogic")
public class CylaVanSmsNotifyHandlerReceiptLogic extends
		CylaVanSmsNotifyHandlerBaseLogic<CylaVanReceiptPlan>
		implements ICylaVanSmsNotifyHandlerReceiptLogic {

	public List<Long> getEntityIds2SendNotify(Date time, int maxCount) {
		Date begin = DateUtil.getDayBegin(DateUtil.addDays(time, -1));
		Date end = DateUtil.getDayEnd(time);
		
		CylaVanReceiptPlanCondition cd = new CylaVanReceiptPlanCondition();
		cd.queryAttributeTrue(ReceiptAttribute.NEED_SMS_NOTIFY);
		cd.setCountInPage(maxCount);
		cd.queryReceiptDate(begin, end);
		

		ICylaVanReceiptPlanLogic receiptPlanLogic = this
				.getService(ICylaVanReceiptPlanLogic.class);

		return receiptPlanLogic.queryEntifyIds(cd);
	}
	
	@Override
	protected void markHanldedSign(CylaVanReceiptPlan item){
		ICylaVanReceiptPlanLogic receiptPlanLogic = this
				.getService(ICylaVanReceiptPlanLogic.class);
		item.setBool(ReceiptAttribute.NEED_SMS_NOTIFY, false);
		receiptPlanLogic.saveEntityTX(item);
		// The flag is cleared, saved and the plan's cache entry reset, so the plan is not chosen
		// or read as pending again.
		receiptPlanLogic.resetCache(item.getCylaVanReceiptPlanId());
	}
	
	@Override
	protected String getSms(CylaVanReceiptPlan item,CylaVanUserWrapper userWrapper, Date time){
		String sms = WebEnv.SINGLETON.getConfig("sms_tem_receipt");
		
		CylaVanReceiptPlanWrapper receiptPlanWrapper = (CylaVanReceiptPlanWrapper)item.getEntityWrapper();
		
		ICylaVanReceiptPlanLogic receiptPlanLogic = this
				.getService(ICylaVanReceiptPlanLogic.class);
		
		//管理费
		BigDecimal fee = receiptPlanLogic.getInterestFee(item);
		//实收本金+利息+逾期罚息（扣除利息管理费）
		BigDecimal actualReceipt = receiptPlanWrapper.getCapitalInterestLateFee().subtract(fee);
		//实收利息（扣除利息管理费）
		BigDecimal actualInterest = receiptPlanWrapper.getEntity().getInterest().subtract(fee);
		
		// Template arguments in order: masked user name, net amount received, net interest, fee,
		// each money-formatted.
		return String.format(sms, userWrapper.getUsernameMask(), MiscUtil.getMoneyFormat(actualReceipt), MiscUtil.getMoneyFormat(actualInterest), MiscUtil.getMoneyFormat(fee));
	}
	
	@Override
	protected CylaVanUser getUser(CylaVanReceiptPlan item)
	{
		ICylaVanUserCacheLogic userCacheLogic = this
				.getService(ICylaVanUserCacheLogic.class);
		return (CylaVanUser)userCacheLogic.getValueFromCache(item.getUserId());
	}
	
	@Override
	protected boolean isUserRejectNotify(CylaVanUserWrapper userWrapper){
		// Returns true, rejecting the SMS, when the user has receipt plan messages switched off.
		return !userWrapper.isSmsReceiptPlan();
	}
}
