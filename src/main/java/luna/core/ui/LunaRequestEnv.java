/*
 * Request environment for JSF pages. It checks the verification image against the wrapped servlet
 * request, rejects test-only parameter injection, and redirects through the current FacesContext.
 */
package luna.core.ui;

import java.io.IOException;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

import luna.core.exception.LunaUiBeanException;
import luna.core.logic.login.LunaRequestEnvBase;
import luna.util.StrUtil;
import luna.util.web.WebUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LunaRequestEnv extends LunaRequestEnvBase {

	private final Log _logger = LogFactory.getLog(LunaRequestEnv.class);

	public LunaRequestEnv(HttpServletRequest request) {
		setRequest(request);
	}

	@Override
	protected boolean isVcodeImageOKInner(String vcodeImage) {
		// Blank input and a missing request both fail the check without calling WebUtil.
		if (!StrUtil.hasText(vcodeImage)) {
			return false;
		}

		if (getRequest() != null) {
			boolean result = WebUtil.isVcodeImageOK(vcodeImage, getRequest());
			if (result) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}


	}

	@Override
	public void addParam(String key, String value) {
		// Always throws here, so only a test environment can add parameters.
		throw new LunaUiBeanException("本方法仅在测试时使用");
	}

	@Override
	public String redirect(String url) {
		try {
			FacesContext fc = FacesContext.getCurrentInstance();
			fc.getExternalContext().redirect(url);
			// Marking the response complete stops JSF from rendering a page after the redirect was
			// sent.
			fc.responseComplete();
			return url;
		} catch (IOException e) {
			_logger.error("redirect(String url) Error: url=" + url, e);
			// On I/O failure the error is logged and an empty string is returned instead of
			// throwing.
			return "";
		}
	}


}
