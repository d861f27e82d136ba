/*
 * Spring Security AuthenticationException raised when code asks for the logged-in user but no such
 * user is present.
 */
package net.drarara.v3.extend.security;

import org.springframework.security.core.AuthenticationException;

/**
 * 当前没有用户登录时，读取登录用户信息抛出的异常。
 *
 */
public class NoUserLoginAuthenticationException extends AuthenticationException {
	private static final long serialVersionUID = 1L;

	public NoUserLoginAuthenticationException(String msg) {
		super(msg);
	}
}
