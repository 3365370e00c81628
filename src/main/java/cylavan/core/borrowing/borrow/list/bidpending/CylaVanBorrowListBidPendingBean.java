/*
 * Supplies page data about pending borrows: a borrow count and an amount sum from one summary
 * query, and the first pending borrow with a bid time, together with its description. Each value
 * is computed on first access and kept in a field. The count and the sum share one initializer, so
 * reading either one fills both. The pending borrow is replaced by the auto-bid queue's handled
 * borrow, checked for the current user, or for user id 0 when nobody is logged in.
 */
package cylavan.core.borrowing.borrow.list.bidpending;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;

import luna.util.DbUtil;
import luna.util.MiscUtil;

import cylavan.core.borrowing.bid.auto.queue.ICylaVanAutoBidQueueLogic;
import cylavan.core.borrowing.borrow.BorrowState;
import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.CylaVanBorrowCondition;
import cylavan.core.borrowing.borrow.desc.ICylaVanBorrowDescriptionLogic;
import cylavan.core.user.WebBeanUserSupportCylaVanDefaultNoEntity;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 
 *@description 招标中等待人气的借款工具列表
 */
@Scope("prototype")
@Controller("cylaVanBorrowListBidPendingBean")
public class CylaVanBorrowListBidPendingBean extends WebBeanUserSupportCylaVanDefaultNoEntity 
{
	private CylaVanBorrow _latestBidPenddingBorrowHasBidTime;
	private String _latestBidPenddingBorrowHasBidTimeDescription;
	
	private BigDecimal _bidPenddingAmountSum;
	private Integer _bidPenddingBorrowCount;
	
	/**
	 * The null check works because initBidPenddingBorrowData always assigns both fields, so the
	 * summary query runs once per instance.
	 */
	public BigDecimal getBidPenddingAmountSum() {
		if (_bidPenddingAmountSum == null){
			initBidPenddingBorrowData();
		}
		return _bidPenddingAmountSum;
	}
	
	public String getBidPenddingAmountSumD(){
		return MiscUtil.getMoneyFormat(getBidPenddingAmountSum());
	}

	public Integer getBidPenddingBorrowCount() {
		if (_bidPenddingBorrowCount == null){
			initBidPenddingBorrowData();
		}
		return _bidPenddingBorrowCount;
	}
	
	/**
	 * The defaults 0 and 0.00 are set first. An empty result or null columns then still leave both
	 * fields non-null, which stops further queries. Only the first row is read. The amount is
	 * rounded half-up to two decimals; for example, 1234.565 becomes 1234.57.
	 */
	private void initBidPenddingBorrowData(){
		_bidPenddingBorrowCount = 0;
		_bidPenddingAmountSum = new BigDecimal("0.00");
		CylaVanBorrowCondition cd = new CylaVanBorrowCondition();
		cd.calculateBidPendingBorrowData();
		ICylaVanBorrowLogic borrowLogic = getLogicService(ICylaVanBorrowLogic.class);
		List<Map<String, Object>> data = borrowLogic.getDataMap(cd);
		if (!data.isEmpty()){
			Integer borrowCount = DbUtil.getColumnValue(data.get(0), "borrowCount", Integer.class);
			BigDecimal amount = DbUtil.getColumnValue(data.get(0), "amount", BigDecimal.class);
			if (borrowCount != null){
				_bidPenddingBorrowCount = borrowCount;
			}
			if (amount != null){
				_bidPenddingAmountSum = amount.setScale(2, RoundingMode.HALF_UP);
			}			
		}
	}
	
	/**
	 * Takes the first item of a one-item query. If nothing is found, the field stays null, so
	 * every call runs the query again.
	 */
	public CylaVanBorrow getLatestBidPenddingBorrowHasBidTime() {
		if (_latestBidPenddingBorrowHasBidTime == null){
			CylaVanBorrowCondition cd = new CylaVanBorrowCondition();
			cd.eqBorrowState(BorrowState.BID_PENDING);
			cd.hasBidTime();
			cd.setCountInPage(1);
			ICylaVanBorrowLogic borrowLogic = getLogicService(ICylaVanBorrowLogic.class);
			List<CylaVanBorrow> borrows = borrowLogic.getItemsFromCache(cd);
			if (!borrows.isEmpty()){
				_latestBidPenddingBorrowHasBidTime = borrows.get(0);
				Long borrowId = _latestBidPenddingBorrowHasBidTime.getCylaVanBorrowId();
				Long currentUserId = 0L;
				
				// visitors who are not logged in are checked with user id 0
				if(getLoginUser() != null){
					currentUserId = getLoginUser().getCylaVanUserId();
				}
				
				ICylaVanAutoBidQueueLogic autoBidQueueLogic = getLogicService(ICylaVanAutoBidQueueLogic.class);
				// This overload takes the borrow id instead of the borrow object and has no
				// boolean flag.
				Map<String, Object> checkedAutoBidData =  autoBidQueueLogic.getCheckedAutoBidData(borrowId, currentUserId, getCurrentTime());
				
				// The cached value is the HANDLED_BORROW entry. If that entry is null, the next
				// call queries again.
				_latestBidPenddingBorrowHasBidTime = (CylaVanBorrow) checkedAutoBidData.get("HANDLED_BORROW");
			}
		}
		return _latestBidPenddingBorrowHasBidTime;
	}

	public String getLatestBidPenddingBorrowHasBidTimeDescription() {
		if (_latestBidPenddingBorrowHasBidTimeDescription == null){
			// The empty string is cached when no borrow exists, so the description lookup is
			// skipped on later calls.
			_latestBidPenddingBorrowHasBidTimeDescription = "";
			if (getLatestBidPenddingBorrowHasBidTime() != null){
				ICylaVanBorrowDescriptionLogic descriptionLogic = getLogicService(ICylaVanBorrowDescriptionLogic.class);
				_latestBidPenddingBorrowHasBidTimeDescription = descriptionLogic.getBorrowDescription(
						getLatestBidPenddingBorrowHasBidTime().getCylaVanBorrowId());			
			}
		}
		return _latestBidPenddingBorrowHasBidTimeDescription;
	}	
}
