/*
 * Acts as the state manager for experience details. It gives the generic manager the interface its
 * handlers implement and a value of the state enum. It also adds an entry point by id, which loads
 * the detail and passes it, with the action, arguments and time, to the manager's entity-based
 * handle.
 */
package cylavan.core.fund.account.experience.detail.state;

import java.util.Date;
import java.util.Map;

import luna.core.designpatterns.state.StateManagerAbstract;

import cylavan.core.fund.account.experience.detail.ExperienceDetailAction;
import cylavan.core.fund.account.experience.detail.ExperienceDetailState;
import cylavan.core.fund.account.experience.detail.CylaVanExperienceDetail;

import org.springframework.stereotype.Service;

@Service("iCylaVanExperienceDetailStateLogic")
public class CylaVanExperienceDetailStateLogic extends
		StateManagerAbstract<CylaVanExperienceDetail, ExperienceDetailState, ExperienceDetailAction>
		implements ICylaVanExperienceDetailStateLogic {

	@Override
	protected ExperienceDetailState getAStateEnum() {
		return ExperienceDetailState.UNDEFINED;
	}

	@Override
	protected Class<ICylaVanExperienceDetailStateHandlerLogic> getStateHandlerInterfaceClass() {
		return ICylaVanExperienceDetailStateHandlerLogic.class;
	}

	/**
	 * Resolves the id to an entity and calls the entity overload, which performs the transition.
	 */
	@Override
	public void handle(Long detailId, ExperienceDetailAction detailAction,
			Map<String, Object> args, Date time) {
		CylaVanExperienceDetail detail = this.getEntity(detailId);
		this.handle(detail, detailAction, args, time);
	}

}
