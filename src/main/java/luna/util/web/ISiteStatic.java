/*
 * Describes a page by URL and file path, and renders it to a static file.
 */
package luna.util.web;

import javax.servlet.http.HttpServletRequest;

public interface ISiteStatic {

	/**
	 * 网页地址
	 * 
	 * @return
	 */
	String getUrl();

	/**
	 * 文件路径
	 * 
	 * @return
	 */
	String getFilePath();

	/**
	 * 生成静态页
	 * 
	 */
	boolean makeStaticSite(HttpServletRequest request);
}
