/*
 * Handles the move from DISABLED to RECYCLED under the RECYCLE action. After the transition it
 * subtracts the detail's amount from its owner's frozen experience funds, which removes the amount
 * frozen by the AVAILABLE-to-DISABLED handler. It also records a tally entry for the move.
 */
package cylavan.core.fund.account.experience.detail.state;

import java.util.Date;
import java.util.Map;

import cylavan.core.fund.account.experience.ICylaVanAccountExperienceLogic;
import cylavan.core.fund.account.experience.detail.ExperienceDetailAction;
import cylavan.core.fund.account.experience.detail.ExperienceDetailState;
import cylavan.core.fund.account.experience.detail.CylaVanExperienceDetail;
import cylavan.core.fund.tally.FundTallyType;

import org.springframework.stereotype.Service;

@Service
public class CylaVanExperienceDetailStateHandlerDisabledRecycleLogic extends
		CylaVanExperienceDetailStateHandlerBaseLogic {

	public CylaVanExperienceDetailStateHandlerDisabledRecycleLogic() {
		this.setCurrentState(ExperienceDetailState.DISABLED);
		this.setNextState(ExperienceDetailState.RECYCLED);
		this.setActionEnum(ExperienceDetailAction.RECYCLE);
	}

	@Override
	protected void extraHandleAfter(CylaVanExperienceDetail target,
			Map<String, Object> args, Date time,
			ExperienceDetailState oldState, ExperienceDetailState newState) {

		ICylaVanAccountExperienceLogic experienceLogic = this
				.getService(ICylaVanAccountExperienceLogic.class);

		// The tally is of type EXPERIENCE_FUND_RECYCLE. It refers to the detail by its detail id,
		// uses the caption of the detail type as its text and carries the transition time.
		experienceLogic.subtractFrozenAmountWithTallyCreateNoTran(
				target.getUserId(), FundTallyType.EXPERIENCE_FUND_RECYCLE,
				target.getAmount(),
				target.getCylaVanExperienceDetailId(), target
						.getExperienceDetailType().getCaption(), time);
	}

}
