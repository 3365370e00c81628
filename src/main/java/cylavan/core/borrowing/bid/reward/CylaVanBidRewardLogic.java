/*
 * Computes bid rewards. When the borrow's wrapper reports a reward, each bid's amount times the
 * borrow's reward rate, rounded to cents, is stored per bid ID and added to the returned sum. The
 * continuous-bid reward rate is read from configuration instead.
 */
package cylavan.core.borrowing.bid.reward;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;

import luna.core.logic.LogicAbstract;
import luna.util.WebEnv;

import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.borrowing.borrow.CylaVanBorrow;
import cylavan.core.borrowing.borrow.CylaVanBorrowWrapper;

import org.springframework.stereotype.Service;

/**
 * 投标奖励实现类
 */
@Service("iCylaVanBidRewardLogic")
public class CylaVanBidRewardLogic extends LogicAbstract<CylaVanBid> implements ICylaVanBidRewardLogic {

	@Override
	public BigDecimal getBidRewards(CylaVanBorrow borrow, List<CylaVanBid> bids, Map<Long, BigDecimal> bidRewards) {
		// The cast assumes this borrow's entity wrapper is a CylaVanBorrowWrapper.
		CylaVanBorrowWrapper wrapper = (CylaVanBorrowWrapper) borrow.getEntityWrapper();

		if (wrapper.isHasReward()) {
			BigDecimal sum = BigDecimal.ZERO;
			BigDecimal rewardRate = borrow.getRewardRate();

			for (CylaVanBid bid : bids) {
				// For example, 10000.00 at a rate of 0.0125 gives 125.00, while 0.30 at 0.01 gives
				// 0.003, which rounds to 0.00 and is neither stored nor summed.
				BigDecimal reward = bid.getAmount().multiply(rewardRate).setScale(2, RoundingMode.HALF_UP);
				if (reward.compareTo(new BigDecimal("0.00")) > 0) {
					// The map is an optional output; passing null yields only the total.
					if (bidRewards != null) {
						bidRewards.put(bid.getId(), reward);
					}

					sum = sum.add(reward);
				}
			}

			return sum;
		}

		// With no reward, the result is 0.00 and the map is left untouched.
		return new BigDecimal("0.00");
	}

	@Override
	public BigDecimal getContinuousRewardRate() {
		// The configured value, or 0.0010 by default, is rounded half-up to four places, so
		// 0.00125 becomes 0.0013.
		return WebEnv.SINGLETON.getConfig("data_bid_continuous_reward_rate", new BigDecimal("0.0010"),
				BigDecimal.class).setScale(4, RoundingMode.HALF_UP);
	}

}
