/*
 * Declares the borrow service that the borrow beans reach through getLogicService. It extends the
 * generic ILogic, cache and page-from-cache contracts with borrow-specific saves, checks that take
 * the current time as an argument, lookups of borrow lists, and amount splitting.
 */
package cylavan.core.borrowing.borrow;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;
import luna.data.IEntity;

import cylavan.core.user.cache.IPageFromCache;

public interface ICylaVanBorrowLogic extends ILogic<CylaVanBorrow>, ILogicCache,
						IPageFromCache<CylaVanBorrow> {
	
	void saveBorrow4ConfigTX(CylaVanBorrow borrow);
	
	void saveBorrowWithDescriptionTX(CylaVanBorrow borrow, String description, Date currentTime);
	
	int checkBorrowExpire(Date currentTime);
	
	int checkBidPending2Bidding(Date currentTime);

	void checkBidPending2BiddingAsync(final Date currentTime);
	
	
	
	<E extends IEntity> List<CylaVanBorrow> fillBorrows(List<E> entities);
	
	<E extends IEntity> List<CylaVanBorrow> fillBorrows(List<E> entities,
			boolean inOrder);
	
	<E extends IEntity> List<CylaVanBorrow> fillBorrows(List<E> entities,
			String orderBy, String orderType, boolean inOrder);
	
	List<CylaVanBorrow> getBorrowBatch(Long batchId);
	
	
	List<CylaVanBorrow> getSuccessBorrowByDate(Date date);
	
	List<CylaVanBorrow> getToBeBiddingBorrows(Date currentTime);
	
	
	
	List<CylaVanBorrow> getBiddingBorrows();
	
	List<CylaVanBorrow> getBiddingBorrowsWithTimed();
	
	List<CylaVanBorrow> getBiddingBorrowsTimed();
	
	/**
	 * CylaVanBorrowBaseBean.checkSeperateAmount reads element 0 of the result for any count above
	 * 1, so the list must not be empty for those counts.
	 */
	List<BigDecimal> getSeperateAmounts(BigDecimal borrowAmount, int borrowCount);
}
