/*
 * Base unchecked exception of the framework, so callers need not declare it.
 */
package net.drarara.v3.core;

/**
 * V3框架运行时异常。
 */
public class V3Exception extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public V3Exception(String message) {
		super(message);
	}

	public V3Exception(String message, Throwable cause) {
		super(message, cause);
	}
}
