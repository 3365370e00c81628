/*
 * Handles the move of an experience detail from AVAILABLE to DISABLED under the DISABLED action.
 * After the inherited transition work, it loads the experience account of the detail's owner and
 * freezes the detail's amount there. The DISABLED-to-RECYCLED handler later subtracts this amount
 * from the frozen funds.
 */
package cylavan.core.fund.account.experience.detail.state;

import java.util.Date;
import java.util.Map;

import cylavan.core.fund.account.experience.ICylaVanAccountExperienceLogic;
import cylavan.core.fund.account.experience.CylaVanAccountExperience;
import cylavan.core.fund.account.experience.detail.ExperienceDetailAction;
import cylavan.core.fund.account.experience.detail.ExperienceDetailState;
import cylavan.core.fund.account.experience.detail.CylaVanExperienceDetail;

import org.springframework.stereotype.Service;

@Service
public class CylaVanExperienceDetailStateHandlerAvailableDisabledLogic
		extends CylaVanExperienceDetailStateHandlerBaseLogic {

	public CylaVanExperienceDetailStateHandlerAvailableDisabledLogic() {
		this.setCurrentState(ExperienceDetailState.AVAILABLE);
		this.setNextState(ExperienceDetailState.DISABLED);
		this.setActionEnum(ExperienceDetailAction.DISABLED);
	}

	@Override
	protected void extraHandleAfter(CylaVanExperienceDetail target,
			Map<String, Object> args, Date time,
			ExperienceDetailState oldState, ExperienceDetailState newState) {
		ICylaVanAccountExperienceLogic experienceLogic = this
				.getService(ICylaVanAccountExperienceLogic.class);

		// The account is looked up by the detail's user id, so the freeze falls on the owner's
		// account and not on any other.
		CylaVanAccountExperience accountExperience = experienceLogic
				.getAccountAmountData(target.getUserId());

		experienceLogic.freezeAmountNoTran(accountExperience, target.getAmount());
	}

}
