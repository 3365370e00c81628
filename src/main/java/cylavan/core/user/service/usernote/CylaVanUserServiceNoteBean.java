/*
 * Spring controller in prototype scope that shows and edits the service note of the user given by
 * the eid parameter. The target user and note are fetched lazily from caches and kept in fields.
 * getParams exposes the stored note under the usernote key. An edit runs the login, user, length
 * and ownership checks in that order and stops at the first failure with its notify key. Otherwise
 * it saves through the logic service, sets modifyNoteOK and redirects.
 */
package cylavan.core.user.service.usernote;

import java.util.List;
import java.util.Map;

import luna.util.Const;
import luna.util.StrUtil;

import cylavan.core.user.CylaVanUser;
import cylavan.core.user.WebBeanUserSupportCylaVanDefault;
import cylavan.core.user.cache.ICylaVanUserCacheLogic;
import cylavan.core.user.service.ICylaVanServiceLogic;
import cylavan.core.user.service.CylaVanService;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@SuppressWarnings("nls")
@Scope("prototype")
@Controller("cylaVanUserServiceNoteBean")
public class CylaVanUserServiceNoteBean
		extends WebBeanUserSupportCylaVanDefault<CylaVanUserServiceNote, ICylaVanUserServiceNoteLogic, CylaVanUserServiceNoteCondition> {
	
	/**
	 * Request parameter carrying the new note text, and also the key under which getParams exposes
	 * the stored note.
	 */
	public static final String PARAM_USER_NOTE = "usernote";
	public static final String NOTIFY_NOTE_TOO_LONG = "noteTooLong";
	public static final String NOTIFY_MODIFY_NOTE_OK = "modifyNoteOK";
	
	private CylaVanUser _targetUser;
	private CylaVanUserServiceNote _targetCylaVanUserServiceNote;
	
	/**
	 * The parent's params map, kept after the note is added so later calls return the same map.
	 */
	private Map<String, Object> _paramsLocal;

	/**
	 * Looks the user up by the eid parameter through the user cache; a null result is not kept, so
	 * the next call queries again.
	 */
	public CylaVanUser getTargetUser() {
		if (this._targetUser == null) {
			Long userId = this.getParamEid();
			ICylaVanUserCacheLogic userCacheLogic = this.getLogicService(ICylaVanUserCacheLogic.class);
			this._targetUser = (CylaVanUser) userCacheLogic.getValueFromCache(userId);
		}
		return this._targetUser;
	}

	@Override
	public Map<String, Object> getParams() {
		if (this._paramsLocal == null) {
			this._paramsLocal = super.getParams();
			if (this.getTargetCylaVanUserServiceNote()  != null) {
				this._paramsLocal.put(PARAM_USER_NOTE, this.getTargetCylaVanUserServiceNote().getNote());
			}
		}
		return this._paramsLocal;
	}

	/**
	 * Queries the note cache by user id and keeps the first match; with no match the field stays
	 * null and the next call queries again.
	 */
	public CylaVanUserServiceNote getTargetCylaVanUserServiceNote() {
		if (this._targetCylaVanUserServiceNote == null) {
			Long userId = this.getParamEid();
			CylaVanUserServiceNoteCondition cd = new CylaVanUserServiceNoteCondition();
			cd.eqUserId(userId);
			List<CylaVanUserServiceNote> notes = this.getLogicService().getItemsFromCache(cd);
			if (!notes.isEmpty()) {
				this._targetCylaVanUserServiceNote = notes.get(0);
			}
		}
		return this._targetCylaVanUserServiceNote;
	}
	
	public String modifyUserNote() {
		this.modifyUserNote4Test();
		return this.redirect();
	}
	
	/**
	 * Returns the saved note, or null when a check fails, in which case that check has already set
	 * its notify key; modifyUserNote redirects either way.
	 */
	public CylaVanUserServiceNote modifyUserNote4Test() {
		Long userId = this.getParamEid();
		String note = this.getParam(PARAM_USER_NOTE);
		// Order matters: each check sets its own notify key and evaluation stops at the first
		// failure, so only that failure is reported and later checks, such as the service lookup,
		// are not run.
		if (!this.checkLogin() 
				|| !this.checkUserId(userId) 
				|| !this.checkNote(note) 
				|| !this.checkAuth(userId)){
			return null;
		}
		
		// The current time is passed so the logic can stamp it as the created date when the user
		// has no note yet.
		CylaVanUserServiceNote serviceNote = this.getLogicService().modifyUserNoteTX(userId, note, this.getCurrentTime());
		this.setNotify(NOTIFY_MODIFY_NOTE_OK);
		return serviceNote;
	}

	private boolean checkAuth(Long userId) {
		ICylaVanServiceLogic serviceLogic = this.getLogicService(ICylaVanServiceLogic.class);
		CylaVanService service = serviceLogic.getUserService(userId);
		// Editing is allowed only when the user's service record belongs to the logged-in user; a
		// missing service record also reports noAuth.
		if (service != null && service.getUserId().equals(this.getLoginUser().getId())){
			return true;
		}
		this.setNotify("noAuth");
		return false;
	}

	private boolean checkNote(String note) {
		// Only a note that StrUtil.hasText accepts and that is longer than 100 characters is
		// refused: 101 characters fail and 100 pass, matching the column length.
		if (StrUtil.hasText(note) && note.length() > 100){
			this.setNotify(NOTIFY_NOTE_TOO_LONG);
			return false;
		}
		return true;
	}

	private boolean checkUserId(final Long userId) {
		// An id equal to Const.LONG_NONE is refused without a lookup; that id and an id with no
		// user entity both report noUserById.
		if (!userId.equals(Const.LONG_NONE)) {
			CylaVanUser user = this.getUserLogic().getEntity(userId);
			if (user != null) {
				return true;
			}
		}
		this.setNotify("noUserById");
		return false;
	}

}
