/*
 * Static text helpers for forum content. They strip tags, shorten text, filter HTML, remove
 * whitespace and find the first image. Null input gives an empty string, except in
 * truncateIfTooLong.
 */
package pelvevio.util;

import luna.util.StrUtil;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Safelist;

/**
 * 论坛的文本工具
 */
public final class Util {

	private Util() {
	}

	/** HTML中可见的文本 */
	public static String getRawTextFromHtml(String html) {
		return html == null ? "" : StrUtil.getRawTextFromHtml(html);
	}

	/** 超过maxLength时截断并加上省略号 */
	public static String truncateIfTooLong(String text, int maxLength) {
		// Null and text within the limit are returned unchanged. The ellipsis is added only when
		// the text is cut.
		if (text == null || text.length() <= maxLength) {
			return text;
		}
		return StrUtil.getStrMax(text, maxLength) + "...";
	}

	/** 去掉脚本(script块, on*事件, javascript:链接)后的HTML, 保留其它标记 */
	public static String getRawTextJs(String html) {
		if (html == null) {
			return "";
		}
		// The base URI lets jsoup check relative links, and preserveRelativeLinks keeps them
		// relative. Tags and attributes outside the relaxed list plus style and class are removed,
		// which drops script and on* attributes.
		return Jsoup.clean(html, "http://localhost/", Safelist.relaxed().preserveRelativeLinks(true).addAttributes(":all", "style", "class"));
	}

	/** 去掉所有空白(空格, 制表, 换行, 全角空格, &amp;nbsp;) */
	public static String FilterBlankSpace(String text) {
		if (text == null) {
			return "";
		}
		// The "&nbsp;" entity is removed first. Then runs of whitespace, the ideographic space and
		// the no-break space are removed.
		return text.replace("&nbsp;", "").replaceAll("[\\s\\u3000\\u00a0]+", "");
	}

	/** 第一张图片的src, 没有时返回"" */
	public static String getFirstImagesSrc(String html) {
		if (html == null) {
			return "";
		}
		Element img = Jsoup.parse(html).selectFirst("img[src]");
		return img == null ? "" : img.attr("src");
	}
}
