/*
 * Wraps a CylaVanBid with data that is not stored on the bid, namely its borrow and its receipt
 * plans, both set by callers such as fillBorrows. It also derives display strings and flags from
 * the entity. Money is formatted through MiscUtil and dates through DateUtil, and '-' is shown
 * when there is no success. The attribute flags read bits of the bid through isBool. The
 * manual-bid figures come from amount, autoBidAmount and bidCount, treating a positive auto amount
 * as exactly one of the counted bids.
 */
package cylavan.core.borrowing.bid;

import java.math.BigDecimal;
import java.util.List;

import luna.core.bizz.basicdata.user.EntityWrpperWithUser;
import luna.util.DateUtil;
import luna.util.MiscUtil;

import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.plan.receipt.CylaVanReceiptPlan;

public class CylaVanBidWrapper extends EntityWrpperWithUser<CylaVanBid> {
	
	
	private static final long serialVersionUID = -6777254605411093508L;
	
	/**
	 * Null until setBorrow is called, for example by fillBorrows.
	 */
	private CylaVanBorrow _borrow;
	/**
	 * Must be set before getTotalInterest is first called, because that method loops over it.
	 */
	private List<CylaVanReceiptPlan> _receiptPlans;
	private BigDecimal _totalInterest;

	public CylaVanBidWrapper(CylaVanBid entity) {
		super(entity);
	}
	
	/**
	 * 回款计划
	 * 
	 * @param receiptPlans
	 */
	public void setReceiptPlans(List<CylaVanReceiptPlan> receiptPlans) {
		this._receiptPlans = receiptPlans;
	}

	/**
	 * 回款计划
	 */
	public List<CylaVanReceiptPlan> getReceiptPlans() {
		return _receiptPlans;
	}
	
	/**
	 * 投资总利息
	 */
	public BigDecimal getTotalInterest(){
		// Computed once and cached, so plans set after the first call do not change the total. A
		// plan with null interest adds nothing: plans of 10, null and 5 give 15.
		if(_totalInterest == null){
			_totalInterest = new BigDecimal("0.00");
			for (CylaVanReceiptPlan p : getReceiptPlans()) {
				if(p.getInterestCalculated() != null){
					_totalInterest = _totalInterest.add(p.getInterestCalculated());
				}
			}
		}
		return _totalInterest;
	}
	
	/**
	 * 投资总利息
	 */
	public String getTotalInterestD(){
		// Interest is shown only for a successful bid; otherwise the result is '-'.
		if(isSuccess()) {
			return MiscUtil.getMoneyFormat(getTotalInterest());
		} else {
			return "-";
		}
	}
	
	@Override
	public void copy(CylaVanBid src,CylaVanBid dist){
		// Copies the base fields first, then the bid's own columns.
		super.copy(src, dist);
		dist.setBorrowId(src.getBorrowId());
		dist.setAmount(src.getAmount());
		dist.setAutoBidAmount(src.getAutoBidAmount());
		dist.setAvailableAmount(src.getAvailableAmount());
		dist.setBidCount(src.getBidCount());
		dist.setBidStateInt(src.getBidStateInt());
	}

	public CylaVanBorrow getBorrow() {
		return _borrow;
	}

	public void setBorrow(CylaVanBorrow borrow) {
		this._borrow = borrow;
	}
	
	/**
	 * 最新投标时间
	 * @return
	 */
	public String getLastestBidTimeD(){
		return DateUtil.getDateFullMillisecond(getEntity().getLastestBidTime());
	}
	
	/**
	 * 是否成功
	 * @return
	 */
	public boolean isSuccess(){
		// A successDateLong that is null or zero counts as not successful.
		if(getEntity().getSuccessDateLong() != null && !getEntity().getSuccessDateLong().equals(0L)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 成功日期
	 * @return
	 */
	public String getSuccessDateD(){
		if(isSuccess()){
			return DateUtil.getDateYearMonthDayHourMin(getEntity().getSuccessDate());
		}else{
			return "-";
		}
	}

	/**
	 * Vip
	 * 
	 * @return
	 */
	public boolean isVip() {
		return getEntity().isBool(BidAttribute.VIP);
	}
	
	/**
	 * 积分流水是否已处理
	 * 
	 * @return
	 */
	public boolean isHandledIntegral(){
		return getEntity().isBool(BidAttribute.HANDLED_INTEGRAL);
	}
	
	/**
	 * 部分成功
	 * 
	 * @return
	 */
	public boolean isPartialSuccess() {
		return getEntity().isBool(BidAttribute.PARTIAL_SUCCESS);
	}
	
	/**
	 * 是否需要短信通知
	 * 
	 * @return
	 */
	public boolean isNeedSmsNotify(){
		return getEntity().isBool(BidAttribute.NEED_SMS_NOTIFY);
	}
	
	/**
	 * 投资金额
	 * 
	 * @return
	 */
	public String getAmountD() {
		return MiscUtil.getMoneyFormat(getEntity().getAmount());
	}
	
	/**
	 * 自动投资金额
	 * 
	 * @return
	 */
	public String getAutoBidAmountD() {
		return MiscUtil.getMoneyFormat(getEntity().getAutoBidAmount());
	}
	
	/**
	 * 手动投标金额
	 * 
	 * @return
	 */
	public String getBidByManualAmountD() {
		// The manual amount is the total minus the auto part: amount 300 with autoBidAmount 100
		// gives 200.
		BigDecimal amount = getEntity().getAmount().subtract(getEntity().getAutoBidAmount());
		return MiscUtil.getMoneyFormat(amount);
	}
	
	/**
	 * 有效投资金额
	 * 
	 * @return
	 */
	public String getAvailableAmountD() {
		return MiscUtil.getMoneyFormat(getEntity().getAvailableAmount());
	}
	
	/**
	 * 是否有自动投标
	 * 
	 * @return
	 */
	public boolean isHasAutoBidAmount(){
		// True only for a strictly positive auto amount; zero means no automatic bid.
		if(getEntity().getAutoBidAmount().compareTo(new BigDecimal("0.00")) > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 手动投标次数
	 * 
	 * @return
	 */
	public int getBidByManualCount() {
		// A positive auto amount counts as one of the bids, so bidCount 3 with an auto amount
		// gives 2 manual bids, and without one all 3 are manual.
		if(isHasAutoBidAmount()){
			return getEntity().getBidCount() - 1;
		} else {
			return getEntity().getBidCount();
		}
	}
	
	/**
	 * 手动投标是否大于一次
	 * 
	 * @return
	 */
	public boolean isBidByManualCountMoreThanOne() {
		if(getBidByManualCount() > 1) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 是否有手动投标
	 * 
	 * @return
	 */
	public boolean isHasBidByManual(){
		if(getBidByManualCount() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 出借描述
	 * 
	 * @return
	 */
	public String getBidNote(){
		// 有自动投标
		if(isHasAutoBidAmount()){
			// With both parts, for example auto 100, amount 300 and bidCount 3, the note shows the
			// formatted 100 and 200 and a manual count of 2. An auto bid alone gives only the auto
			// label.
			if(isHasBidByManual()) {
				return String.format("自动投标%1$s元，手动投标%2$s元(手动投标%3$s次)",
								getAutoBidAmountD()
								,getBidByManualAmountD()
								,getBidByManualCount());
			} else {
				return "自动投标";
			}
		} else {
			// 手动投标大于一次
			if(isBidByManualCountMoreThanOne()){
				// Several manual bids with no auto part give only the count, and a single manual
				// bid gives an empty note.
				return String.format("手动投标%1$s次",getBidByManualCount());
			} else {
				// 手动投标
				return "";
			}
		}
	}
}
