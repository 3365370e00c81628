/*
 * Holds, per user, whether each configured URL pattern is accessible. refresh rebuilds the map
 * from the global pattern-to-authority-codes map, and getUrlAuth exposes the result.
 */
package luna.core.bizz.basicdata.user.auth;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.util.WebEnv;
import luna.util.map.LunaBoolTrueMap;

/**
 * 登录用户拥有的URL权限
 */
public class LunaUserUrlAuth implements Serializable {

	private static final long serialVersionUID = -9203653244224652348L;

	// KEY: URL ; VALUE: 是否有权限
	private Map<String, Boolean> _urlAuth;

	/**
	 * 刷新用户权限，判断用户的URL权限，并将判断结果写入map中
	 */
	public <T extends LunaUserBase> void refresh(T user) {
		_urlAuth = new LunaBoolTrueMap<String>();

		// URL匹配权限编码， URL就是KEY，权限就是VALUE
		Map<String, List<String>> data =
				WebEnv.SINGLETON.getPatternAccessMapCoding();

		for (Map.Entry<String, List<String>> en : data.entrySet()) {
			// URL
			String url = en.getKey();
			// URL上所绑定的权限码
			List<String> authKeys = en.getValue();

			// Each URL starts as denied, so a URL with an empty code list stays false. The first
			// code the user holds flips it to true and stops the scan. For example, codes [A, B]
			// with the user holding only B gives true.
			_urlAuth.put(url, false);

			// 遍历URL所需要的权限，任意满足其一，则有权限
			for (String key : authKeys) {
				if (user.hasAuthority(key)) {
					_urlAuth.put(url, true);
					break;
				}
			}
		}
	}

	public Map<String, Boolean> getUrlAuth() {
		return _urlAuth;
	}

	public void setUrlAuth(Map<String, Boolean> urlAuth) {
		this._urlAuth = urlAuth;
	}

}
