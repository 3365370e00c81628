/*
 * Prototype-scoped Spring controller that edits or removes one user filter per request. It loads
 * the filter named by the "eid" request parameter or creates a new one, and exposes its template,
 * its parameter values and its user list to the view. saveUserFilter runs its checks in this
 * order: authorisation, template, parameters, user list. Only when all of them pass does it pack
 * param1..paramN into paramStr and call saveUserFilterTX. removeUserFilter checks authorisation
 * and existence, then deletes the filter and resets its cache entry.
 */
package cylavan.core.user.filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import luna.util.Const;
import luna.util.StrUtil;

import cylavan.core.user.WebBeanUserSupportCylaVanDefault;
import cylavan.core.user.filter.template.ICylaVanUserFilterTemplateLogic;
import cylavan.core.user.filter.template.CylaVanUserFilterTemplate;
import cylavan.core.user.filter.template.CylaVanUserFilterTemplateWrapper;
import cylavan.core.user.filter.users.ICylaVanUserFilterUsersLogic;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanUserFilterBean")
public class CylaVanUserFilterBean
		extends
		WebBeanUserSupportCylaVanDefault<CylaVanUserFilter, ICylaVanUserFilterLogic, CylaVanUserFilterCondition> {

	/**
	 * Parameter keys are this prefix plus a 1-based index, e.g. param1, param2 for a template with
	 * two parameters.
	 */
	public static final String PARAM_PARAM_PREFIX = "param";

	public static final String PARAM_USER_FILTER_ID = "userFilterId";

	public static final String NOTIFY_PARAM_STR_ERROR = "paramStrError";

	public static final String NOTIFY_PARAM_SQL_ERROR = "paramSQLError";

	public static final String NOTIFY_SAVE_USER_FILTER_OK = "saveUserFilterOK";
	
	public static final String NOTIFY_REMOVE_USER_FILTER_OK = "removeUserFilterOK";
	
	public static final String NOTIFY_NO_USER_FILTER = "noUserFilter";
	

	private CylaVanUserFilter _userFilter;

	private Map<String, Object> _paramsLocal;

	private String _userListStr;
	
	private CylaVanUserFilterTemplate _userFilterTemplate;

	public void setUserListStr(String tokens) {
		_userListStr = tokens;
	}

	public String getUserListStr() {
		// Built once per bean. It stays empty unless a template exists and its wrapper reports a
		// users function, in which case the usernames come from the filter-users logic by this
		// filter's id.
		if (_userListStr == null) {
			_userListStr = "";
			if(getUserFilterTemplate()!=null){
				CylaVanUserFilterTemplateWrapper wrapper = (CylaVanUserFilterTemplateWrapper) getUserFilterTemplate()
						.getEntityWrapper();
				if (wrapper.isHasUsersFunction()) {
					ICylaVanUserFilterUsersLogic filterUsersLogic = getLogicService(ICylaVanUserFilterUsersLogic.class);
					_userListStr = filterUsersLogic.getUsernameStr(getUserFilter()
							.getId());
				}
			}
		}
		return _userListStr;
	}
	
	public CylaVanUserFilter getUserFilter() {
		if (this._userFilter == null) {
			// Const.LONG_NONE marks a missing "eid". If that value appears or the lookup finds
			// nothing, a new filter stamped with the current time is used instead.
			Long userFilterId = this.getRequestEnv().getParamLong("eid");
			if (!userFilterId.equals(Const.LONG_NONE)) {
				_userFilter = this.getLogicService().getEntity(userFilterId);
			}
			if (_userFilter == null) {
				_userFilter = new CylaVanUserFilter();
				_userFilter.setCreatedDate(getCurrentTime());
			}
		}
		return _userFilter;
	}

	public CylaVanUserFilterTemplate getUserFilterTemplate() {
		// Nothing is cached here: each call with a non-null templateId queries the template again.
		// With a null templateId the call returns whatever the field already holds, which is null
		// on a fresh bean.
		if (getUserFilter().getTemplateId() != null) {
			ICylaVanUserFilterTemplateLogic templateLogic = getLogicService(ICylaVanUserFilterTemplateLogic.class);
			_userFilterTemplate = templateLogic
					.getEntity(getUserFilter().getTemplateId());
		}
		return _userFilterTemplate;
	}

	@Override
	public Map<String, Object> getParams() {
		if (_paramsLocal == null) {
			// Built once. The stored paramStr tokens are added to the base params map under
			// 1-based keys, e.g. tokens [a, b] become param1=a and param2=b.
			_paramsLocal = super.getParams();
			List<String> tokens = StrUtil.getTokens(getUserFilter()
					.getParamStr(), String.class);
			for (int i = 1; i <= tokens.size(); i++) {
				_paramsLocal.put(PARAM_PARAM_PREFIX + i, tokens.get(i - 1));
			}
		}
		return _paramsLocal;
	}

	private String getParamStr() {
		List<String> data = new ArrayList<>();
		ICylaVanUserFilterTemplateLogic templateLogic = getLogicService(ICylaVanUserFilterTemplateLogic.class);
		CylaVanUserFilterTemplate template = templateLogic
				.getEntity(getUserFilter().getTemplateId());
		// Collects exactly paramCount values from param1 upward and joins them with ";". It runs
		// only after checkParamStr has confirmed that each key exists.
		for (int i = 1; i <= template.getParamCount(); i++) {
			data.add(getParams().get(PARAM_PARAM_PREFIX + i).toString());
		}

		return StrUtil.getTokens(data, ";");
	}
	
	public String saveUserFilter() {
		List<Long> userIds4UserFunction = new ArrayList<>();
		// The && chain stops at the first failing check, and each check sets its own notify key.
		// checkUserListStr also fills userIds4UserFunction, which is then passed to the save.
		if (checkAuth() && checkTemplateId() && checkParamStr()
				&& checkUserListStr(userIds4UserFunction)) {
			getUserFilter().setParamStr(getParamStr());
			if (this.getLogicService()
					.saveUserFilterTX(getUserFilter(), userIds4UserFunction)) {
				this.setNotify(NOTIFY_SAVE_USER_FILTER_OK);
				return this.redirect(true);
			}else{
				// A false result from saveUserFilterTX is reported to the user as a parameter SQL
				// error.
				this.setNotify(NOTIFY_PARAM_SQL_ERROR);
			}
		}
		return this.redirect(false);
	}	

	private boolean checkUserListStr(List<Long> userIds4UserFunction) {
		ICylaVanUserFilterTemplateLogic templateLogic = getLogicService(ICylaVanUserFilterTemplateLogic.class);
		CylaVanUserFilterTemplate template = templateLogic
				.getEntity(getUserFilter().getTemplateId());
		// A user list is checked only for templates whose SQL contains "USERS()". The two-argument
		// checkUserListStr receives the list that saveUserFilter later passes to saveUserFilterTX.
		if (template.getSqlTemplate().contains("USERS()")) {
			return checkUserListStr(getUserListStr(), userIds4UserFunction);
		}
		return true;
	}

	private boolean checkParamStr() {
		ICylaVanUserFilterTemplateLogic templateLogic = getLogicService(ICylaVanUserFilterTemplateLogic.class);
		CylaVanUserFilterTemplate template = templateLogic
				.getEntity(getUserFilter().getTemplateId());
		// Only the presence of each key is checked, not its value. A template with no parameters
		// always passes.
		if (template.getParamCount() > 0) {
			for (int i = 1; i <= template.getParamCount(); i++) {
				if (!getParams().containsKey(PARAM_PARAM_PREFIX + i)) {
					this.setNotify(NOTIFY_PARAM_STR_ERROR);
					return false;
				}
			}
			return true;
		} else {
			return true;
		}
	}

	private boolean checkTemplateId() {
		if (!checkTemplateIdNoNotify()) {
			// Reached both when templateId is null and when no template exists for that id.
			this.setNotify("noTemplate");
			return false;
		}
		return true;
	}

	private boolean checkTemplateIdNoNotify() {
		if (getUserFilter().getTemplateId() != null) {
			ICylaVanUserFilterTemplateLogic templateLogic = getLogicService(ICylaVanUserFilterTemplateLogic.class);
			CylaVanUserFilterTemplate template = templateLogic
					.getEntity(getUserFilter().getTemplateId());
			if (template != null) {
				return true;
			}
		}
		return false;
	}

	private boolean checkAuth() {
		// Either role is enough; only a user who has neither gets the "noAuth" notify.
		if (!checkAuthNoNotify("R_DEVELOP")
				&& !checkAuthNoNotify("R_MODIFY_USER_FILTER")) {
			this.setNotify("noAuth");
			return false;
		}
		return true;
	}
	
	public String removeUserFilter() {
		// The id comes from the userFilterId parameter, not from "eid" as in getUserFilter.
		Long userFilterId = getParamLong(PARAM_USER_FILTER_ID);
		if (checkAuth() && checkUserFilterId(userFilterId)) {
			// Runs removeUserFilterTX first, then removes the entity, and resets the cache for
			// this id last, after both removals.
			getLogicService().removeUserFilterTX(userFilterId);
			getLogicService().removeEntity(userFilterId);
			getLogicService().resetCache(userFilterId);
			this.setNotify(NOTIFY_REMOVE_USER_FILTER_OK);
		}
		// A redirect happens whether or not the removal ran; on failure the check has already set
		// the notify key.
		return this.redirect();
	}
	
	private boolean checkUserFilterId(Long userFilterId){
		CylaVanUserFilter userFilter = getLogicService().getEntity(userFilterId);
		if (userFilter== null) {
			this.setNotify(NOTIFY_NO_USER_FILTER);
			return false;
		}
		return true;
	}	
}
