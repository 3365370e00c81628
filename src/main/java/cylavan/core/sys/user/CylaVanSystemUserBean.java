/*
 * Gives pages the system account with id SYSTEM_USER_ID, its company record, and a flag telling
 * whether both are complete for offline recharge data. Each value is loaded once per bean instance
 * and memoised in a field. The flag is built from the other two getters.
 */
package cylavan.core.sys.user;

import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.basicdata.user.userdetail.ILunaUserCompanyLogic;
import luna.core.bizz.basicdata.user.userdetail.LunaUserCompany;
import luna.util.StrUtil;

import cylavan.core.user.ICylaVanUserLogic;
import cylavan.core.user.CylaVanUser;
import cylavan.core.user.CylaVanUserWrapper;
import cylavan.core.user.WebBeanUserSupportCylaVanDefaultNoEntity;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanSystemUserBean")
public class CylaVanSystemUserBean extends WebBeanUserSupportCylaVanDefaultNoEntity{
	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		return null;
	}

	@Override
	public ICylaVanUserLogic getUserLogic() {
		return null;
	}
	
	
	
	
	//utils
	private CylaVanUser _systemUser;
	private LunaUserCompany _systemUserCompany;
	/**
	 * A Boolean rather than a boolean, so that null can mean not yet computed.
	 */
	private Boolean _systemRechargeOfflineDataOK;
	
	public CylaVanUser getSystemUser() {
		if(_systemUser == null){
			ICylaVanSystemUserLogic systemUserLogic = this.<ICylaVanSystemUserLogic>getLogicService(ICylaVanSystemUserLogic.class);
			_systemUser = systemUserLogic.getSystemUser();
		}
		return _systemUser;
	}
	
	public LunaUserCompany getSystemUserCompany() {
		if(_systemUserCompany == null){
			ILunaUserCompanyLogic companyLogic = getLogicService(ILunaUserCompanyLogic.class);
			// A temporary company is made when none exists. If it has no id yet, it is saved here,
			// so the first call may write to the database.
			_systemUserCompany = companyLogic.getUserCompanyWithCreateTempIfNull(ICylaVanSystemUserLogic.SYSTEM_USER_ID,getCurrentTime());
			if(_systemUserCompany.getId() == null){
				companyLogic.saveEntityTX(_systemUserCompany);
			}
		}
		return _systemUserCompany;
	}

	public boolean isSystemRechargeOfflineDataOK() {
		if(_systemRechargeOfflineDataOK == null){
			// Set to false first, so the cached result stays false when the user or the company is
			// missing.
			_systemRechargeOfflineDataOK = false;
			CylaVanUser systemUser = getSystemUser();
			LunaUserCompany systemUserCompany = getSystemUserCompany();
			if (systemUser != null && systemUserCompany != null) {
				// The cast expects the system user's wrapper to be a CylaVanUserWrapper.
				CylaVanUserWrapper userWrapper = (CylaVanUserWrapper) systemUser.getEntityWrapper();
				// True only when the real name is locked, the identity is authed and the company
				// name has text.
				if (userWrapper.isLockedRealName() && userWrapper.isAuthedIdentity()
						&& StrUtil.hasText(systemUserCompany.getName())) {
						
					_systemRechargeOfflineDataOK = true;
				}
			}
		}
		return _systemRechargeOfflineDataOK;
	}
}
