/*
 * Base for pages rendered to static files. It holds the page URL, domain and output path, which
 * subclasses fill through the setters. makeStaticSite fetches the URL and writes the page to the
 * path through WebPageUtil.refreshPage.
 */
package luna.util.web;

import javax.servlet.http.HttpServletRequest;

import luna.util.StrUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class SiteStaticBase implements ISiteStatic {
	private static final Log _logger = LogFactory.getLog("staticsite");

	private String _filePath;
	private String _url;
	private String _domain;

	public static Log getLogger() {
		return _logger;
	}

	/**
	 * 设置文件路径
	 * 
	 * @param filePath
	 */
	public void setFilePath(String filePath) {
		this._filePath = filePath;
	}

	@Override
	public String getFilePath() {
		return _filePath;
	}

	/**
	 * 设置url
	 * 
	 * @param url
	 */
	public void setUrl(String url) {
		_url = url;
	}

	/**
	 * url
	 */
	@Override
	public String getUrl() {
		if (StrUtil.hasText(_url) && _url.indexOf("http") < 0) {
			_url = getDomain() + _url;
		}
		return _url;
	}

	public String getDomain() {
		return _domain;
	}

	public void setDomain(String domain) {
		this._domain = domain;
	}

	@Override
	public boolean makeStaticSite(HttpServletRequest request) {
		try {
			Object result = WebPageUtil.refreshPage(getUrl(), getFilePath(), request);
			// A null result means the page could not be fetched or written; it is logged here
			// along with the URL and path.
			if (result == null) {
				getLogger().error("页面静态化时发生错误，url=" + getUrl() + ", filePath=" + getFilePath());
				return false;
			}
			
			if (getLogger().isDebugEnabled()) {
				String debugInfo = "-------------> 静态化：url=" + getUrl() + ", filePath=" + getFilePath();
				getLogger().debug(debugInfo);
			}
			
			return true;
			
		} catch (Exception e) {
			getLogger().error("页面静态化时发生错误，url=" + getUrl() + ", filePath=" + getFilePath(), e);
			return false;
		}
	}

}
