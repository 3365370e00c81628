/*
 * Derives a static page's output file from its URL: the path after the domain, with .htm turned
 * into .html, placed under the configured path_open_file folder.
 */
package luna.util.web;

import java.io.File;

import luna.util.WebEnv;

public class SiteStaticSite extends SiteStaticBase {

	/**
	 * 构造方法
	 * 
	 * @param url
	 */
	public SiteStaticSite(String url) {
		this(url, WebEnv.SINGLETON.getConfig("web_root", ""));
	}

	/**
	 * 构造方法
	 * 
	 * @param url
	 * @param domain
	 */
	public SiteStaticSite(String url, String domain) {
		setUrl(url);
		setDomain(domain);
		// initFilePath reads the URL and domain, so it must run after both setters.
		initFilePath();
	}

	/**
	 * 初始化文件路径
	 */
	private void initFilePath() {
		String url = getUrl();
		String subPath = url.replace(getDomain(), "");
		// Only .htm not followed by l changes, so list.htm becomes list.html and page.html stays
		// as it is.
		subPath = subPath.replaceAll("\\.htm(?!l)", ".html");
		if (!subPath.startsWith("/")) {
			subPath = "/" + subPath;
		}

		String openPath = WebEnv.SINGLETON.getConfig("path_open_file");
		if (openPath.charAt(openPath.length() - 1) == File.separatorChar) {
			openPath = openPath.substring(0, openPath.length() - 1);
		}

		setFilePath(openPath + subPath);
	}

}
