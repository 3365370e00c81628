/*
 * Joins the logic contract and the state-handler contract for experience details. The state
 * manager names this interface as its handler type, and the base handler class implements it.
 */
package cylavan.core.fund.account.experience.detail.state;

import luna.core.designpatterns.state.IStateHandler;
import luna.core.logic.ILogic;

import cylavan.core.fund.account.experience.detail.ExperienceDetailAction;
import cylavan.core.fund.account.experience.detail.ExperienceDetailState;
import cylavan.core.fund.account.experience.detail.CylaVanExperienceDetail;

public interface ICylaVanExperienceDetailStateHandlerLogic extends ILogic<CylaVanExperienceDetail>, IStateHandler<CylaVanExperienceDetail, ExperienceDetailState, ExperienceDetailAction> {

}
