/*
 * Lazily finds the real UserDetailsService in the Spring context and delegates loadUserByUsername
 * to it. The bean name comes from config key web_userDetailsService, defaulting to
 * "userDetailsService". The looked-up service is cached until reset() clears it, so a config
 * change applies only after reset.
 */
package luna.core.logic.login;

import luna.core.LunaApp;
import luna.core.exception.LunaLogicException;
import luna.core.logic.ILogic;
import luna.core.logic.LogicAbstract;
import luna.util.WebEnv;

import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

@Service("userDetailServiceInner")
public class LunaUserDetailService extends LogicAbstract implements
		UserDetailsService, ILogic {

	private UserDetailsService _userDetailsService;

	public void reset() {
		_userDetailsService = null;
	}

	public UserDetailsService getUserDetailsService() {
		if (_userDetailsService == null) {
			String userDetailsServiceName = WebEnv.SINGLETON.getConfig(
					"web_userDetailsService", "userDetailsService");
			// A missing bean fails at once with a LunaLogicException naming the configured bean,
			// before getBean is reached.
			if (!LunaApp.SINGLETON.getSpringContext().containsBean(
					userDetailsServiceName))
				throw new LunaLogicException("web.userDetailsService="
						+ userDetailsServiceName
						+ ", but there is no matching bean.");

			_userDetailsService = (UserDetailsService) LunaApp.SINGLETON
					.getSpringContext().getBean(userDetailsServiceName);
		}
		return _userDetailsService;
	}

	@Override
	public UserDetails loadUserByUsername(String userKey)
			throws UsernameNotFoundException {
		return getUserDetailsService().loadUserByUsername(userKey);
	}
}
