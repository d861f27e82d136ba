/*
 * Checked exception for failures while invoking an interface, built from a message, an underlying
 * cause, or both.
 */
package net.drarara.v3.iam;

/**
 * 接口调用异常：接口定义不存在、调用器不存在或调用外部接口出错时抛出
 */
public class InterfaceInvokeException extends Exception {
	private static final long serialVersionUID = 1L;

	public InterfaceInvokeException(String message) {
		super(message);
	}

	public InterfaceInvokeException(Throwable cause) {
		super(cause);
	}

	public InterfaceInvokeException(String message, Throwable cause) {
		super(message, cause);
	}
}
