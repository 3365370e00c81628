/*
 * Lets servlet subclasses stream a file from a server path to the browser. The method picks the
 * content type from the servlet context and the disposition from that type, then copies the file
 * bytes to the response.
 */
package luna.core.web.servlet.file;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import luna.core.web.servlet.LunaServletBase;

/**
 * 下载文件的Servlet基类: 把服务器上的文件推送给浏览器
 */
public abstract class LunaDownLoadFileServletBase extends LunaServletBase {

	private static final long serialVersionUID = -1402683014622735893L;

	protected void pushFile2client(HttpServletRequest req, HttpServletResponse resp, String filePath) throws IOException {
		File file = new File(filePath);
		// A missing path or a directory gets 404 and nothing more is written.
		if (!file.isFile()) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		String name = file.getName();
		String contentType = req.getServletContext().getMimeType(name);
		resp.setContentType(contentType == null ? "application/octet-stream" : contentType);
		resp.setContentLength((int) file.length());
		// Images are shown in the browser; every other type, and any unknown one, is offered as a
		// download.
		String disposition = contentType != null && contentType.startsWith("image/") ? "inline" : "attachment";
		// The name is URL-encoded as UTF-8 so non-ASCII file names fit in the header.
		resp.setHeader("Content-Disposition", disposition + "; filename=\"" + URLEncoder.encode(name, "UTF-8") + "\"");
		Files.copy(file.toPath(), resp.getOutputStream());
	}
}
