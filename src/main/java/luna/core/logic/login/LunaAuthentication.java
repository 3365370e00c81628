/*
 * Spring Security username and password token that also carries a LunaLoginResult.
 * LunaLoginContext reads that result back to tell whether a login succeeded.
 */
package luna.core.logic.login;

import java.util.Collection;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

public class LunaAuthentication extends UsernamePasswordAuthenticationToken {
	private static final long serialVersionUID = 52277867339920374L;
	/**
	 * Starts as NotOK; the provider sets OK when authentication succeeds.
	 */
	private LunaLoginResult _loginResult = LunaLoginResult.NotOK;

	/**
	 * 
	 * @param principal
	 * @param credentials
	 */
	public LunaAuthentication(Object principal, Object credentials) {
		super(principal, credentials);
	}

	/**
	 * 
	 * @param principal
	 * @param credentials
	 * @param authorities
	 */
	public LunaAuthentication(Object principal, Object credentials,
			Collection<GrantedAuthority> authorities) {
		super(principal, credentials, authorities);
	}

	/**
	 * Takes the name, password and authorities from the UserDetails. The three-argument parent
	 * constructor marks the token as authenticated.
	 */
	public LunaAuthentication(UserDetails userDetails) {
		super(userDetails.getUsername(), userDetails.getPassword(),
				userDetails.getAuthorities());
	}

	public LunaLoginResult getLoginResult() {
		return _loginResult;
	}

	public void setLoginResult(LunaLoginResult loginResult) {
		this._loginResult = loginResult;
	}
}
