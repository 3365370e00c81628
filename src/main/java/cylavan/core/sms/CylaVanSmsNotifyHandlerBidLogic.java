/*
 * Sends investors the outcome of their bids. It selects bids still flagged for SMS whose success
 * date falls in a two-day window and skips users who turned off bid result messages. It then
 * builds either a success text with projected interest and reward or a failure text with the
 * borrow state. After a successful send the flag is cleared and saved.
 */
package cylavan.core.sms;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import luna.util.DateUtil;
import luna.util.MiscUtil;
import luna.util.WebEnv;

import cylavan.core.borrowing.bid.BidAttribute;
import cylavan.core.borrowing.bid.ICylaVanBidLogic;
import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.borrowing.bid.CylaVanBidCondition;
import cylavan.core.borrowing.bid.CylaVanBidWrapper;
import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.CylaVanBorrowWrapper;
import cylavan.core.borrowing.calculator.predict.ICylaVanProfitCalculatorLogic;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;
import cylavan.core.borrowing.plan.repayment.CylaVanRepaymentPlan;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserWrapper;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;

import org.springframework.stereotype.Service;

@Service("iCylaVanSmsNotifyHandlerBidLogic")
public class CylaVanSmsNotifyHandlerBidLogic extends
		CylaVanSmsNotifyHandlerBaseLogic<CylaVanBid>
		implements ICylaVanSmsNotifyHandlerBidLogic {

	public List<Long> getEntityIds2SendNotify(Date time, int maxCount) {
		// The window runs from the start of the day before time to the end of time's day. A run on
		// day D covers D-1 from 00:00 to the end of D, so a bid missed the day before is still
		// picked up.
		Date begin = DateUtil.getDayBegin(DateUtil.addDays(time, -1));
		Date end = DateUtil.getDayEnd(time);
		
		CylaVanBidCondition cd = new CylaVanBidCondition();
		cd.queryAttributeTrue(BidAttribute.NEED_SMS_NOTIFY);
		// Caps the number of ids returned, which bounds this handler's sends to maxCount.
		cd.setCountInPage(maxCount);
		cd.betweenSuccessDate(begin, end);

		ICylaVanBidLogic bidLogic = this
				.getService(ICylaVanBidLogic.class);

		return bidLogic.queryEntifyIds(cd);
	}
	
	@Override
	protected void markHanldedSign(CylaVanBid item){
		ICylaVanBidLogic bidLogic = this
				.getService(ICylaVanBidLogic.class);
		// Clearing the flag, saving, then resetting this bid's cache entry keeps the bid out of
		// later queries and cached reads.
		item.setBool(BidAttribute.NEED_SMS_NOTIFY, false);
		bidLogic.saveEntityTX(item);
		bidLogic.resetCache(item.getCylaVanBidId());
	}
	
	@Override
	protected String getSms(CylaVanBid item,CylaVanUserWrapper userWrapper, Date time){
		String sms = "";
		CylaVanBidWrapper bidWrapper = (CylaVanBidWrapper)item.getEntityWrapper();
		//标的数据
		ICylaVanBorrowLogic borrowLogic = this
				.getService(ICylaVanBorrowLogic.class);
		CylaVanBorrow borrow = (CylaVanBorrow)borrowLogic.getValueFromCache(item.getBorrowId());
		CylaVanBorrowWrapper borrowWrapper = (CylaVanBorrowWrapper)borrow.getEntityWrapper();
		// The borrow's state decides the template; on success the profit is projected for this
		// bid's available amount.
		if(borrowWrapper.isSuccess())
		{
			Map<String,Object> result = new HashMap<String,Object>();
			ICylaVanProfitCalculatorLogic profitCalculatorLogic = this
					.getService(ICylaVanProfitCalculatorLogic.class);
			// Empty plan lists are passed in; only the interest and reward values written into
			// result are read back.
			profitCalculatorLogic.calculateData(item.getAvailableAmount(), borrow.getRate(), borrow.getTimeCount(), borrow.getRewardRate(),
					borrow.getInterestCalculationType(), new ArrayList<CylaVanRepaymentPlan>(), new ArrayList<CylaVanReceiptPlan>(), result, time);
			// Both values are read through toString, so a missing key throws, and the base loop
			// logs the bid and leaves it flagged.
			BigDecimal interest = new BigDecimal(result.get("PARAM_INTEREST_ACTUAL").toString());
			BigDecimal reward = new BigDecimal(result.get("PARAM_REWARD").toString());
			
			//投标成功
			String tem = WebEnv.SINGLETON.getConfig("sms_tem_bid_ok");
			// Template arguments in order: masked user name, bid amount, borrow term, interest,
			// reward.
			sms = String.format(tem
					, userWrapper.getUsernameMask()
					, bidWrapper.getAmountD()
					, borrowWrapper.getTimeCountD()
					, MiscUtil.getMoneyFormat(interest)
					, MiscUtil.getMoneyFormat(reward)
					);
		}else
		{
			//投标失败
			String tem = WebEnv.SINGLETON.getConfig("sms_tem_bid_faided");
			// Failure template arguments in order: masked user name, the borrow state's caption,
			// bid amount.
			sms = String.format(tem
					, userWrapper.getUsernameMask()
					, borrow.getBorrowState().getCaption()
					, bidWrapper.getAmountD()
					);
		}
		
		return sms;
	}
	
	@Override
	protected CylaVanUser getUser(CylaVanBid item)
	{
		ICylaVanUserCacheLogic userCacheLogic = this
				.getService(ICylaVanUserCacheLogic.class);
		return (CylaVanUser)userCacheLogic.getValueFromCache(item.getUserId());
	}
	
	@Override
	protected boolean isUserRejectNotify(CylaVanUserWrapper userWrapper){
		return !userWrapper.isSmsBidResult();
	}
}
