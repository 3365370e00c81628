/*
 * Registers the AVAILABLE-to-TRANSFERD move for the TRANSFER action. All of the work, setting the
 * transfer date and moving the amount, comes from the transfer base class.
 */
package cylavan.core.fund.account.experience.detail.state;

import cylavan.core.fund.account.experience.detail.ExperienceDetailAction;
import cylavan.core.fund.account.experience.detail.ExperienceDetailState;

import org.springframework.stereotype.Service;

@Service
public class CylaVanExperienceDetailStateHandlerAvailableTransferLogic extends
		CylaVanExperienceDetailStateHandlerTransferBaseLogic {

	public CylaVanExperienceDetailStateHandlerAvailableTransferLogic() {
		this.setCurrentState(ExperienceDetailState.AVAILABLE);
		this.setNextState(ExperienceDetailState.TRANSFERD);
		this.setActionEnum(ExperienceDetailAction.TRANSFER);
	}
}
