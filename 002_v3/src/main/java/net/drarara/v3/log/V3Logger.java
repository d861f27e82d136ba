/*
 * Operation-log contract: info messages with or without the acting operator, plus a check of
 * whether info logging is enabled.
 */
package net.drarara.v3.log;

import net.drarara.v3.core.common.Operator;

/**
 * V3 操作日志：记录谁做了什么。
 */
public interface V3Logger {

	void info(Operator operator, String title, String message);

	void info(String title, String message);

	boolean isInfoEnabled();
}
