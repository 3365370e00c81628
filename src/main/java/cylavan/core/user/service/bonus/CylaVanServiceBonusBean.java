/*
 * Prototype-scoped web controller that pages service bonus records for display. One page holds the
 * logged-in user's own bonuses, and the other holds the bonuses of the service whose user id comes
 * from the eid parameter. That second page is built only when the login user has query rights on
 * that service. Each getter computes its value once and keeps it in a field for the bean's
 * lifetime, and both pages go through the private getBonus query builder.
 */
package cylavan.core.user.service.bonus;

import luna.data.condition.page.LunaPage;

import cylavan.core.user.WebBeanUserSupportCylaVanDefault;
import cylavan.core.user.service.ICylaVanServiceLogic;
import cylavan.core.user.service.CylaVanService;
import cylavan.core.user.service.CylaVanServiceCondition;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanServiceBonusBean")
public class CylaVanServiceBonusBean
		extends
		WebBeanUserSupportCylaVanDefault<CylaVanServiceBonus, ICylaVanServiceBonusLogic, CylaVanServiceBonusCondition> {

	private LunaPage<CylaVanServiceBonus> _bonus;
	private LunaPage<CylaVanServiceBonus> _bonusById;
	private CylaVanService _currentService;
	private Boolean _hasQueryServiceDataAuth;

	public LunaPage<CylaVanServiceBonus> getBonus() {
		if (_bonus == null) {
			_bonus = getBonus(getLoginUser().getId());
		}
		return _bonus;
	}

	public CylaVanService getCurrentService() {
		if (_currentService == null) {
			Long userId = getParamEid();
			CylaVanServiceCondition cd = new CylaVanServiceCondition();
			cd.eqUserId(userId);
			ICylaVanServiceLogic serviceLogic = getLogicService(ICylaVanServiceLogic.class);
			// get(0) needs the cache to return at least one service for this user id; an empty
			// list throws IndexOutOfBoundsException.
			_currentService = serviceLogic.getItemsFromCache(cd).get(0);
		}
		return _currentService;
	}

	public boolean isHasQueryServiceDataAuth() {
		if (_hasQueryServiceDataAuth == null) {
			ICylaVanServiceLogic serviceLogic = getLogicService(ICylaVanServiceLogic.class);
			// Kept as a Boolean so that null means the check has not run yet; the answer is then
			// reused for this bean instance.
			_hasQueryServiceDataAuth = serviceLogic.isHasQueryOneServiceDataAuth(getLoginUser(), getParamEid());
		}
		return _hasQueryServiceDataAuth;
	}

	public LunaPage<CylaVanServiceBonus> getBonusById() {
		// Without query rights the field stays null, so the view gets null and the rights check's
		// cached result is consulted on each call.
		if (_bonusById == null && isHasQueryServiceDataAuth()) {
			_bonusById = getBonus(getParamEid());
		}
		return _bonusById;
	}

	private LunaPage<CylaVanServiceBonus> getBonus(Long userId) {
		// Starts from the base class's paging condition, then filters on the URL type parameter
		// against serviceBonusTypeInt, on the owner id, and on the URL user name matched through
		// customerId, newest first.
		CylaVanServiceBonusCondition cd = (CylaVanServiceBonusCondition) super
				.getPagingCondition(new CylaVanServiceBonusCondition());
		cd.setUrlParamTypeColumn("serviceBonusTypeInt");
		cd.eqUserId(userId);
		cd.likeUserame(getUrlParamUname(), "customerId");
		cd.orderByDescCreatedDate();
		return getLogicService()
				.getPageFromCache(cd);

	}

}
