/*
 * Sets up a static-page job for one entity. The entity's wrapper supplies the dynamic URL to fetch
 * and the static URL, which is appended to the path_open_file directory to form the file path.
 * web_root is used as the domain.
 */
package luna.core.bizz.sys.sitestatic;

import java.io.File;

import luna.data.EntityAbstract;
import luna.data.EntityWrapper;
import luna.util.WebEnv;
import luna.util.web.SiteStaticBase;

/**
 * 实体类静态化
 */
public class SiteStaticEntity extends SiteStaticBase {

	/**
	 * 创建
	 */
	public <T extends EntityAbstract> SiteStaticEntity(T entity) {
		EntityWrapper<T> wrapper = (EntityWrapper<T>) entity.getEntityWrapper();
		this.setUrl(wrapper.getDynamicUrlEntity());
		this.setDomain(WebEnv.SINGLETON.getConfig("web_root", ""));

		String openPath = WebEnv.SINGLETON.getConfig("path_open_file");
		// path_open_file must be non-empty. A path ending in the separator loses that last
		// character, so the separator is not doubled when the static URL is appended.
		if (openPath.charAt(openPath.length() - 1) == File.separatorChar) {
			openPath = openPath.substring(0, openPath.length() - 1);
		}

		// 静态文件路径
		this.setFilePath(new StringBuilder(openPath).append(wrapper.getStaticUrlEntity()).toString());
	}

}
