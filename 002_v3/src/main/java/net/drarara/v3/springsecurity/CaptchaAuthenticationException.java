package net.drarara.v3.springsecurity;

import org.springframework.security.core.AuthenticationException;

/**
 * 验证码错误异常
 *
 */
public class CaptchaAuthenticationException extends AuthenticationException{
	/**
	 * Being an AuthenticationException, a captcha failure goes through Spring Security's normal
	 * login-failure handling.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs a <code>CaptchaAuthenticationException</code> with the specified message.
     *
     * @param msg the detail message
     */
    public CaptchaAuthenticationException(String msg) {
        super(msg);
    }

}
