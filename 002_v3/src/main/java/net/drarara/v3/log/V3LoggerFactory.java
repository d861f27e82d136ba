/*
 * Hands out V3Logger wrappers over slf4j, building a new wrapper on every call. The format strings
 * place the operator, when given, and the title before the message.
 */
package net.drarara.v3.log;

import net.drarara.v3.core.common.Operator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * V3 操作日志工厂，日志经slf4j输出（日志名为 "v3.operation." + 类名）。
 */
public final class V3LoggerFactory {

	private V3LoggerFactory() {
	}

	public static V3Logger getV3Logger(Class<?> clazz) {
		return new Slf4jV3Logger(LoggerFactory.getLogger("v3.operation." + clazz.getName()));
	}

	private static class Slf4jV3Logger implements V3Logger {
		private final Logger logger;

		Slf4jV3Logger(Logger logger) {
			this.logger = logger;
		}

		public void info(Operator operator, String title, String message) {
			// Dereferences operator, so a null operator throws NullPointerException. Output shows
			// the username and name in brackets, followed by the title and message.
			logger.info("[操作员:{}({})] {}：{}", operator.getUsername(), operator.getName(), title, message);
		}

		public void info(String title, String message) {
			logger.info("{}：{}", title, message);
		}

		public boolean isInfoEnabled() {
			// Lets callers skip building expensive messages when the operation logger has info
			// disabled.
			return logger.isInfoEnabled();
		}
	}
}
