/*
 * PasswordEncoder that asks the factory for its current encoder on every call instead of holding
 * one, so encoding and matching follow whichever encoder the factory returns at that moment.
 */
package net.drarara.v3.springsecurity.authentication.password;

import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * 系统唯一的密码编码器：委托给{@link V3PasswordEncoderFactory}当前选定的编码器，
 * 登录认证与用户管理使用同一个编码器。
 *
 */
public class V3PasswordEncoderProxy implements PasswordEncoder {

	/**
	 * Must be set before encode or matches is called.
	 */
	private V3PasswordEncoderFactory passwordEncoderFactory;

	public String encode(CharSequence rawPassword) {
		return passwordEncoderFactory.getPasswordEncoder().encode(rawPassword);
	}

	public boolean matches(CharSequence rawPassword, String encodedPassword) {
		return passwordEncoderFactory.getPasswordEncoder().matches(rawPassword, encodedPassword);
	}

	public void setPasswordEncoderFactory(V3PasswordEncoderFactory passwordEncoderFactory) {
		this.passwordEncoderFactory = passwordEncoderFactory;
	}
}
