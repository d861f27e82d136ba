/*
 * String helpers that turn a separated list into Long values and plain text into HTML.
 */
package net.drarara.v3.commons.lang;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 字符串工具。
 */
public final class StrUtils {

	private StrUtils() {
	}

	/**
	 * 将以separator分隔的字符串转换为Long数组，空白项忽略；null或空白返回空数组。
	 */
	public static Long[] stringArrayToLong(String str, char separator) {
		List<Long> result = new ArrayList<Long>();
		if (StringUtils.isNotBlank(str)) {
			for (String s : StringUtils.split(str, separator)) {
				if (StringUtils.isNotBlank(s)) {
					// Each item is trimmed, so "1, 2,,3" with ',' gives [1, 2, 3]. An item that is
					// not a number throws NumberFormatException.
					result.add(Long.valueOf(s.trim()));
				}
			}
		}
		return result.toArray(new Long[result.size()]);
	}

	/**
	 * 纯文本转为HTML：转义特殊字符，换行转为&lt;br/&gt;；null返回空串。
	 */
	public static String txt2htm(String text) {
		if (text == null) {
			return "";
		}
		// Escaping runs first so the inserted <br/> tags stay intact. \r\n is replaced before a
		// lone \n or \r, so a Windows line break gives one tag, not two.
		return StringEscapeUtils.escapeHtml(text).replace("\r\n", "<br/>").replace("\n", "<br/>").replace("\r", "<br/>");
	}
}
