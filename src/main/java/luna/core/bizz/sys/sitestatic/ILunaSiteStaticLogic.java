package luna.core.bizz.sys.sitestatic;

import javax.servlet.http.HttpServletRequest;

import luna.core.logic.ILogic;
import luna.data.EntityAbstract;

/**
 * 静态化操作
 */
public interface ILunaSiteStaticLogic extends ILogic<EntityAbstract> {

	/**
	 * 添加动态网址
	 */
	public void addSiteURL(String url);

	/**
	 * 静态化已添加的动态网址
	 */
	public int makeStaticSite(HttpServletRequest request);

	/**
	 * 静态化实体类
	 */
	public <T extends EntityAbstract> boolean makeStaticSite(T entity, HttpServletRequest request);

	/**
	 * 静态化实体类
	 */
	public boolean makeStaticSite(Long entityId, Class entityClass, HttpServletRequest request);

}
