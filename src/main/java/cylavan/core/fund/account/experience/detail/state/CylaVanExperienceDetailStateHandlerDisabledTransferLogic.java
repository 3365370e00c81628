/*
 * Registers the DISABLED-to-TRANSFERD move for the TRANSFER action. It shares the transfer base
 * behaviour with the AVAILABLE handler, which uses the same action, and the two are told apart
 * only by their current state.
 */
package cylavan.core.fund.account.experience.detail.state;

import cylavan.core.fund.account.experience.detail.ExperienceDetailAction;
import cylavan.core.fund.account.experience.detail.ExperienceDetailState;

import org.springframework.stereotype.Service;

@Service
public class CylaVanExperienceDetailStateHandlerDisabledTransferLogic
		extends
		CylaVanExperienceDetailStateHandlerTransferBaseLogic {

	public CylaVanExperienceDetailStateHandlerDisabledTransferLogic() {
		this.setCurrentState(ExperienceDetailState.DISABLED);
		this.setNextState(ExperienceDetailState.TRANSFERD);
		this.setActionEnum(ExperienceDetailAction.TRANSFER);
	}

}
