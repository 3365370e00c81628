/*
 * Manages each user's experience-fund balance on top of the shared amount-account logic. It gifts
 * funds, freezes them for bids, and either releases or spends frozen amounts bid by bid. It also
 * moves a detail's amount into the common account. The overridden hooks supply the EXPERIENCE
 * type, condition and entity, so the inherited operations act on experience accounts. Only
 * giftFundTX carries @TX; the NoTran methods leave transaction handling to their callers. The
 * transfer uses both this logic and the common-account logic, and it writes one amount-detail
 * record for each side.
 */
package cylavan.core.fund.account.experience;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import luna.aj.TX;

import cylavan.core.borrowing.bid.CylaVanBid;
import cylavan.core.fund.account.AccountAmountType;
import cylavan.core.fund.account.CylaVanAccountAmountLogic;
import cylavan.core.fund.account.common.ICylaVanAccountCommonLogic;
import cylavan.core.fund.account.common.CylaVanAccountCommon;
import cylavan.core.fund.account.common.CylaVanAccountCommonWrapper;
import cylavan.core.fund.account.detail.ICylaVanAccountAmountDetailLogic;
import cylavan.core.fund.account.detail.CylaVanAccountAmountDetail;
import cylavan.core.fund.account.experience.detail.ExperienceDetailState;
import cylavan.core.fund.account.experience.detail.CylaVanExperienceDetail;
import cylavan.core.fund.tally.FundTallyType;

import org.springframework.stereotype.Service;

@Service("iCylaVanAccountExperienceLogic")
public class CylaVanAccountExperienceLogic extends CylaVanAccountAmountLogic<CylaVanAccountExperience> implements ICylaVanAccountExperienceLogic {

	@Override
	public AccountAmountType getAccountAmountType() {
		return AccountAmountType.EXPERIENCE;
	}

	@Override
	public Class<CylaVanAccountExperienceCondition> getConditionClass() {
		return CylaVanAccountExperienceCondition.class;
	}

	@Override
	protected CylaVanAccountExperienceCondition getNewCondition() {
		return new CylaVanAccountExperienceCondition();
	}

	/**
	 * Returns a blank entity whose constructor attaches the wrapper that the casts below rely on;
	 * the userId argument is not applied here.
	 */
	@Override
	protected CylaVanAccountExperience getNewEntity(Long userId) {
		return new CylaVanAccountExperience();
	}

	@TX
	@Override
	public void giftFundTX(Long userId, BigDecimal amount, Date time) {
		giftFundNoTran(userId, amount, time);

	}

	/**
	 * Credits the user's available amount and records an EXPERIENCE_FUND_GIVEN tally with 0 as the
	 * related id, whereas bid settlement passes the bid's id.
	 */
	private void giftFundNoTran(Long userId, BigDecimal amount, Date time) {
		modifyAvailableAmountWithTallyCreateNoTran(userId, FundTallyType.EXPERIENCE_FUND_GIVEN, amount, 0l, "", time);
	}

	@Override
	public void freezeAmountWhenBiddingNoTran(Long userId, BigDecimal amount) {
		CylaVanAccountExperience accountExperience = getAccountAmountData(userId);
		freezeAmountNoTran(accountExperience, amount);
	}

	@Override
	public void unfreezeAmountWhenActionFailedNoTran(final List<CylaVanBid> bids) {
		for (CylaVanBid b : bids) {
			CylaVanAccountExperience accountExperience = getAccountAmountData(b.getUserId());
			unfreezeAmountNoTran(accountExperience, b.getAmount());
		}
	}

	@Override
	public void unfreezeAmountWhenBiddingSuccessNoTran(List<CylaVanBid> bids, Date time) {
		// Successful bids consume the frozen amount instead of unfreezing it, and each one records
		// a BID tally linked to that bid's id.
		for (CylaVanBid b : bids) {
			subtractFrozenAmountWithTallyCreateNoTran(b.getUserId(), FundTallyType.BID, b.getAmount(), b.getId(), "", time);
		}
	}

	@Override
	public void transfer2CommomAmountNoTran(final CylaVanExperienceDetail detail, Date time) {
		// For an AVAILABLE detail of 100, the experience available amount changes by -100; a
		// DISABLED detail is instead taken out of the frozen amount. Any other state changes
		// neither, yet the common-account credit below still runs.
		if (detail.getExperienceDetailState() == ExperienceDetailState.AVAILABLE) {
			CylaVanAccountExperience accountExperience = getAccountAmountData(detail.getUserId());
			BigDecimal amount = detail.getAmount();
			modifyAvailableAmountNoTran(accountExperience, amount.negate());

		} else if (detail.getExperienceDetailState() == ExperienceDetailState.DISABLED) {
			subtractFrozenAmountNoTran(detail.getUserId(), detail.getAmount(), time);
		}

		ICylaVanAccountCommonLogic commonLogic = getService(ICylaVanAccountCommonLogic.class);

		CylaVanAccountCommon accountCommon = commonLogic.getAccountAmountDataIfNoTran(detail.getUserId());
		// The common account gains the full detail amount, for example +100, matching the
		// deduction above.
		commonLogic.modifyAvailableAmountNoTran(accountCommon, detail.getAmount());

		// The cast needs the common account to carry a CylaVanAccountCommonWrapper, and its
		// balance is read only after the credit above.
		CylaVanAccountCommonWrapper wrapper = (CylaVanAccountCommonWrapper) accountCommon.getEntityWrapper();

		CylaVanAccountAmountDetail commonAmountDetail = new CylaVanAccountAmountDetail();
		commonAmountDetail.setCreatedDate(time);
		commonAmountDetail.setUserId(detail.getUserId());
		commonAmountDetail.setAccountAmountType(AccountAmountType.COMMON);
		commonAmountDetail.setFundTallyId(0l);
		commonAmountDetail.setFundTallyType(FundTallyType.EXPERIENCE_2_COMMON_4_COMMON);
		// Both detail records store the positive detail amount; the tally type, not the sign,
		// tells the common side from the experience side.
		commonAmountDetail.setAmount(detail.getAmount());
		commonAmountDetail.setBalance(wrapper.getBalance());

		ICylaVanAccountAmountDetailLogic detailLogic = getService(ICylaVanAccountAmountDetailLogic.class);
		detailLogic.saveEntity(commonAmountDetail);

		// Fetched again after the changes above; the cast on the next line works because the
		// entity constructor always sets this wrapper type.
		CylaVanAccountExperience accountExperience = getAccountAmountData(detail.getUserId());

		CylaVanAccountExperienceWrapper accountExperienceWrapper = (CylaVanAccountExperienceWrapper) accountExperience.getEntityWrapper();

		CylaVanAccountAmountDetail experienceAmountDetail = new CylaVanAccountAmountDetail();
		experienceAmountDetail.setCreatedDate(time);
		experienceAmountDetail.setUserId(detail.getUserId());
		experienceAmountDetail.setAccountAmountType(AccountAmountType.EXPERIENCE);
		experienceAmountDetail.setFundTallyId(0l);
		experienceAmountDetail.setFundTallyType(FundTallyType.EXPERIENCE_2_COMMON_4_EXPERIENCE);
		experienceAmountDetail.setAmount(detail.getAmount());
		experienceAmountDetail.setBalance(accountExperienceWrapper.getBalance());

		detailLogic.saveEntity(experienceAmountDetail);

	}
}
