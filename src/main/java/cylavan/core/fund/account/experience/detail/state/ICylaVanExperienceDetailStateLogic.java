/*
 * Sets out the public contract of the detail state manager. It extends the generic manager
 * contract with a handle method that takes a detail id in place of a loaded detail.
 */
package cylavan.core.fund.account.experience.detail.state;

import java.util.Date;
import java.util.Map;

import luna.core.designpatterns.state.IStateManager;
import luna.core.logic.ILogic;

import cylavan.core.fund.account.experience.detail.ExperienceDetailAction;
import cylavan.core.fund.account.experience.detail.CylaVanExperienceDetail;

public interface ICylaVanExperienceDetailStateLogic extends
		ILogic<CylaVanExperienceDetail>,
		IStateManager<CylaVanExperienceDetail, ExperienceDetailAction> {

	void handle(Long detailId, ExperienceDetailAction detailAction,
			Map<String, Object> args, Date time);
}
