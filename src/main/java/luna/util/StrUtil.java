/*
 * Static string helpers: blank checks delegated to Spring's StringUtils.hasText, random codes,
 * validators (mail, phone, IP, URL, numbers, names, user names), token splitting and joining,
 * masking, Chinese numerals, placeholder checks and HTML-to-text stripping. Most validators first
 * pass input through hasText, so null, empty or whitespace-only input yields false instead of an
 * exception. The regex validators go through isMatch, and the token parser reuses isInt and isLong
 * before converting each piece.
 */
package luna.util;

import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import luna.util.exception.LunaException;

import org.springframework.util.StringUtils;

/**
 * 
 * 说明：字符串处理工具
 *
 *
 */
public class StrUtil {

	private StrUtil() {}
	
	/**
	 * 判断字符串是否合法且非空
	 *
	 * @param str
	 * @return
	 */
	public static boolean hasText(CharSequence str) {
		return StringUtils.hasText(str);
	}

	public static String getRandom6Number() {
		Random random = new SecureRandom();
		int code = 0;
		// nextInt(999999) returns 0..999998; the loop rejects 0 so the padding below always yields
		// a non-zero value.
		while (code == 0 || code == 999999) {
			code = random.nextInt(999999);
		}
		// Pads short draws to six digits by multiplying rather than zero-filling, e.g. 42 becomes
		// 420000 and 12345 becomes 123450.
		if (code < 10) {
			code = code * 100000;
		} else if (code < 100) {
			code = code * 10000;
		} else if (code < 1000) {
			code = code * 1000;
		} else if (code < 10000) {
			code = code * 100;
		} else if (code < 100000) {
			code = code * 10;
		}
		return String.valueOf(code);
	}

	public static Long getRandomLong() {
		Long code = UUID.randomUUID().getLeastSignificantBits();
		// Negates a negative value to get a non-negative long from the UUID's low bits.
		if (code < 0) {
			code = code * -1;
		}
		return code;
	}

	public static int getRandomInt(int max) {
		Date now = new Date();
		// Seeded from the current millisecond; the modulo of max+1 and the sign flip give a result
		// in 0..max, e.g. max 9 yields 0..9, and max 0 always yields 0.
		Random random = new Random(now.getTime());
		int mode = random.nextInt() % (max + 1);
		mode = mode < 0 ? mode * -1 : mode;
		return mode;
	}

	public static boolean isMail(String email) {
		return isMatch(email, "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
	}

	public static boolean isPhone(String phone) {
		if (!hasText(phone)) {
			return false;
		}
		// Accepts exactly 11 digits after trimming, starting with 1 and then one of 3, 4, 5, 7 or
		// 8.
		return isMatch(phone.trim(), "^1[34578]{1}[0-9]{9}$");
	}

	/**
	 * 判断字符串是否满足正则表达式
	 *
	 * @param val
	 * @param pattern
	 * @return
	 */
	public static boolean isMatch(String val, String pattern) {
		if (!hasText(val)) {
			return false;
		}
		// Compiles the pattern on every call; matches() requires the whole string to fit, not just
		// a substring.
		Pattern patternObj = Pattern.compile(pattern);
		Matcher matcher = patternObj.matcher(val);
		return matcher.matches();
	}

	/**
	 * 判断是否是合法的整数字符串
	 *
	 * @param valStr
	 * @return
	 */
	public static boolean isInt(String valStr) {
		try {
			if (!hasText(valStr)) {
				return false;
			}
			Integer.parseInt(valStr.trim());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isDouble(String valStr) {
		try {
			if (!hasText(valStr)) {
				return false;
			}
			Double val = Double.parseDouble(valStr.trim());
			// Double.equals treats NaN as equal to itself, so the input "NaN" is rejected while
			// "Infinity" still passes.
			if (val.equals(Double.NaN)) {
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isLong(String valStr) {
		try {
			if (!hasText(valStr)) {
				return false;
			}
			Long.parseLong(valStr.trim());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Every element is followed by the separator, including the last, e.g. [1, 2] with "," gives
	 * "1,2,"; an empty list gives "".
	 */
	public static <T> String getTokens(List<T> data, String splitor) {
		String target = "";
		for (T t : data) {
			target = new StringBuilder(String.valueOf(target)).append(String.valueOf(t)).append(splitor).toString();
		}
		return target;
	}

	public static <T> List<T> getTokens(String str, Class<T> clazz) {
		return getTokens(str, ";", clazz);
	}

	/**
	 * The separator is a regular expression for String.split. Blank pieces are skipped, and pieces
	 * that cannot convert to clazz are dropped, e.g. "1;x;;3" as Integer gives [1, 3].
	 */
	public static <T> List<T> getTokens(String str, String splitor, Class<T> clazz) {
		List<T> target = new ArrayList<T>();
		if (hasText(str)) {
			String[] data = str.split(splitor);
			for (String d : data) {
				if (hasText(d)) {
					T token = getToken(d, clazz);
					if (token != null) {
						target.add(token);
					}
				}
			}
		}
		return target;
	}

	/**
	 * Only String, Integer and Long are supported; any other class returns null, so getTokens
	 * drops every piece. Unexpected conversion errors become a LunaException naming the data and
	 * class.
	 */
	private static <T> T getToken(String data, Class<T> clazz) {
		try {
			if (String.class.equals(clazz)) {
				return (T) data;
			}
			if (Integer.class.equals(clazz) && isInt(data)) {
				return (T) Integer.valueOf(data.trim());
			}
			if (Long.class.equals(clazz) && isLong(data)) {
				return (T) Long.valueOf(data.trim());
			}
			return null;
		} catch (Exception e) {
			throw new LunaException(new StringBuilder("字符串里有类型不匹配的元素").append(", data=").append(data).append(", clazz=").append(clazz).toString());
		}
	}

	public static boolean isSpecialRealName(String realName) {
		// Checks only the trimmed length, 2 to 30 characters; any characters are allowed.
		if (hasText(realName) && realName.trim().length() >= 2 && realName.trim().length() <= 30) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断是否是中文姓名，如张三，王老师
	 *
	 * @param str
	 */
	public static boolean isChineseName(String str) {
		// The length limit applies to the untrimmed string, and a space or any non-ideograph makes
		// it fail.
		if (hasText(str) && str.length() >= 2 && str.length() <= 20) {
			char[] ch = str.toCharArray();
			for (int i = 0; i < ch.length; i++) {
				char c = ch[i];
				if (!isChineseNotPunctuation(c)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	public static final boolean isChineseNotPunctuation(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		// Only these three Unicode blocks count; punctuation, full-width symbols and supplementary
		// ideographs, which appear as surrogate chars, return false.
		if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
			|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) {
			return true;
		}
		return false;
	}

	/**
	 * 返回字符串的最大指定长度，如果大于此长度则切为【0， max】
	 *
	 * @param str
	 * @param max
	 * @return
	 */
	public static String getStrMax(String str, int max) {
		// Null passes through, and strings at or under max come back unchanged.
		if (str != null && str.length() > max) {
			return str.substring(0, max);
		} else {
			return str;
		}
	}

	/**
	 * 判断是一个合法的软件注册用户名
	 *
	 * @param username
	 */
	public static boolean isAvailableRegisterUserName(String username) {
		if (!hasText(username)) {
			return false;
		}
		// Trimmed before the 2..20 length check. Digits use Character.isDigit, which also accepts
		// non-ASCII digits, while letters are limited to ASCII.
		username = username.trim();
		if (username.length() < 2 || username.length() > 20) {
			return false;
		}
		char[] ch = username.toCharArray();
		for (int i = 0; i < ch.length; i++) {
			char c = ch[i];
			if (!(c == '_' || isDigit(c) || isLetter(c) || isChineseNotPunctuation(c))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isLetter(char c) {
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return true;
		}
		return false;
	}

	public static boolean isDigit(char c) {
		return Character.isDigit(c);
	}

	/**
	 * 取姓名的掩码格式，如 周** and 周*
	 *
	 * @param name
	 * @return
	 */
	public static String getNameMask(String name) {
		if (hasText(name) && name.trim().length() > 1) {
			name = name.trim();
			String namePre = "";
			int asteriskCount = 0;
			// Up to three characters keep one leading character, e.g. "abc" becomes "a**". Longer
			// names keep two, e.g. "abcde" becomes "ab***". One-character or blank input is
			// returned as given.
			if (name.length() <= 3) {
				namePre = String.valueOf(name.charAt(0));
				asteriskCount = name.length() - 1;
			} else {
				namePre = new StringBuilder(String.valueOf(String.valueOf(name.charAt(0)))).append(String.valueOf(name.charAt(1))).toString();
				asteriskCount = name.length() - 2;
			}
			String asterisk = "";
			for (int i = 0; i < asteriskCount; i++) {
				asterisk = new StringBuilder(String.valueOf(asterisk)).append("*").toString();
			}
			return new StringBuilder(String.valueOf(namePre)).append(asterisk).toString();
		} else {
			return name;
		}
	}

	/**
	 * 判断是否是URL字符串
	 *
	 * @param url
	 * @return
	 */
	public static boolean isURL(String url) {
		if (hasText(url) && url.trim().length() > 7) {
			try {
				new URL(url);
				return true;
			} catch (Exception e) {
				return false;
			}
		} else {
			return false;
		}
	}

	public static boolean isIP(String ip) {
		if (!hasText(ip) || ip.trim().length() < 7 || ip.trim().length() > 15) {
			return false;
		}
		ip = ip.trim();
		String[] data = ip.split("\\.");
		if (data.length != 4) {
			return false;
		}
		for (String d : data) {
			if (!isInt(d) || !d.equals(d.trim())) {
				return false;
			}
			int dInt = Integer.valueOf(d);
			if (dInt < 0 || dInt > 255) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 将整数转化为中文数字，比如98变成九十八
	 *
	 * @param val
	 * @return
	 */
	public static String getChineseNumeric(Integer val) {
		// Handles 1..99 only; other values come back as plain digits.
		if (val > 0 && val < 100) {
			String[] units = { "百", "十", "" };
			char[] numChars = new StringBuilder().append(val).toString().toCharArray();
			String target = "";
			// Aligns digits to the right of the units, e.g. 98 gives offset 1, so '9' takes 十 and
			// '8' takes the empty unit: 九十八.
			int offset = units.length - numChars.length;
			for (int i = 0; i < numChars.length; i++) {
				if (numChars[i] != '0') {
					target = new StringBuilder(String.valueOf(target)).append(getChineseNumericChar(numChars[i])).append(units[i + offset]).toString();
				} else {
					target = new StringBuilder(String.valueOf(target)).append('零').toString();
				}
			}
			// Cleanup for tens and the leading one, e.g. 10 first builds 一十零, then the trailing 零
			// is dropped and 一十 becomes 十.
			target = target.replaceAll("零+", "零");
			target = target.replaceAll("零$", "");
			target = target.replaceAll("^一十", "十");
			return target;
		} else {
			return val.toString();
		}
	}

	private static char getChineseNumericChar(char val) {
		char[] numChars = { '一', '二', '三', '四', '五', '六', '七', '八', '九' };
		if (val > '0' && val <= '9') {
			// Subtracting 48, the code of '0', and then 1 maps '1' to index 0, so 一; '0' and
			// non-digits are returned unchanged.
			return numChars[val - 48 - 1];
		} else {
			return val;
		}
	}

	/**
	 * 判断字符串中是否包含指定数目的固定参数占位符，如 %1$s
	 *
	 * @param str
	 * @param paramCount 占位符的数目
	 * @return
	 */
	public static boolean hasParamPlaceHolder(String str, int paramCount) {
		if (!hasText(str)) {
			return false;
		}
		// With a non-positive count, any non-blank string passes. Otherwise every index from 1 to
		// paramCount must appear, e.g. a count of 2 needs both %1$s and %2$s.
		if (paramCount <= 0) {
			return true;
		}
		for (int i = 1; i <= paramCount; i++) {
			String placeHolder = new StringBuilder("%").append(i).append("$s").toString();
			if (!str.contains(placeHolder)) {
				return false;
			}
		}
		return true;
	}

	public static String getStrLastN(String val, int n) {
		if (hasText(val)) {
			int length = val.length();
			if (length <= n) {
				return val;
			} else {
				// Keeps the last n characters, e.g. "abcdef" with n 3 gives "def". Blank or null
				// input is returned as is.
				return val.substring(length - n, length);
			}
		} else {
			return val;
		}
	}

	public static String getStrFirstLastKeyOtherAsterisk(String val) {
		if (hasText(val)) {
			int length = val.length();
			// Up to two characters are returned unmasked. Longer values keep the first and last
			// characters, e.g. "abcde" becomes "a***e". Blank input gives an empty string.
			if (length <= 2) {
				return val;
			}
			String target = new StringBuilder(String.valueOf(val.charAt(0))).toString();
			if (length > 1) {
				for (int i = 1; i < length - 1; i++) {
					target = new StringBuilder(String.valueOf(target)).append("*").toString();
				}
				if (length > 2) {
					target = new StringBuilder(String.valueOf(target)).append(val.charAt(length - 1)).toString();
				}
				return target;
			} else {
				return target;
			}
		} else {
			return "";
		}
	}

	/**
	 * 从HTML文档字符串中提取原始文本字符串
	 *
	 * @param htmlString
	 * @return
	 */
	public static String getRawTextFromHtml(String htmlString) {
		String htmlStr = htmlString;
		String regEx_xml = "<xml[^>]*?>[\\s\\S]*?<\\/xml>";
		String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>";
		String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>";
		String regEx_html = "<[^>]+>";

		// xml, script and style blocks are removed with their contents before the generic tag
		// strip; doing the tag strip first would leave their inner text behind.
		Pattern p_xml = Pattern.compile(regEx_xml, Pattern.CASE_INSENSITIVE);
		Matcher m_xml = p_xml.matcher(htmlStr);
		htmlStr = m_xml.replaceAll("");

		Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
		Matcher m_script = p_script.matcher(htmlStr);
		htmlStr = m_script.replaceAll("");

		Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
		Matcher m_style = p_style.matcher(htmlStr);
		htmlStr = m_style.replaceAll("");

		Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
		Matcher m_html = p_html.matcher(htmlStr);
		htmlStr = m_html.replaceAll("");
		// &nbsp; is removed, not turned into a space.
		htmlStr = htmlStr.replaceAll("&nbsp;", "");

		return htmlStr.trim();
	}

}
