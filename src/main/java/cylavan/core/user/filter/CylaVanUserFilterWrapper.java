/*
 * Carries a filter together with its template and the users picked for it, both set by
 * CylaVanUserFilterLogic.fillTemplate, and builds display text from them. The attribute checks
 * read flags from the entity, and the two list methods format usernames only when a template with
 * a users function is present.
 */
package cylavan.core.user.filter;

import java.util.List;

import luna.data.EntityWrapper;

import cylavan.core.user.filter.template.CylaVanUserFilterTemplate;
import cylavan.core.user.filter.template.CylaVanUserFilterTemplateWrapper;
import cylavan.core.user.filter.users.CylaVanUserFilterUsers;

public class CylaVanUserFilterWrapper extends EntityWrapper<CylaVanUserFilter> {

	private static final long serialVersionUID = -5331274282239724087L;
	
	/**
	 * Null until fillTemplate finds the filter's template in the cache.
	 */
	private CylaVanUserFilterTemplate _template;
	/**
	 * Set only when the template has a users function; otherwise it stays null.
	 */
	private List<CylaVanUserFilterUsers> _filterUsers;

	public CylaVanUserFilterWrapper(CylaVanUserFilter entity) {
		super(entity);
	}
	
	public List<CylaVanUserFilterUsers> getFilterUsers() {
		return _filterUsers;
	}

	public void setFilterUsers(List<CylaVanUserFilterUsers> filterUsers) {
		_filterUsers = filterUsers;
	}

	public CylaVanUserFilterTemplate getTemplate() {
		return _template;
	}

	public void setTemplate(CylaVanUserFilterTemplate template) {
		_template = template;
	}

	//------------------------------------
	// attribute
	//------------------------------------
	public boolean isCannotModify() {
		// Both flags are read from the entity through isBool with a UserFilterAttribute.
		return getEntity().isBool(UserFilterAttribute.CANNOT_MODIFY);
	}

	public boolean isCannotSelect() {
		return getEntity().isBool(UserFilterAttribute.CANNOT_SELECT);
	}

	//------------------------------------
	// user list
	//------------------------------------
	public String getUserListD() {
		if (getTemplate() != null) {
			CylaVanUserFilterTemplateWrapper wrapper = (CylaVanUserFilterTemplateWrapper) getTemplate().getEntityWrapper();
			if (wrapper.isHasUsersFunction()) {
				int count = 5;
				// Caps the count at the list size, so three users list all three.
				if (getFilterUsers().size() < count) {
					count = getFilterUsers().size();
				}
				String userListStr = "";
				for (int i = 0; i < count; i++) {
					CylaVanUserFilterUsersWrapper usersWrapper = (CylaVanUserFilterUsersWrapper) getFilterUsers().get(i).getEntityWrapper();
					userListStr += usersWrapper.getUser().getUsername() + ",";
				}
				//去掉最后一个可耻的“,”
				if (userListStr.length() > 0) {
					userListStr = userListStr.substring(0, userListStr.length() - 1);
				}
				return String.format("(%1$s等共%2$s个用户)", userListStr, getFilterUsers().size());
			}
		}
		return "";
	}

	/**
	 * Lists every username joined with the full-width "，"; the format puts the count first through
	 * %2$s, e.g. "(共2个用户：a，b)".
	 */
	public String getUserListAll() {
		if (getTemplate() != null) {
			CylaVanUserFilterTemplateWrapper wrapper = (CylaVanUserFilterTemplateWrapper) getTemplate().getEntityWrapper();
			if (wrapper.isHasUsersFunction()) {
				int count = getFilterUsers().size();
				String userListStr = "";
				for (int i = 0; i < count; i++) {
					CylaVanUserFilterUsersWrapper usersWrapper = (CylaVanUserFilterUsersWrapper) getFilterUsers().get(i).getEntityWrapper();
					userListStr += usersWrapper.getUser().getUsername() + "，";
				}
				//去掉最后一个可耻的“，”
				if (userListStr.length() > 0) {
					userListStr = userListStr.substring(0, userListStr.length() - 1);
				}
				return String.format("(共%2$s个用户：%1$s)", userListStr, getFilterUsers().size());
			}
		}
		return "";
	}

}
