/*
 * Logic contract for service bonuses that combines generic entity logic, cache handling and paged
 * reads from cache. It adds bonus-availability settings and two handlers that process service
 * bonuses when a borrow's bids are repaid or a VIP order is paid.
 */
package cylavan.core.user.service.bonus;

import java.util.Date;
import java.util.List;

import luna.core.logic.ILogic;
import luna.core.logic.cache.ILogicCache;

import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.user.cache.IPageFromCache;
import cylavan.core.user.vip.CylaVanVip;

public interface ICylaVanServiceBonusLogic extends ILogic<CylaVanServiceBonus>,
		ILogicCache,IPageFromCache<CylaVanServiceBonus> {

	int getBonusAvailableDays();

	boolean isBonusHasAvailableDays();

	/**
	 * 处理Pbonus，奖金来源标的还款_利息
	 * 
	 * @param finishRepayTime
	 * @param borrow
	 * @param lstBid
	 */
	void handleServiceBonusWhenBorrowRepaymentNoTran(Date finishRepayTime, CylaVanBorrow borrow, List<CylaVanBid> lstBid);

	void handleServiceBonusWhenVipPaidNoTran(Date finishRepayTime, CylaVanVip vipOrder);

}
