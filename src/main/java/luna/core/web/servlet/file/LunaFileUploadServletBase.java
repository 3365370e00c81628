/*
 * Handles multipart upload POSTs. It checks the login and the subclass's canUpload, reads every
 * part of the request, and wraps each part in a FileUploadFileCreator. Parts that carry a file
 * name go to the subclass's doSaveFileLogic, and each LunaFile it returns is collected. The
 * response body is JSON with the id, name and ioName of the first saved file, or an empty string
 * when nothing was saved, whatever the cause. The LunaFileUploadState values only steer the flow
 * here and are never written to the client.
 */
package luna.core.web.servlet.file;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import luna.core.bizz.basicdata.file.LunaFile;
import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.core.web.servlet.LunaServletBase;
import luna.util.JsonUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class LunaFileUploadServletBase extends LunaServletBase {

	private static final long serialVersionUID = -1313011150426577709L;
	/**
	 * request的参数，指定文件类型
	 */
	public static final String FILE_TYPE = "ft";
	protected final Log _logger = LogFactory.getLog("lunafileupload");

	protected abstract boolean canUpload(final HttpServletRequest req, final LunaUserBase loginUser);

	protected abstract LunaFile doSaveFileLogic(final HttpServletRequest req, final LunaUserBase loginUser, final FileUploadFileCreator creator);

	@Override
	protected void doPost(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException {
		List<LunaFile> files = new ArrayList<>();
		// Stays NO_LOGIN when no user is logged in or canUpload refuses, which leads to an empty
		// response.
		LunaFileUploadState result = LunaFileUploadState.NO_LOGIN;
		LunaUserBase loginUser = getLoginUser(req);
		if (loginUser != null && canUpload(req, loginUser)) {
			// Set before getParts, since the servlet API ignores the request encoding once the
			// body has been read.
			req.setCharacterEncoding("UTF-8");
			Collection<Part> parts = new ArrayList<>();

			result = fillFileParts(req, parts);
			if (result == LunaFileUploadState.OK) {
				// Saving stops at the first part that fails. Files saved before that point stay in
				// the list and are still reported.
				doSaveFiles(req, parts, loginUser, files);
			}
		}
		writeResponse(resp, files);
	}

	private void writeResponse(final HttpServletResponse resp, final List<LunaFile> files) throws IOException {
		String data = "";
		// Only the first saved file is described, even when several parts were stored.
		if (!files.isEmpty()) {
			Map<String, String> dataMap = new HashMap<>();
			dataMap.put("fileId", files.get(0).getLunaFileId().toString());
			dataMap.put("fileName", files.get(0).getName());
			dataMap.put("fileIoName", files.get(0).getIoName());
			data = JsonUtil.toJson(dataMap);
		}
		resp.getWriter().write(data);
	}

	private LunaFileUploadState doSaveFiles(final HttpServletRequest req, final Collection<Part> parts, final LunaUserBase user, final List<LunaFile> files) throws IOException {

		for (Part part : parts) {
			// Returns at the first part whose save yields null, so later parts are not processed.
			if (!doSaveFiles(req, part, user, files)) {
				return LunaFileUploadState.SAVE_FILE_ERROR;
			}
		}
		return LunaFileUploadState.OK;
	}

	private boolean doSaveFiles(final HttpServletRequest req, final Part part, final LunaUserBase loginUser, final List<LunaFile> files) throws IOException {
		if (_logger.isDebugEnabled()) {
			_logger.debug("---------------> LunaFileUploadServlet: part.getHeader('content-disposition')=" + part.getHeader("content-disposition"));
			_logger.debug("---------------> LunaFileUploadServlet: part.getName()=" + part.getName());
			_logger.debug("---------------> LunaFileUploadServlet: part.getSize()=" + part.getSize());
		}
		FileUploadFileCreator creator = new FileUploadFileCreator(part);
		// A part with no file name, such as an ordinary form field, is skipped and counts as
		// success.
		if (creator.isHasFile()) {
			LunaFile file = doSaveFileLogic(req, loginUser, creator);
			if (file == null) {
				return false;
			}
			files.add(file);
		}
		return true;
	}

	private LunaFileUploadState fillFileParts(final HttpServletRequest req, final Collection<Part> parts) {

		try {
			// Any exception other than IOException becomes SIZE_ERROR. This includes the
			// IllegalStateException the servlet API throws when a MultipartConfig size limit is
			// exceeded.
			parts.addAll(req.getParts());
		} catch (IOException ioe) {
			_logger.error("LunaFileUploadServlet IOException ERROR", ioe);
			return LunaFileUploadState.IO_ERROR;
		} catch (Exception e) {
			_logger.error("maxFileSize or maxRequestSize ERROR", e);
			return LunaFileUploadState.SIZE_ERROR;
		}

		// A request with no parts yields EMPTY_FILES, so nothing is saved and the body stays
		// empty.
		if (parts == null || parts.size() == 0) {
			return LunaFileUploadState.EMPTY_FILES;
		}
		return LunaFileUploadState.OK;
	}
}
