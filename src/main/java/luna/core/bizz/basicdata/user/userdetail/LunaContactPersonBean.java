/*
 * Serves the logged-in user's contact persons to the web layer. It lists them, loads or builds one
 * for editing, saves it after checking its name and phone, and removes one by id. Each save or
 * remove first runs the ownership check in checkAuthOK and ends with redirect(). The loaded person
 * and the list are cached in fields, so a new bean instance gives fresh data.
 */
package luna.core.bizz.basicdata.user.userdetail;

import java.util.List;

import luna.core.bizz.basicdata.user.ILunaUserLogicBase;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.bizz.basicdata.user.WebBeanUserSupport;
import luna.core.bizz.basicdata.user.password.ISafePasswordChecker;
import luna.core.bizz.basicdata.user.runtime.RuntimeUserService;
import luna.util.StrUtil;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Spring's prototype scope creates a new instance on each lookup, so the cached fields below start
 * empty each time.
 */
@Scope("prototype")
@Controller("lunaContactPersonBean")
public class LunaContactPersonBean
		extends
		WebBeanUserSupport<LunaContactPerson, ILunaContactPersonLogic, LunaContactPersonCondition, LunaUserBase, ILunaUserLogicBase<LunaUserBase>> {

	public static final String PARAM_CONTACT_PERSON_ID = "contactPersonId";

	public static final String NOTIFY_CONTACT_PERSON_NAME_NULL_OR_BAD_PHONE = "contactPersonNameNullBadPhone";

	public static final String NOTIFY_SAVE_CONTACT_PERSON_OK = "saveContactPersonOK";

	public static final String NOTIFY_REMOVE_CONTACT_PERSON_OK = "removeContactPersonOK";

	public static final String NOTIFY_SAVE_CONTACT_PERSON_AUTH_FAILED = "saveContactPersonAuthFailed";

	private LunaContactPerson _contactPerson;
	private List<LunaContactPerson> _contactPersons;

	@Override
	protected ISafePasswordChecker getSafePasswordChecker() {
		return null;
	}

	@Override
	public Class<LunaContactPerson> getEntityClass() {
		return LunaContactPerson.class;
	}

	@Override
	public ILunaContactPersonLogic getLogicService() {
		return getLogicFacade().getService(ILunaContactPersonLogic.class);
	}

	@Override
	public ILunaUserLogicBase<LunaUserBase> getUserLogic() {
		return RuntimeUserService.getRuntimeUserLogic();
	}

	/**
	 * Queried once per bean instance by the login user's id. Later calls return the same list,
	 * even after a save or remove on this bean.
	 */
	public List<LunaContactPerson> getContactPersons() {
		if (_contactPersons == null) {
			_contactPersons = getLogicService().getContactPersons(
					getLoginUser().getId());
		}
		return _contactPersons;
	}

	private boolean checkAuthOK() {
		return checkAuthOK(getParamEid());
	}

	/**
	 * Fails only when the entity exists and belongs to another user. For example, a stored userId
	 * of 7 against login id 9 sets the auth-failed notify and returns false. A null or unknown id
	 * passes, which lets a new contact person be created.
	 */
	private boolean checkAuthOK(Long contactPersonId) {
		LunaContactPerson person = getLogicService().getEntity(contactPersonId);

		if (person != null && !(person.getUserId().equals(getLoginUser().getId()))) {
			setNotify(NOTIFY_SAVE_CONTACT_PERSON_AUTH_FAILED);
			return false;
		}

		return true;
	}

	public LunaContactPerson getContactPerson() {
		// If the check fails, the field stays null and null is returned. While it stays null, each
		// call checks again.
		if ((_contactPerson == null) && checkAuthOK()) {
			Long contactPersonId = getParamEid();
			// For an id with no stored entity, the logic builds an unsaved person owned by the
			// login user and stamped with the current time.
			_contactPerson = getLogicService().getLunaContactPersonWithCreateTempIfNull(
					contactPersonId, getLoginUser().getId(), getCurrentTime());
		}

		return _contactPerson;
	}

	public String saveContactPerson() {
		// When the field is still null, getContactPerson runs the same ownership check again
		// before loading.
		if (checkAuthOK()) {
			// A blank name or a phone that fails StrUtil.isPhone both lead to one shared notify
			// key, and nothing is saved.
			if (StrUtil.hasText(getContactPerson().getName()) == false
					|| StrUtil.isPhone(getContactPerson().getPhone()) == false) {
				setNotify(NOTIFY_CONTACT_PERSON_NAME_NULL_OR_BAD_PHONE);
			} else {
				getLogicService().saveContactPerson(getContactPerson());
				setNotify(NOTIFY_SAVE_CONTACT_PERSON_OK);
			}
		}

		return redirect();
	}

	public String removeContactPerson() {
		// Remove reads its id from the contactPersonId parameter, while save and load use
		// getParamEid.
		Long contactPersonId = getParamLong(PARAM_CONTACT_PERSON_ID);
		if (checkAuthOK(contactPersonId)) {
			getLogicService().removeContactPerson(contactPersonId);
			setNotify(NOTIFY_REMOVE_CONTACT_PERSON_OK);
		}

		return redirect();
	}
}
