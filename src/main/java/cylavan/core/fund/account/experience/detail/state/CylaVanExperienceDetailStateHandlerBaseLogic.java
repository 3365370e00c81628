/*
 * Gives every concrete detail handler its entity class, its management type and a cache reset
 * after each transition. Each subclass then only sets its current state, next state and action,
 * and may add extra steps.
 */
package cylavan.core.fund.account.experience.detail.state;

import java.util.Date;
import java.util.Map;

import luna.util.state.StatePatternTargetDataType;

import cylavan.core.CylaVanStateHandlerBaseLogic;
import cylavan.core.fund.account.experience.detail.ExperienceDetailAction;
import cylavan.core.fund.account.experience.detail.ExperienceDetailState;
import cylavan.core.fund.account.experience.detail.ICylaVanExperienceDetailLogic;
import cylavan.core.fund.account.experience.detail.CylaVanExperienceDetail;

/**
 * Shared base that binds every detail handler to CylaVanExperienceDetail and the EXPERIENCE_FUND
 * management type.
 */
public abstract class CylaVanExperienceDetailStateHandlerBaseLogic
		extends
		CylaVanStateHandlerBaseLogic<CylaVanExperienceDetail, ExperienceDetailState, ExperienceDetailAction>
		implements ICylaVanExperienceDetailStateHandlerLogic {

	@Override
	public Class<CylaVanExperienceDetail> getEntityClass() {
		return CylaVanExperienceDetail.class;
	}

	@Override
	protected StatePatternTargetDataType getStateManageType() {
		return StatePatternTargetDataType.EXPERIENCE_FUND;
	}

	@Override
	protected void handleInner(CylaVanExperienceDetail target,
			Map<String, Object> args, Date time) {
		// The inherited transition runs first. Only afterwards is the detail's cache, keyed by its
		// id, reset, so a copy cached before the change is dropped once the change is done, not
		// before it.
		super.handleInner(target, args, time);

        ICylaVanExperienceDetailLogic detailLogic = this
                .getService(ICylaVanExperienceDetailLogic.class);
        detailLogic.resetCache(target.getId());
	}
	
	
}
