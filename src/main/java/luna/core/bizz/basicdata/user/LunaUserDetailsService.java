/*
 * Spring Security's user lookup, reusing the user logic it extends. A user found by name is handed
 * back directly as the UserDetails.
 */
package luna.core.bizz.basicdata.user;

import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

/**
 * spring-security从db中获取用户信息的服务
 */
@Service("userDetailsService")
public class LunaUserDetailsService extends LunaUserLogic
		implements UserDetailsService, ILunaUserLogic {

	@Override
	public Class<LunaUser> getEntityClass() {
		return LunaUser.class;
	}

	@Override
	public UserDetails loadUserByUsername(String username)
			throws UsernameNotFoundException {
		// This compiles only because LunaUser, the T of getUserByName here, is itself a
		// UserDetails.
		return getUserByName(username);
	}
}
