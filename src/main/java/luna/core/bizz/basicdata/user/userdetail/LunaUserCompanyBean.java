/*
 * Lets the logged-in user view and save their one company record. getUserCompany loads the record
 * by user id, or builds an unsaved one, and caches it on this prototype-scoped bean.
 * saveUserCompany checks the name, then the address; each check sets its own notify key. Only when
 * both pass does it save through the logic, and it always redirects.
 */
package luna.core.bizz.basicdata.user.userdetail;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.WebBeanUserSupport;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.basicdata.user.runtime.RuntimeUserService;
import luna.util.StrUtil;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("lunaUserCompanyBean")
public class LunaUserCompanyBean
		extends
		WebBeanUserSupport<LunaUserCompany, ILunaUserCompanyLogic, LunaUserCompanyCondition, LunaUserBase, ILunaUserLogicBase<LunaUserBase>> {

	public static final String NOTIFY_SAVE_USER_COMPANY_OK = "saveUserCompanyOK";
	public static final String NOTIFY_SAVE_COMPANY_NAME_ERROR = "saveCompanyNameError";
	public static final String NOTIFY_SAVE_COMPANY_ADDRESS_ERROR = "saveCompanyAddressError";

	private LunaUserCompany _userCompany;

	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		return null;
	}

	@Override
	public Class<LunaUserCompany> getEntityClass() {
		return LunaUserCompany.class;
	}

	@Override
	public ILunaUserCompanyLogic getLogicService() {
		return getLogicFacade().getService(ILunaUserCompanyLogic.class);
	}

	@Override
	public ILunaUserLogicBase<LunaUserBase> getUserLogic() {
		return RuntimeUserService.getRuntimeUserLogic();
	}

	/**
	 * The first call per bean instance fetches or builds the record; later calls reuse it, so
	 * edits bound to it are what gets saved.
	 */
	public LunaUserCompany getUserCompany() {
		if (_userCompany == null) {
			_userCompany = getLogicService().getUserCompanyWithCreateTempIfNull(
					getLoginUser().getId(), getCurrentTime());
		}

		return _userCompany;
	}

	public String saveUserCompany() {
		// The && short-circuits, so a bad name skips the address check and at most one error
		// notify is set.
		if (checkCompanyName() && checkAddress()) {
			getLogicService().saveUserCompany(getUserCompany());
			setNotify(NOTIFY_SAVE_USER_COMPANY_OK);
		}

		return redirect();
	}

	/**
	 * The name is valid when its trimmed length is 4 to 100. For example, "  AB C " trims to "AB
	 * C" (4 chars) and passes, while " ABC " trims to 3 and fails.
	 */
	public static boolean checkCompanyName(String name) {
		if (StrUtil.hasText(name) && name.trim().length() >= 4
				&& name.trim().length() <= 100) {
			return true;
		}

		return false;
	}

	private boolean checkCompanyName() {
		if (checkCompanyName(getUserCompany().getName()) == false) {
			setNotify(NOTIFY_SAVE_COMPANY_NAME_ERROR);
			return false;
		}

		return true;
	}

	/**
	 * Same rule as the name but bounded at 200. For example, a 201-char address fails even if the
	 * surrounding spaces alone would be trimmed on save.
	 */
	private boolean checkAddress() {
		if (StrUtil.hasText(getUserCompany().getAddress())
				&& getUserCompany().getAddress().trim().length() >= 4
				&& getUserCompany().getAddress().trim().length() <= 200) {
			return true;
		}

		setNotify(NOTIFY_SAVE_COMPANY_ADDRESS_ERROR);
		return false;
	}
}
