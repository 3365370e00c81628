/*
 * Exports an HTML table spread over numbered pages into an Excel (HSSF) file. makeExcel builds a
 * site URL and fetches each page in the requested begin..end range, passing along the caller's
 * query string and cookies. It appends the rows of the element with id cxls_table to one sheet
 * named data. The workbook, styles and next-row counter are instance state created on the first
 * page fetched and never reset, so a second export on the same instance appends to the first. Cell
 * classes such as cxls_number, cxls_money and cxls_percent choose numeric values and formats.
 */
package luna.util.web;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.http.HttpServletRequest;

import luna.util.IoUtil;
import luna.util.StrUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class LunaTable2Excel {

	private static Log _logger = LogFactory.getLog(LunaTable2Excel.class);

	private Workbook _workbook;
	private Sheet _sheet;

	private CellStyle _moneyStyle;
	private CellStyle _percentStyle;

	/**
	 * Next sheet row to write; a nonzero value also tells outPage that a header row has already
	 * been written.
	 */
	private int _trIndex = 0;
	private int _beignIndex = 0;
	private int _endIndex = 0;

	/**
	 * 初始化workbook
	 */
	private void initWorkBookIf() {
		if (_workbook == null) {
			_workbook = new HSSFWorkbook();
			_sheet = _workbook.createSheet("data");
			_trIndex = 0;

			DataFormat format = _workbook.createDataFormat();
			_moneyStyle = _workbook.createCellStyle();
			_percentStyle = _workbook.createCellStyle();
			_moneyStyle.setDataFormat(format.getFormat("#,##0.00"));
			_percentStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat("0.00%"));
		}
	}

	/**
	 * 初始化分页开始截至号，参数包含begin/end
	 * 
	 * @param request
	 */
	private boolean initPageBeginEndIndex(HttpServletRequest request) {
		// Defaults to the single page 1 when there is no request; invalid values still leave the
		// parsed numbers in the fields, but the method returns false.
		_beignIndex = 1;
		_endIndex = 1;
		if (request != null) {

			String beginStr = request.getParameter("begin");
			String endStr = request.getParameter("end");

			if (StrUtil.isInt(beginStr) && StrUtil.isInt(endStr)) {
				_beignIndex = Integer.valueOf(beginStr);
				_endIndex = Integer.valueOf(endStr);

				// Both page numbers must be positive and in order; for example, begin=2, end=1 is
				// rejected.
				if (_beignIndex > 0 && _endIndex > 0 && _beignIndex <= _endIndex) {
					return true;
				}
			}

			_logger.error("导出Excel时页码参数不正确, begin=" + beginStr + ", end=" + endStr);
			return false;
		}

		return true;
	}

	/**
	 * 检查url
	 * 
	 * @param url
	 * @return
	 */
	private boolean checkUrl(String url) {
		// A URL that already has index= is rejected, since makeExcel appends its own index
		// parameter for each page.
		if(StrUtil.isURL(url) && url.indexOf("index=")<0)
			return true;
		
		_logger.error("导出Excel时URL格式不正确或包含了index参数, url=" + url);
		return false;
	}

	/**
	 * 检查url是否指向本站点
	 * 
	 * @param url
	 * @param domain
	 * @param request
	 * @return
	 */
	private boolean isSiteUrl(String url, String domain, HttpServletRequest request) {
		try {
			URL target = new URL(url);
			URL local = new URL(domain);
			// getPort is -1 when a URL has no explicit port, so both URLs must state the port the
			// same way; failing that, the target host must equal the request's server name, with
			// the port ignored.
			if (local.getHost().equalsIgnoreCase(target.getHost()) && local.getPort() == target.getPort()) {
				return true;
			}
			return target.getHost().equalsIgnoreCase(request.getServerName());
		} catch (MalformedURLException e) {
			return false;
		}
	}

	/**
	 * 保存workbook
	 * 
	 * @param excel
	 * @throws IOException
	 */
	private boolean saveWorkBook(String excel) throws IOException {
		IoUtil.mkFileFolder(excel);

		FileOutputStream os = new FileOutputStream(excel, false);
		try {
			_workbook.write(os);
			// Success means the file exists after writing; write errors propagate as IOException,
			// while errors on flush or close are ignored.
			return IoUtil.existFileOrFolder(excel);

		} finally {
			if (os != null) {
				try {
					os.flush();
					os.close();

				} catch (Exception e2) {
				}
			}
		}
	}

	/**
	 * 获取Excel文件
	 * 
	 * @param excel
	 *            Excel文件路径
	 * @param request
	 *            http请求
	 * @return 是否导出成功
	 * @throws IOException
	 */
	public boolean makeExcel(String excel, HttpServletRequest request) throws IOException {
		String url = request.getParameter("url");
		if (url == null) {
			_logger.error("导出Excel时缺少url参数");
			return false;
		}
		String domain = "http://localhost:8080";
		if(url.indexOf("http:")<0) {
			url = domain + url;
		}
		
		// Ensures a query part exists so the &index= appended later is well formed; for example,
		// .../list.htm becomes .../list.htm?app=luna.
		if(url.indexOf("htm?")<0) {
			url +="?app=luna";
		}

		if (!isSiteUrl(url, domain, request)) {
			_logger.error("导出Excel时URL不属于本站点, url=" + url);
			return false;
		}

		return makeExcel(url, excel, request);
	}

	/**
	 * 获取Excel文件
	 * 
	 * @param url
	 *            网页url
	 * @param excel
	 *            Excel文件路径
	 * @param request
	 *            http请求
	 * @return 是否导出成功
	 * @throws IOException
	 */
	public boolean makeExcel(String url, String excel, HttpServletRequest request) throws IOException {
		if (checkUrl(url) && initPageBeginEndIndex(request)) {

			// 如果索引过大，则只导出开始页之后的5000页
			int end = _beignIndex + 5000;
			if (_endIndex < end) {
				end = _endIndex;
			}

			for (int i = _beignIndex; i <= end; i++) {
				String indexParam = "&index=" + i;
				// The caller's whole query string is appended to every page URL.
				String targetURL = url + indexParam + "&" + request.getQueryString();

				Document doc = WebPageUtil.getPage(targetURL, request);
				if (doc != null) {
					// Created only when a page was fetched, so if no page loads, the workbook
					// stays null and the method returns false.
					initWorkBookIf();

					Element table = doc.getElementById("cxls_table");
					if (table != null) {
						outPage(table);
					}
				}
			}

			if (_workbook != null) {
				return saveWorkBook(excel);
			}
		}

		return false;
	}

	/**
	 * 把table的内容写入到workbook中
	 * 
	 * @param table
	 */
	private void outPage(Element table) {
		Elements trs = table.getElementsByTag("tr");
		if (trs != null) {
			for (int i = 0; i < trs.size(); i++) {
				// Once any row has been written, the first row of each later page is skipped as a
				// repeated header.
				if (i == 0 && _trIndex != 0)
					continue;

				Element tr = trs.get(i);
				if (tr.hasClass("cxls_ignore"))
					continue;

				outTR(tr);
			}
		}
	}

	/**
	 * 把table的tr写入到workbook中
	 * 
	 * @param tr
	 */
	private void outTR(Element tr) {
		Elements tds = tr.getElementsByTag("td");
		if (tds != null) {
			// A row is created even when the tr has no td cells, leaving it blank.
			Row row = _sheet.createRow(_trIndex++);

			for (int i = 0; i < tds.size(); i++) {
				Element td = tds.get(i);
				Element target = getTarget(td);

				Cell cell = row.createCell(i);

				String txt = target.text();
				// Blank text or a single dash gives an empty cell before any class is checked, so
				// an empty cxls_title cell also stays empty.
				if (!StrUtil.hasText(txt) || "-".equals(txt)) {
					cell.setCellValue("");
					continue;
				}

				txt = txt.trim();
				if (target.hasClass("cxls_ignore")) {
					cell.setCellValue("");

				} else if (target.hasClass("cxls_number") && StrUtil.isDouble(txt.replace(",", ""))) {
					// Commas are removed before parsing, so 1,234.5 becomes 1234.5; a value that
					// fails to parse falls through to the later branches.
					cell.setCellValue(new Double((txt).replace(",", "")));

				} else if (target.hasClass("cxls_money") && StrUtil.isDouble(txt.replace(",", ""))) {
					cell.setCellValue(new Double((txt).replace(",", "")));
					cell.setCellStyle(_moneyStyle);

				} else if (target.hasClass("cxls_percent")) {
					// For example, 12.5% becomes 0.125 shown with the 0.00% style; text that does
					// not parse is kept as is.
					String txtVal = txt.replace("%", "").trim();
					if (StrUtil.isDouble(txtVal)) {
						double val = new Double(txtVal);
						cell.setCellValue(val / 100);
						cell.setCellStyle(_percentStyle);
					} else {
						cell.setCellValue(txt);
					}
					
				} else if(target.hasClass("cxls_title")) {
					cell.setCellValue(target.attr("title"));
					
				} else {
					cell.setCellValue(txt);

				}
			}
		}
	}

	/**
	 * 获取td中的对象，如果存在.cxls_target，则返回第一个这样的元素，否则即td元素。
	 * 
	 * @param td
	 * @return
	 */
	private Element getTarget(Element td) {
		Elements targets = td.select(".cxls_target");
		if (targets.size() > 0) {
			return targets.get(0);

		} else {
			return td;

		}
	}

}
