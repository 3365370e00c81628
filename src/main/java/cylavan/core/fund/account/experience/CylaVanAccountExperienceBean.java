/*
 * Exposes two yes/no flags to the web layer about the logged-in user's experience-fund details,
 * each computed only once. Each getter builds a detail condition filtered by the user's id. It
 * asks the detail logic service for a match count and stores whether that count is above zero, so
 * later calls reuse the stored value. Because the bean is prototype scoped, each new instance runs
 * its queries afresh.
 */
package cylavan.core.fund.account.experience;

import cylavan.core.fund.account.experience.detail.ExperienceDetailState;
import cylavan.core.fund.account.experience.detail.ExperienceDetailType;
import cylavan.core.fund.account.experience.detail.ICylaVanExperienceDetailLogic;
import cylavan.core.fund.account.experience.detail.CylaVanExperienceDetailCondition;
import cylavan.core.user.WebBeanUserSupportCylaVanDefault;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope(BeanDefinition.SCOPE_PROTOTYPE)
@Controller("cylaVanAccountExperienceBean")
public class CylaVanAccountExperienceBean extends
		WebBeanUserSupportCylaVanDefault<CylaVanAccountExperience, ICylaVanAccountExperienceLogic, CylaVanAccountExperienceCondition> {

	/**
	 * Null means not yet computed; the boxed type keeps that state apart from a real false.
	 */
	private Boolean _hasExperienceAmountAvailable;

	private Boolean _hasExperienceAmountDisabledButCanTransfer;

	public boolean isHasExperienceAmountAvailable() {
		if (_hasExperienceAmountAvailable == null) {
			CylaVanExperienceDetailCondition cd = new CylaVanExperienceDetailCondition();
			cd.eqUserId(getLoginUser().getCylaVanUserId());
			cd.eqState(ExperienceDetailState.AVAILABLE);

			ICylaVanExperienceDetailLogic detailLogic = getLogicService(ICylaVanExperienceDetailLogic.class);
			_hasExperienceAmountAvailable = detailLogic.getDataCount(cd) > 0;
		}

		return _hasExperienceAmountAvailable;
	}

	public boolean isHasExperienceAmountDisabledButCanTransfer() {
		// Counts only GIFT details in DISABLED state, so a user whose only disabled details are of
		// another type gets false.
		if (_hasExperienceAmountDisabledButCanTransfer == null) {
			CylaVanExperienceDetailCondition cd = new CylaVanExperienceDetailCondition();
			cd.eqUserId(getLoginUser().getCylaVanUserId());
			cd.eqType(ExperienceDetailType.GIFT);
			cd.eqState(ExperienceDetailState.DISABLED);

			ICylaVanExperienceDetailLogic detailLogic = getLogicService(ICylaVanExperienceDetailLogic.class);
			_hasExperienceAmountDisabledButCanTransfer = detailLogic.getDataCount(cd) > 0;
		}

		return _hasExperienceAmountDisabledButCanTransfer;
	}

}
