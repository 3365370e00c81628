/*
 * Exports a table to an Excel file for a logged-in user and streams the file back. doGet builds a
 * unique path under the configured private file root and lets LunaTable2Excel fill that path from
 * the request. If that succeeds, the base class pushes the file to the client; otherwise only a
 * warning with the query string is logged. Without a login, no path is built and nothing is
 * written.
 */
package luna.core.web.servlet.file;

import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import luna.core.bizz.basicdata.user.LunaUserBase;
import luna.util.DateUtil;
import luna.util.StrUtil;
import luna.util.WebEnv;
import luna.util.web.LunaTable2Excel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 将表格或Excel打包Servlet<br />
 *
 */
public class LunaOutputExcelServlet extends LunaDownLoadFileServletBase {

	private static final long serialVersionUID = -167767921703235100L;
	private static final Log _logger = LogFactory.getLog(LunaOutputExcelServlet.class);

	@Override
	protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) throws ServletException, IOException {
		String excel = getExcelFilePath(req);
		
		// A null path means no user is logged in, and the response is left empty.
		if (StrUtil.hasText(excel)) {
			LunaTable2Excel table2Excel = new LunaTable2Excel();
			if (table2Excel.makeExcel(excel, req)) {
				pushFile2client(req, resp, excel);
			} else {
				String queryString = req.getQueryString();
				_logger.warn("导出Excel不成功, queryString=" + queryString + ", excel=" + excel);
			}
		}
	}
	
	private String getExcelFilePath(final HttpServletRequest req) {
		
		LunaUserBase user = getLoginUser(req);
		if (user != null) {
			// The MMddHHmmssSSS stamp keeps one user's exports apart. With user id 42 and root
			// /data, the path becomes /data/excel/ followed by the 13-digit stamp, then 42, then
			// .xls.
			String time = DateUtil.getDateString(new Date(), "MMddHHmmssSSS");
			String filePath = time + user.getId();
			String pathRoot = WebEnv.SINGLETON.getConfig("path_private_file");			
			return String.format("%1$s/excel/%2$s.xls", pathRoot, filePath);
		}
		return null;
	}
}
