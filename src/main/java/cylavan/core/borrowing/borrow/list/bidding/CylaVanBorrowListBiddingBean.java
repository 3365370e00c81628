/*
 * Serves counts, tip strings and borrow lists about bidding and timed pending borrows to a
 * prototype-scoped page bean. Each value queries the borrow logic service on first access and is
 * then cached in its own field for the life of the instance. Both counts exclude the TI borrow
 * type. The home lists all come from one helper: it takes the oldest bidding borrows up to a limit
 * and tops the list up with recently successful borrows. The boolean and tip methods read the
 * cached counts, so each count query runs at most once per instance.
 */
package cylavan.core.borrowing.borrow.list.bidding;

import java.util.List;

import cylavan.core.borrowing.borrow.BorrowState;
import cylavan.core.borrowing.borrow.BorrowType;
import cylavan.core.borrowing.borrow.ICylaVanBorrowLogic;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.CylaVanBorrowCondition;
import cylavan.core.borrowing.borrow.bidding.ICylaVanBorrowBiddingInfoLogic;
import cylavan.core.user.WebBeanUserSupportCylaVanDefaultNoEntity;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 
 *@description 招标中的借款工具类 
 */
@Scope("prototype")
@Controller("cylaVanBorrowListBiddingBean")
public class CylaVanBorrowListBiddingBean extends WebBeanUserSupportCylaVanDefaultNoEntity 
{	
	private List<CylaVanBorrow> _biddingBorrows;
	private List<CylaVanBorrow> _biddingBorrowsWithTimed;
	private List<CylaVanBorrow> _biddingBorrows4Home;
	
	private Integer _biddingBorrowCount;
	private Integer _timedBiddingBorrowCount;
	
	private List<CylaVanBorrow> _biddingBorrowsTimed;
	private List<CylaVanBorrow> _biddingBorrows4HomeYxy;
	private List<CylaVanBorrow> _biddingBorrows4Home3Count;
	
	/**
	 * True only when the count is positive. The first call loads the count.
	 */
	public boolean isHasBiddingBorrow(){
		if (getBiddingBorrowCount() > 0){
			return true;
		}
		return false;
	}
	
	public boolean isHasTimedBiddingBorrow()
	{
		if(getTimedBiddingBorrowCount() > 0){
			return true;
		}
		return false;
	}

	public int getBiddingBorrowCount(){
		if (_biddingBorrowCount == null){
			CylaVanBorrowCondition cd = new CylaVanBorrowCondition();
			cd.inBorrowStates(BorrowState.BIDDING);
			cd.excludeBorrowType(BorrowType.TI);			
			ICylaVanBorrowLogic borrowLogic = getLogicService(ICylaVanBorrowLogic.class);
			_biddingBorrowCount = borrowLogic.getDataCount(cd);
		}
		return _biddingBorrowCount;
	}
	
	/**
	 * "Timed" here means borrows in BID_PENDING state whose bid time is greater than zero, with TI
	 * excluded.
	 */
	public int getTimedBiddingBorrowCount(){
		if(_timedBiddingBorrowCount == null){
			CylaVanBorrowCondition cd = new CylaVanBorrowCondition();
			cd.eqBorrowState(BorrowState.BID_PENDING);
			cd.gtBidTime(0L);
			cd.excludeBorrowType(BorrowType.TI);
			ICylaVanBorrowLogic borrowLogic = getLogicService(ICylaVanBorrowLogic.class);
			_timedBiddingBorrowCount = borrowLogic.getDataCount(cd);			
		}
		return _timedBiddingBorrowCount;
	}
	
	/**
	 * Example: a count of 12 gives "(12)", and a count of zero gives an empty string.
	 */
	public String getBiddingBorrowCountTip(){
		if(isHasBiddingBorrow()){
			return new StringBuilder("(").append(getBiddingBorrowCount()).append(")").toString();
		}
		return "";
	}
	
	public String getBiddingBorrowCountTipEx()
	{
		if(isHasBiddingBorrow()){
			// Example: a count of 12 gives "12" followed by a fixed Chinese phrase. A count of
			// zero gives an empty string.
			return new StringBuilder(String.valueOf(getBiddingBorrowCount())).append("个借款正在进行招标").toString();
		}
		return "";
	}
	
	/**
	 * Unlike the counts, this bean applies no TI exclusion to the lists; filtering is left to the
	 * borrow logic methods.
	 */
	public List<CylaVanBorrow> getBiddingBorrows(){
		if (_biddingBorrows == null){
			ICylaVanBorrowLogic borrowLogic = getLogicService(ICylaVanBorrowLogic.class);
			_biddingBorrows = borrowLogic.getBiddingBorrows();
		}
		return _biddingBorrows;
	}

	public List<CylaVanBorrow> getBiddingBorrowsWithTimed() {
		if(_biddingBorrowsWithTimed == null){
			ICylaVanBorrowLogic borrowLogic = getLogicService(ICylaVanBorrowLogic.class);
			_biddingBorrowsWithTimed = borrowLogic.getBiddingBorrowsWithTimed();
		}
		return _biddingBorrowsWithTimed;
	}
	
	public List<CylaVanBorrow> getBiddingBorrowsTimed()
	{
		if(_biddingBorrowsTimed == null){
			ICylaVanBorrowLogic borrowLogic = getLogicService(ICylaVanBorrowLogic.class);
			_biddingBorrowsTimed = borrowLogic.getBiddingBorrowsTimed();
		}
		return _biddingBorrowsTimed;
	}
	
	/**
	 * 首页显示最多8个招标中的借款，不足时以已满标借款补足
	 */
	public List<CylaVanBorrow> getBiddingBorrows4Home(){
		if (_biddingBorrows4Home == null){
			// The limit is 8 for this list and 4 for the Yxy variant. Each limit has its own cache
			// field, so the lists never share items.
			_biddingBorrows4Home = getBiddingBorrows4HomeBase(8);
		}
		return _biddingBorrows4Home;
	}
	
	/**
	 * 首页显示最多4个招标中的借款，不足时以已满标借款补足
	 */
	public List<CylaVanBorrow> getBiddingBorrows4HomeYxy(){
		if (_biddingBorrows4HomeYxy == null){
			_biddingBorrows4HomeYxy = getBiddingBorrows4HomeBase(4);
		}
		return _biddingBorrows4HomeYxy;
	}
	
	/**
	 * 首页显示前三个借款，全部为空现在则显示三个已满标
	 */
	public List<CylaVanBorrow> getBiddingBorrows4Home3Count(){
		// This keeps its own cached field, apart from getBiddingBorrows4Home.
		if (_biddingBorrows4Home3Count == null){
			_biddingBorrows4Home3Count = getBiddingBorrows4HomeBase(3);
		}
		return _biddingBorrows4Home3Count;
	}
	
	/**
	 * Fetches page 1 of BIDDING borrows, oldest created first, capped at maxCount4Home, and fills
	 * their bidding info. If fewer than the cap come back, successful borrows are appended, newest
	 * success date first. Example: a cap of 8 with 5 bidding borrows requests 8 - 5 = 3 successful
	 * ones, for at most 8 items.
	 */
	private List<CylaVanBorrow> getBiddingBorrows4HomeBase(int maxCount4Home){
		CylaVanBorrowCondition cd1 = new CylaVanBorrowCondition();
		cd1.eqBorrowState(BorrowState.BIDDING);
		cd1.setCountInPage(maxCount4Home);
		cd1.setIndex(1);
		cd1.orderByAscCreatedDate();
		ICylaVanBorrowLogic borrowLogic = getLogicService(ICylaVanBorrowLogic.class);
		List<CylaVanBorrow> borrows = borrowLogic.getPageFromCache(cd1).getItems();
		ICylaVanBorrowBiddingInfoLogic biddingInfoLogic = getLogicService(ICylaVanBorrowBiddingInfoLogic.class);
		// Only the bidding borrows are filled. The top-up borrows are appended afterwards and keep
		// whatever state the cached page gives them.
		biddingInfoLogic.fillBiddingInfo(borrows);
		// top up with the most recently completed borrows
		if (borrows.size() < maxCount4Home){
			CylaVanBorrowCondition cd2 = new CylaVanBorrowCondition();
			cd2.querySuccessBorrows();
			cd2.setCountInPage(maxCount4Home - borrows.size());
			cd2.setIndex(1);
			cd2.orderByDescSuccessDate();
			List<CylaVanBorrow> successBorrows = borrowLogic.getPageFromCache(cd2).getItems();
			// The top-up items are added directly to the list returned by the first page's
			// getItems.
			borrows.addAll(successBorrows);
		}
		return borrows;
	}
}
