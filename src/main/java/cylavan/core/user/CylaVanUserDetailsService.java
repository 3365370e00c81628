package cylavan.core.user;

import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Service;

@Service("cylaVanUserDetailsService")
public class CylaVanUserDetailsService extends CylaVanUserLogic implements UserDetailsService, ICylaVanUserLogic
{
	@Override
	public Class<CylaVanUser> getEntityClass()
	{
		return CylaVanUser.class;
	}

	@Override
	/**
	 * spring security接口，用于登录session取得用户信息。
	 */
	public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException
	{
		// Spring Security calls this at login. The CylaVanUser returned here serves directly as
		// the UserDetails.
		return this.getUserByName(username);
	}

}
