/*
 * Splits a string into an ordered list of segments, each marked as a run of Chinese ideographs or
 * as other text, by scanning for ideograph runs and filling the gaps between matches with
 * non-Chinese segments.
 */
package luna.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 说明：中英文分割段落
 *
 *
 */
public class StringCnEng {
	private String value;
	/** 是否是中文 */
	private boolean chinese = false;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isChinese() {
		return chinese;
	}

	public void setChinese(boolean chinese) {
		this.chinese = chinese;
	}

	/**
	 * 分割字段中 隔段
	 *
	 * @param originStr
	 * @return
	 */
	public static List<StringCnEng> sliptStringPart(String originStr) {
		List<StringCnEng> result = new ArrayList<>();
		if (StrUtil.hasText(originStr)) {
			Pattern patternSrc = Pattern.compile("[\\u4e00-\\u9fa5]+");
			Matcher matcherSrc = patternSrc.matcher(originStr);
			int lastEnd = 0;
			int end = 0;
			boolean hitOnceAtLeast = false;
			while (matcherSrc.find()) {
				hitOnceAtLeast = true;
				int begin = matcherSrc.start();
				end = matcherSrc.end();
				// Emits any gap before this run as a non-Chinese segment, e.g. "ab中文cd" yields
				// "ab", then "中文", with "cd" added after the loop.
				if (begin > lastEnd) {
					StringCnEng eng = new StringCnEng();
					eng.setChinese(false);
					eng.setValue(originStr.substring(lastEnd, begin));
					result.add(eng);
				}
				StringCnEng cn = new StringCnEng();
				cn.setChinese(true);
				cn.setValue(originStr.substring(begin, end));
				result.add(cn);
				lastEnd = end;
			}
			// With no ideographs the whole string becomes one non-Chinese segment; blank input
			// returns an empty list.
			if (!hitOnceAtLeast) {
				StringCnEng eng = new StringCnEng();
				eng.setChinese(false);
				eng.setValue(originStr);
				result.add(eng);
				return result;
			}
			if (end < originStr.length()) {
				StringCnEng eng = new StringCnEng();
				eng.setChinese(false);
				eng.setValue(originStr.substring(end, originStr.length()));
				result.add(eng);
			}
			return result;
		}
		return result;
	}
}
