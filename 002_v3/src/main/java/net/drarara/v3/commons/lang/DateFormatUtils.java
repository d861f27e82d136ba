/*
 * Supplies the current time as boxed milliseconds since the epoch, read from the system clock.
 */
package net.drarara.v3.commons.lang;

/**
 * 日期工具。
 */
public final class DateFormatUtils {

	private DateFormatUtils() {
	}

	/** 当前时间（毫秒数） */
	public static Long getLongDate() {
		return Long.valueOf(System.currentTimeMillis());
	}
}
