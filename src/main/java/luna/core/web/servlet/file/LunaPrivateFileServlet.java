/*
 * Serves private files identified by the request URL. doGet calls the base class doGet first and
 * then loads the LunaFile record. It streams the stored file only when the record exists, its
 * wrapper reports the file as existing, and the logged-in user passes the private-view check of
 * the file logic's decision maker. Every other case, including a bad id, a missing file or no
 * login, redirects to the configured no-image path.
 */
package luna.core.web.servlet.file;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import luna.core.bizz.basicdata.file.ICanModifyFileDecisionMaker;
import luna.core.bizz.basicdata.file.ILunaFileLogic;
import luna.core.bizz.basicdata.file.LunaFile;
import luna.core.bizz.basicdata.file.LunaFileWrapper;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.util.IoUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 私有文件下载
 *
 */
public class LunaPrivateFileServlet extends LunaDownLoadFileServletBase {

	private static final long serialVersionUID = -7876726789796737683L;
	private final Log _logger = LogFactory.getLog(LunaPrivateFileServlet.class);

	@Override
	protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException {
		super.doGet(req, resp);
		LunaFile lunaFile = getLunaFile(req);

		if (isCanViewFile(req, resp, lunaFile)) {
			LunaFileWrapper wrapper = (LunaFileWrapper) lunaFile.getEntityWrapper();
			pushFile2client(req, resp, wrapper.getFilePath());
		} else {
			// A refusal is sent as a redirect to the placeholder path, not as an error status.
			sendRedirct2NoImage(resp);
		}
	}

	private void sendRedirct2NoImage(final HttpServletResponse resp) throws IOException {

		resp.sendRedirect(WebEnv.SINGLETON.getConfig("path_no_image"));
	}

	private LunaFile getLunaFile(final HttpServletRequest req) {

		if (_logger.isDebugEnabled()) {
			_logger.debug("------------>[LunaPrivateFileServlet] req.getContextPath()=" + req.getContextPath());
			_logger.debug("------------>[LunaPrivateFileServlet] req.getServletPath()=" + req.getServletPath());
			_logger.debug("------------>[LunaPrivateFileServlet] req.getRequestURI()=" + req.getRequestURI());
			_logger.debug("------------>[LunaPrivateFileServlet] req.getRequestURL()=" + req.getRequestURL());
		}

		// The record is loaded only when IoUtil.getFileNameNoPostfix returns a string that parses
		// as a long for the full request URL; any other result, such as a non-numeric name, gives
		// null.
		String lunaIdStr = IoUtil.getFileNameNoPostfix(req.getRequestURL().toString());
		if (StrUtil.isLong(lunaIdStr)) {
			ILunaFileLogic lunaFileLogic = getLogicService(ILunaFileLogic.class);
			return lunaFileLogic.getEntity(Long.valueOf(lunaIdStr));
		} else if (_logger.isDebugEnabled()) {
			_logger.debug("------------>[LunaPrivateFileServlet] No LunaFile, URL=" + req.getContextPath());
		}
		return null;
	}

	private boolean isCanViewFile(final HttpServletRequest req, final HttpServletResponse resp, final LunaFile lunaFile) {

		// A null record fails here, before any wrapper cast, so a bad id leads to the redirect.
		if (lunaFile != null) {
			LunaFileWrapper wrapper = (LunaFileWrapper) lunaFile.getEntityWrapper();
			if (wrapper.isFileExisted()) {
				// The login and permission check runs only for files that exist, so a missing file
				// redirects without consulting the decision maker.
				return checkAuth(req, resp, lunaFile);
			}
		}
		return false;
	}

	private boolean checkAuth(final HttpServletRequest req, final HttpServletResponse resp, final LunaFile lunaFile) {

		LunaUserBase user = getLoginUser(req);
		// Anonymous requests are always refused, whatever the file.
		if (user != null) {
			ILunaFileLogic lunaFileLogic = getLogicService(ILunaFileLogic.class);
			ICanModifyFileDecisionMaker maker = lunaFileLogic.getCanModifyFileDecisionMaker();
			// The decision maker receives the user id and the whole record, and its answer alone
			// decides the permission.
			return maker.isCanViewPrivateFile(user.getId(), lunaFile);
		}
		return false;
	}
}
