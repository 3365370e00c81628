/*
 * Wraps a template to expose derived properties for views.
 */
package cylavan.core.user.filter.template;

import luna.data.EntityWrapper;

public class CylaVanUserFilterTemplateWrapper extends
	EntityWrapper<CylaVanUserFilterTemplate> {

	private static final long serialVersionUID = -557718890197288165L;

	public CylaVanUserFilterTemplateWrapper(CylaVanUserFilterTemplate entity) {
		super(entity);
	}
	
	/**
	 * True only for the literal text USERS() with empty parentheses, and it expects a non-null SQL
	 * template.
	 */
	public boolean isHasUsersFunction() {
		return this.getEntity().getSqlTemplate().contains("USERS()");
	}
}
