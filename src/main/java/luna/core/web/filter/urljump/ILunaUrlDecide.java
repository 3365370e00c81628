package luna.core.web.filter.urljump;

import javax.servlet.http.HttpServletRequest;

import luna.core.logic.ILogic;

/**
 * URL跳转判定逻辑
 */
public interface ILunaUrlDecide extends ILogic {
	/**
	 * 获取将要跳转的URL<br/>
	 * 例如被要求用户没有登录session就跳转到登录页面
	 */
	public String getJumpURL(HttpServletRequest request);
}
