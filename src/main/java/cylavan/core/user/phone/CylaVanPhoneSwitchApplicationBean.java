/*
 * Prototype-scoped controller for phone-number switch applications: it gives the library base the
 * user logic, the trade-password checker, the application service and a permission-gated audit
 * handler. It also builds the paged application list, filtered by URL parameters. After the page
 * loads, each application's user is filled from the user cache, and those users then get their
 * services filled.
 */
package cylavan.core.user.phone;

import java.util.ArrayList;
import java.util.List;

import luna.core.bizz.auditing.IAuditingHandler;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.basicdata.user.phone.ILunaPhoneSwitchApplicationLogic;
import luna.core.bizz.basicdata.user.phone.LunaPhoneSwitchApplication;
import luna.core.bizz.basicdata.user.phone.LunaPhoneSwitchApplicationBeanBase;
import luna.core.bizz.basicdata.user.phone.LunaPhoneSwitchApplicationCondition;
import luna.core.bizz.basicdata.user.phone.LunaPhoneSwitchApplicationWrapper;
import luna.data.condition.page.LunaPage;

import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;
import cylavan.core.user.password.TradePasswordChecker;
import cylavan.core.user.service.ICylaVanServiceLogic;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope(value = "prototype")
@Controller("cylaVanPhoneSwitchApplicationBean")
public class CylaVanPhoneSwitchApplicationBean
		extends
		LunaPhoneSwitchApplicationBeanBase<CylaVanUser, ICylaVanUserLogic> {

	/**
	 * Page built on the first getPhoneSwitchApplications call and reused for the rest of this
	 * bean's life.
	 */
	private LunaPage<LunaPhoneSwitchApplication> _phoneSwitchApplications;

	@Override
	public ICylaVanUserLogic getUserLogic() {
		return this.getLogicFacade().getService(ICylaVanUserLogic.class);
	}

	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		return new TradePasswordChecker();
	}

	@Override
	public ILunaPhoneSwitchApplicationLogic getLogicService() {
		return this
				.getLogicService(ICylaVanPhoneSwitchApplicationLogic.class);
	}

	@Override
	protected IAuditingHandler getAuditingHandlerInner() {
		// The handler keeps this bean so it can check the current user's audit permission.
		return new AuditingHandlerSwitchPhone(this,
				this.getLogicService());
	}

	public LunaPage<LunaPhoneSwitchApplication> getPhoneSwitchApplications() {
		// Building happens once; later calls return the cached page even if the URL parameters
		// have changed since.
		if (this._phoneSwitchApplications == null) {
			LunaPhoneSwitchApplicationCondition cd = (LunaPhoneSwitchApplicationCondition) super
					.getPagingCondition(new LunaPhoneSwitchApplicationCondition());
			cd.setUrlParamTypeColumn("stateInt");
			cd.queryAllDataWhenNoCondtion();
			// Filters come from the real-name, user-name and phone URL parameters; the phone
			// matches either the new or the old number.
			cd.likeRealName(this.getUrlParamRname());
			cd.likeUserame(this.getUrlParamUname());
			cd.eqPhoneNewOrPhoneOld(this.getUrlParamPhone());
			cd.orderByDescCreatedDate();
			this._phoneSwitchApplications = this.getLogicService().getPage(cd);
			// An empty page skips both fill steps, so no cache or service lookups run.
			if (this._phoneSwitchApplications.getItems().isEmpty() == false) {
				ICylaVanUserCacheLogic userCacheLogic = this
						.getLogicService(ICylaVanUserCacheLogic.class);
				userCacheLogic
						.fillUsers(this._phoneSwitchApplications);
				// The users are gathered only after fillUsers has set them on the applications,
				// because services are filled for a list of users, not for the applications.
				List<CylaVanUser> users = new ArrayList<CylaVanUser>();
				for (LunaPhoneSwitchApplication ap : this._phoneSwitchApplications
						.getItems()) {
					LunaPhoneSwitchApplicationWrapper wrapper = (LunaPhoneSwitchApplicationWrapper) ap
							.getEntityWrapper();
					// Assumes every filled user is a CylaVanUser; any other type throws
					// ClassCastException.
					users.add((CylaVanUser) wrapper.getUser());
				}
				ICylaVanServiceLogic serviceLogic = this
						.getLogicService(ICylaVanServiceLogic.class);
				serviceLogic.fillServices(users);
			}
		}
		return this._phoneSwitchApplications;
	}

}
