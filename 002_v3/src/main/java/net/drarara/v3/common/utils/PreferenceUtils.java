/*
 * Converts a preference value string into the Java type named by the preference's type string.
 */
package net.drarara.v3.common.utils;

import java.io.Serializable;

/**
 * 首选项值转换。
 */
public final class PreferenceUtils {

	private PreferenceUtils() {
	}

	/**
	 * 按类型（String、Integer、Long、Boolean、Double）转换首选项值；
	 * null返回null，数字格式错误抛出NumberFormatException，其他类型按字符串返回。
	 */
	public static Serializable convertPreferenceValue(Object type, String value) {
		if (value == null) {
			return null;
		}
		// type is compared with equals, so only exact names match. "integer" or a null type falls
		// through and returns the raw string, untrimmed.
		if ("Integer".equals(type)) {
			return Integer.valueOf(value.trim());
		} else if ("Long".equals(type)) {
			return Long.valueOf(value.trim());
		} else if ("Double".equals(type)) {
			return Double.valueOf(value.trim());
		} else if ("Boolean".equals(type)) {
			// Boolean.valueOf never throws: any text other than "true", in any case, gives false.
			return Boolean.valueOf(value.trim());
		}
		return value;
	}
}
