/*
 * Unchecked exception carrying a message for a user that does not exist.
 */
package net.drarara.v3.security;

/**
 * 用户不存在
 */
public class UserNotFoundException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public UserNotFoundException(String msg) {
		super(msg);
	}
}
