package cylavan.core.borrowing.bid.reward;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import luna.core.logic.ILogic;

import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.borrowing.borrow.CylaVanBorrow;

/**
 * 投标奖励接口类
 */
public interface ICylaVanBidRewardLogic extends ILogic<CylaVanBid> {

	/**
	 * 获取标奖励
	 * 
	 * @param borrow
	 * @param bids
	 *            投标
	 * @param bidRewards
	 *            [OUT]标奖励
	 * @return
	 */
	BigDecimal getBidRewards(CylaVanBorrow borrow, List<CylaVanBid> bids, Map<Long, BigDecimal> bidRewards);

	/**
	 * 获取连续投标的奖励率
	 * 
	 * @return 如0.2%（0.0020）
	 */
	BigDecimal getContinuousRewardRate();

}
