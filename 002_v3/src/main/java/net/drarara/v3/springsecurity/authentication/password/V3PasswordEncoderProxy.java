package net.drarara.v3.springsecurity.authentication.password;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.util.Assert;

/**
 * 系统唯一的密码编码器：委托给{@link V3PasswordEncoderFactory}当前选定的编码器，
 * 登录认证与用户管理使用同一个编码器。
 *
 */
public class V3PasswordEncoderProxy implements PasswordEncoder, InitializingBean {

	private V3PasswordEncoderFactory passwordEncoderFactory;

	protected PasswordEncoder getPasswordEncoder() {
		PasswordEncoder passwordEncoder = passwordEncoderFactory.getPasswordEncoder();
		Assert.state(passwordEncoder != null, "密码编码器尚未初始化。");
		return passwordEncoder;
	}

	public String encode(CharSequence rawPassword) {
		return getPasswordEncoder().encode(rawPassword);
	}

	public boolean matches(CharSequence rawPassword, String encodedPassword) {
		return getPasswordEncoder().matches(rawPassword, encodedPassword);
	}

	public void afterPropertiesSet() throws Exception {
		Assert.notNull(passwordEncoderFactory, "properties 'passwordEncoderFactory' is require.");
	}

	public void setPasswordEncoderFactory(V3PasswordEncoderFactory passwordEncoderFactory) {
		this.passwordEncoderFactory = passwordEncoderFactory;
	}
}
