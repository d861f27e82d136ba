package net.drarara.v3.common.utils;

import java.io.Serializable;

/**
 * 首选项值转换。
 */
public final class PreferenceUtils {

	private PreferenceUtils() {
	}

	/**
	 * 按类型（String、Integer、Long、Boolean、Double，或对应的Class）转换首选项值；
	 * null返回null，数字格式错误抛出NumberFormatException，未知类型按字符串返回。
	 */
	public static Serializable convertPreferenceValue(Object type, String value) {
		if (value == null) {
			return null;
		}
		String t = type instanceof Class ? ((Class<?>) type).getSimpleName() : String.valueOf(type);
		if ("Integer".equalsIgnoreCase(t) || "int".equals(t)) {
			return Integer.valueOf(value.trim());
		} else if ("Long".equalsIgnoreCase(t)) {
			return Long.valueOf(value.trim());
		} else if ("Double".equalsIgnoreCase(t)) {
			return Double.valueOf(value.trim());
		} else if ("Boolean".equalsIgnoreCase(t)) {
			return Boolean.valueOf(value.trim());
		}
		return value;
	}
}
