/*
 * Holds the shared behaviour of the handlers that end in TRANSFERD. While the new state is being
 * applied, each one stamps the transfer date with the transition time and asks the account logic
 * to move the detail's amount into the common amount.
 */
package cylavan.core.fund.account.experience.detail.state;

import java.util.Date;
import java.util.Map;

import cylavan.core.fund.account.experience.ICylaVanAccountExperienceLogic;
import cylavan.core.fund.account.experience.detail.ExperienceDetailState;
import cylavan.core.fund.account.experience.detail.CylaVanExperienceDetail;

public abstract class CylaVanExperienceDetailStateHandlerTransferBaseLogic
		extends CylaVanExperienceDetailStateHandlerBaseLogic {

	@Override
	protected void modifyNewState(CylaVanExperienceDetail target,
			Map<String, Object> args, ExperienceDetailState newState, Date time) {
		// The date is stamped and the amount moved before the inherited modifyNewState runs, so
		// both already hold when the base work is done.
		target.setTransferDate(time);
		this.transfer2CommomAmount(target, time);

		super.modifyNewState(target, args, newState, time);
	}

	protected void transfer2CommomAmount(CylaVanExperienceDetail detail,
			Date time) {
		ICylaVanAccountExperienceLogic experienceLogic = this
				.getService(ICylaVanAccountExperienceLogic.class);
		experienceLogic.transfer2CommomAmountNoTran(detail, time);
	}
}
