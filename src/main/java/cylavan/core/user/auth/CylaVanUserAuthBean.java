/*
 * Gives views the logged-in user's URL authorization map, loaded once per prototype-scoped bean
 * instance from the user URL authorization logic's cache.
 */
package cylavan.core.user.auth;

import java.util.Map;

import luna.core.bizz.basicdata.user.auth.LunaUserUrlAuth;

import cylavan.core.user.auth.url.ICylaVanUserUrlAuthLogic;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("cylaVanUserAuthBean")
public class CylaVanUserAuthBean extends CylaVanUserAuthBeanBase {
	
	private Map<String, Boolean> _urlAuth;
	
	/**
	 * Filled on the first call, keyed by getCylaVanUserId(). Later calls return the held map, so
	 * changes made after that are not seen by this instance.
	 */
	public Map<String, Boolean> getUrlAuth(){
		if (this._urlAuth == null){
			ICylaVanUserUrlAuthLogic userUrlAuthLogic = this.getLogicService(ICylaVanUserUrlAuthLogic.class);
			LunaUserUrlAuth userUrlAuth = (LunaUserUrlAuth) userUrlAuthLogic.getValueFromCache(this.getLoginUser().getCylaVanUserId());
			this._urlAuth = userUrlAuth.getUrlAuth();
		}
		
		return this._urlAuth;
	}
	
}
