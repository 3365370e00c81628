/*
 * Adapts a plain authority key string to Spring Security's GrantedAuthority.
 */
package luna.core.bizz.basicdata.user;

import org.springframework.security.core.GrantedAuthority;

public class SpringSecurityAuthority implements GrantedAuthority {

	private static final long serialVersionUID = 839092540452714287L;
	private String _authority;

	/**
	 * The no-arg constructor leaves the authority null until setAuthority is called.
	 */
	public SpringSecurityAuthority() {
	}

	public SpringSecurityAuthority(String grantedAuthKey) {
		setAuthority(grantedAuthKey);
	}

	@Override
	public String getAuthority() {
		return _authority;
	}

	public void setAuthority(String authority) {
		this._authority = authority;
	}

}
