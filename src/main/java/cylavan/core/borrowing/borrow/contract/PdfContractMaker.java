/*
 * Turns a parsed contract web page into an A4 iText PDF. makePDF opens the writer and places the
 * stamp image. outputPDF then writes the title, the site URL and one paragraph per child div of
 * div.cContent, choosing each div's layout from its CSS classes: links, user names, mixed text,
 * tables or plain text. Chinese text uses the lazily created STSong-Light base font and English
 * text uses Times Roman. Mixed strings are split so that each piece gets the matching font.
 */
package cylavan.core.borrowing.borrow.contract;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

import luna.util.StrUtil;
import luna.util.StringCnEng;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PdfContractMaker {
	private static Log	_logger		= LogFactory.getLog(PdfContractMaker.class);
	private BaseFont	baseFont	= null;
	private Font		songFont	= null;
	private Font		engFont		= null;

	/**
	 * Returns true only when the whole document was written; a null page or any exception gives
	 * false and may leave a partial file at pdfPath for the caller to handle.
	 */
	public boolean makePDF(Document page, String webroot, String pdfPath) {
		if (page != null) {
			com.itextpdf.text.Document pdf = new com.itextpdf.text.Document(PageSize.A4);
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(pdfPath);
				// The writer must be bound before open, and open must come before any content is
				// added.
				PdfWriter.getInstance(pdf, out);
				pdf.open();
				addHuiFengZhang(pdf, webroot);
				outputPDF(page, pdf);
				pdf.close();
				return true;
			} catch (Exception e) {
				_logger.error("导出借款PDF时发生错误", e);
				return false;
			} finally {
				// Runs on every path; closeQuietly checks isOpen, so a document already closed on
				// success is not closed twice.
				closeQuietly(pdf, out);
			}
		}
		return false;
	}

	private void closeQuietly(com.itextpdf.text.Document pdf, FileOutputStream out) {
		try {
			if (pdf.isOpen()) {
				pdf.close();
			}
		} catch (Exception e) {
			_logger.warn("Closing PDF document failed", e);
		}
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				_logger.warn("Closing PDF output stream failed", e);
			}
		}
	}

	private void addHuiFengZhang(com.itextpdf.text.Document pdf, String webRootPath) throws MalformedURLException, IOException, DocumentException {
		Image jpeg = Image.getInstance(webRootPath + "/images/ico/zhang.png");
		// Absolute positioning takes the stamp out of the text flow. On A4, which is 842 points
		// high, y is 842 - 215 = 627 and x is 145. Because it is added before any text, the image
		// is drawn at 75% size on the first page.
		jpeg.setAlignment(-1);
		jpeg.setAbsolutePosition(145.0f, pdf.getPageSize().getHeight() - 215);
		jpeg.scalePercent(75.0f);
		pdf.add(jpeg);
	}

	private Paragraph getParagraph(Font font, boolean isSpaceBefore) {
		Paragraph p = new Paragraph();
		if (isSpaceBefore) {
			// Sub-title divs get 20 points of space above them; a null font keeps the paragraph's
			// default font.
			p.setSpacingBefore(20);
		}
		if (font != null) {
			p.setFont(font);
		}
		return p;
	}

	private Font getEngFont() {
		if (engFont == null) {
			engFont = FontFactory.getFont(FontFactory.TIMES_ROMAN, 14, Font.NORMAL);
		}
		return engFont;
	}

	private Paragraph getParagraph(Element div) {
		boolean isSpaceBefore = isSpaceBefore(div);
		Font font = getSongFont();
		// cSubTile divs get a bold 14-point CJK font; all others share the cached 14-point normal
		// one.
		if (div.hasClass("cSubTile")) {
			font = new Font(getBaseFont(), 14, Font.BOLD);
		}
		return getParagraph(font, isSpaceBefore);
	}

	private void outputPDF(Document page, com.itextpdf.text.Document pdf) throws DocumentException {
		Element cContract = page.getElementById("cContract");
		if (cContract != null) {
			Element cTitle = page.getElementById("cTitle");
			// The title is centred in 16-point bold CJK; the site URL below it is centred in Times
			// Roman.
			Font titleFont = new Font(getBaseFont(), 16, Font.BOLD);
			Paragraph titlePP = getParagraph(titleFont, false);
			titlePP.setAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
			titlePP.add(cTitle.text().trim());
			pdf.add(titlePP);

			Element cSiteURL = page.getElementById("cSiteURL");
			Paragraph urlPP = getParagraph(getEngFont(), false);
			urlPP.setAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
			urlPP.add(cSiteURL.text().trim());
			pdf.add(urlPP);

			// Only direct child divs of the content block become paragraphs; nested divs are read
			// through their parent.
			Elements divs = cContract.select("div.cContent > div");
			for (Element div : divs) {
				Paragraph divPP = getParagraph(div);
				// Only the first .cText and the first link are used, and the link text is added
				// only when it carries cEngText.
				if (div.hasClass("cWithURL")) {
					Elements text = div.select(".cText");
					divPP.add(text.get(0).text().trim());
					Element aElement = div.select("a").get(0);
					if (aElement.hasClass("cEngText")) {
						divPP.add(new Chunk(aElement.text().trim(), getEngFont()));
					}
				} else if (div.hasClass("cWithUser")) {
					Elements text = div.select(".cText");
					divPP.add(text.get(0).text().trim());
					Element aElement = div.select(".cUser").get(0);
					addChineseEngMixChunk(aElement, divPP, 14);
				} else if (div.hasClass("cMixEngText")) {
					addMixEngChineseText(div, divPP, 14);
				} else if (div.hasClass("cTable")) {
					Elements trs = div.select("tr");
					// Column widths come from the first row, so that row sets the column count for
					// the whole table.
					PdfPTable table = new PdfPTable(getColumnWidths(trs.get(0)));
					table.setSpacingBefore(5.0f);
					table.setSpacingAfter(5.0f);
					table.setWidthPercentage(100.0f);
					for (Element tr : trs) {
						addTR(tr, table);
					}
					divPP.add(table);
				} else {
					divPP.add(div.text().trim());
				}
				pdf.add(divPP);
			}
		}
	}

	/**
	 * Each span becomes a chunk, in Times Roman when marked cEngText and in the CJK font
	 * otherwise; text outside spans is not added.
	 */
	private void addMixEngChineseText(Element ele, Paragraph p, int fontSize) {
		Elements spans = ele.select("span");
		for (Element sp : spans) {
			Font font = null;
			if (sp.hasClass("cEngText")) {
				font = FontFactory.getFont(FontFactory.TIMES_ROMAN, fontSize, Font.NORMAL);
			} else {
				font = new Font(getBaseFont(), fontSize, Font.NORMAL);
			}
			Chunk chunktext = new Chunk(sp.text().trim(), font);
			p.add(chunktext);
		}
	}

	private float[] getColumnWidths(Element headerTR) {
		Elements tds = headerTR.select("td");
		float[] widthes = new float[tds.size()];
		for (int i = 0; i < tds.size(); i++) {
			widthes[i] = getWidthPercentFloat(tds.get(i));
		}
		return widthes;
	}

	private float getWidthPercentFloat(Element headerTD) {
		String styleStr = headerTD.attr("style");
		String[] styles = styleStr.split(";");
		for (String sl : styles) {
			if (StrUtil.hasText(sl) && sl.indexOf("width:") >= 0) {
				// Example: style "text-align:left; width:30%" splits into " width:30%", which
				// becomes " 30" and then 0.3, since Float.valueOf ignores the leading space.
				// PdfPTable treats widths as relative, so 0.3 and 0.7 give a 3:7 split, and a cell
				// without a width gets 0.
				String val = sl.replace("width:", "");
				val = val.replace("%", "");
				return Float.valueOf(val) / 100f;
			}
		}
		return 0f;
	}

	private void addTR(Element tr, PdfPTable table) {
		Elements tds = tr.select("td");
		for (Element td : tds) {
			// A cHeader row turns every cell into a grey, centred header cell; other rows align
			// each cell by t_c, by t_r, or to the left by default.
			if (tr.hasClass("cHeader")) {
				table.addCell(getTableHeaderCell(td));
			} else {
				if (td.hasClass("t_c")) {
					table.addCell(getTableCellAlignCenter(td));
				} else if (td.hasClass("t_r")) {
					table.addCell(getTableCellAlignRight(td));
				} else {
					table.addCell(getTableCellAlignLeft(td));
				}
			}
		}
	}

	private PdfPCell getTableCellAlignLeft(Element td) {
		PdfPCell cell = getTableCell(td);
		cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
		return cell;
	}

	private PdfPCell getTableCellAlignRight(Element td) {
		PdfPCell cell = getTableCell(td);
		cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_RIGHT);
		return cell;
	}

	private PdfPCell getTableCellAlignCenter(Element td) {
		PdfPCell cell = getTableCell(td);
		cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
		return cell;
	}

	private PdfPCell getTableHeaderCell(Element td) {
		PdfPCell cell = getTableCell(td);
		cell.setBackgroundColor(new BaseColor(235, 233, 233));
		cell.setHorizontalAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
		return cell;
	}

	private PdfPCell getTableCell(Element td) {
		String text = td.text().trim();
		// Times Roman 12 is the default; cTdChinese switches to the CJK font.
		Font font = FontFactory.getFont(FontFactory.TIMES_ROMAN, 12, Font.NORMAL);
		if (td.hasClass("cTdChinese")) {
			font = new Font(getBaseFont(), 12, Font.NORMAL);
		}

		PdfPCell cell = null;
		// cLimitDate and cUser cells are split into Chinese and non-Chinese runs, so each run gets
		// its own font.
		if (td.hasClass("cLimitDate") || td.hasClass("cUser")) {
			Element ele = td;
			Paragraph p = new Paragraph();
			addChineseEngMixChunk(ele, p, 12);
			cell = new PdfPCell(p);
		} else if (td.hasClass("cMixEngText")) {
			Paragraph p = new Paragraph();
			addMixEngChineseText(td, p, 12);
			cell = new PdfPCell(p);
		} else {
			cell = new PdfPCell(new Paragraph(text, font));
		}
		cell.setBorderColor(new BaseColor(219, 219, 219));
		cell.setPadding(3.0f);
		cell.setUseBorderPadding(true);

		return cell;
	}

	private boolean isSpaceBefore(Element div) {
		boolean isSpaceBefore = false;
		if (div.hasClass("cSubTileNotBold") || div.hasClass("cSubTile")) {
			isSpaceBefore = true;
		}
		return isSpaceBefore;
	}

	private void addChineseEngMixChunk(Element aUser, Paragraph p, int fontSize) {
		String username = aUser.text().trim();
		// Chinese parts use the CJK base font and every other part uses Times Roman, both at
		// fontSize.
		List<StringCnEng> stringParts = StringCnEng.sliptStringPart(username);
		for (StringCnEng part : stringParts) {
			if (part.isChinese()) {
				p.add(new Chunk(part.getValue(), new Font(getBaseFont(), fontSize, Font.NORMAL)));
			} else {
				p.add(new Chunk(part.getValue(), FontFactory.getFont(FontFactory.TIMES_ROMAN, fontSize, Font.NORMAL)));
			}
		}
	}

	public BaseFont getBaseFont() {
		if (baseFont == null) {
			try {
				// If creation fails, the error is printed and baseFont stays null, so the next
				// call tries again.
				baseFont = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", false);
			} catch (Exception e) {
				System.out.println("----------------> PdfContractMaker.getBaseFont() ERROR");
				e.printStackTrace();
			}
		}
		return baseFont;
	}

	private Font getSongFont() {
		if (songFont == null) {
			songFont = new Font(getBaseFont(), 14, Font.NORMAL);
		}
		return songFont;
	}

	/**
	 * Writes the given string as one 14-point CJK paragraph to a new PDF; errors are printed and
	 * not reported to the caller.
	 */
	public void htmlCodeComeString(String htmlCode, String pdfPath) {
		com.itextpdf.text.Document doc = new com.itextpdf.text.Document(PageSize.A4);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(pdfPath);
			PdfWriter.getInstance(doc, out);
			doc.open();
			BaseFont bfChinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", BaseFont.NOT_EMBEDDED);
			Font FontChinese = new Font(bfChinese, 14, Font.NORMAL);
			Paragraph t = new Paragraph(htmlCode, FontChinese);
			doc.add(t);
			doc.close();
		} catch (Exception e) {
			System.out.println("-----------------> PdfContractMaker ERROR");
			e.printStackTrace();
		} finally {
			closeQuietly(doc, out);
		}
	}
}
