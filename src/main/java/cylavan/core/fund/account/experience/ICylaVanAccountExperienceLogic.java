/*
 * Operations on a user's experience-fund account. Gifting runs in its own transaction, while bid
 * freezing, bid settlement, failure release and transfer to the common account are NoTran methods.
 */
package cylavan.core.fund.account.experience;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.fund.account.ICylaVanAccountAmountLogic;
import cylavan.core.fund.account.experience.detail.CylaVanExperienceDetail;

public interface ICylaVanAccountExperienceLogic extends ICylaVanAccountAmountLogic<CylaVanAccountExperience> {

	/**
	 * 赠送资金，产生资金流水
	 * 
	 * @param userId
	 * @param amount
	 * @param time
	 */
	void giftFundTX(final Long userId, final BigDecimal amount, Date time);

	/**
	 * 投标时冻结体验金，不新增资金流水
	 * 
	 * @param userId
	 * @param amount
	 */
	void freezeAmountWhenBiddingNoTran(final Long userId, final BigDecimal amount);

	/**
	 * Spends each bid's frozen amount and records one BID tally per bid.
	 */
	void unfreezeAmountWhenBiddingSuccessNoTran(List<CylaVanBid> bids, Date time);

	void unfreezeAmountWhenActionFailedNoTran(final List<CylaVanBid> bids);

	void transfer2CommomAmountNoTran(final CylaVanExperienceDetail detail, Date time);
}
