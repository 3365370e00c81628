/*
 * Checks the table-to-Excel export against a local HTTP server that serves one small HTML table
 * per page index. LunaTable2Excel turns pages 1 to 2 into an .xls file, and POI reads the sheet
 * back. Each served page has a header row, a row marked cxls_ignore, and a data row with a
 * cxls_target link and a cxls_money cell.
 */
package luna.util.web;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Assert;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import com.sun.net.httpserver.HttpServer;

import cylavan.core.test.TestCaseCylaVanBase;

public class LunaTable2ExcelTest extends TestCaseCylaVanBase {

	/** Pages begin..end of a list page give one sheet: the header row once, ignored rows left out, money as numbers. */
	@Test
	public void theListPagesTableBecomesOneSheet() throws Exception {
		// Port 0 lets the system pick a free port, which is read back when the URL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/admin/list.htm", exchange -> {
			// The regex keeps only the digits after index=, so a query such as app=luna&index=2
			// yields 2 and the data row reads u2.
			String index = exchange.getRequestURI().getQuery().replaceAll(".*index=(\\d+).*", "$1");
			byte[] page = ("<table id='cxls_table'><tr><td>用户</td><td>金额</td></tr><tr class='cxls_ignore'><td>合计</td></tr>"
					+ "<tr><td><a class='cxls_target'>u" + index + "</a></td><td class='cxls_money'>1,234.50</td></tr></table>").getBytes("UTF-8");
			// The length is the byte count of the UTF-8 body, not its character count, because
			// each Chinese character takes three bytes.
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
		try {
			MockHttpServletRequest request = new MockHttpServletRequest();
			request.setParameter("begin", "1");
			request.setParameter("end", "2");
			request.setQueryString("url=/admin/list.htm&begin=1&end=2");
			File excel = File.createTempFile("cxls", ".xls");
			String url = "http://localhost:" + server.getAddress().getPort() + "/admin/list.htm?app=luna";
			Assert.assertTrue(new LunaTable2Excel().makeExcel(url, excel.getPath(), request));

			Sheet sheet = new HSSFWorkbook(new FileInputStream(excel)).getSheetAt(0);
			// Three rows: the header once, then one data row from each of pages 1 and 2.
			Assert.assertEquals(3, sheet.getPhysicalNumberOfRows());
			Assert.assertEquals("用户", sheet.getRow(0).getCell(0).getStringCellValue());
			Assert.assertEquals("u2", sheet.getRow(2).getCell(0).getStringCellValue());
			// The text 1,234.50 must arrive as the number 1234.5, compared with zero tolerance.
			Assert.assertEquals(1234.5, sheet.getRow(1).getCell(1).getNumericCellValue(), 0);
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}
