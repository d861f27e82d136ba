/*
 * Gives access, as a PublicBean, to the single PasswordEncoder that getBean returns.
 */
package net.drarara.v3.security.service;

import net.drarara.v3.core.context.module.dependent.PublicBean;

import org.springframework.security.crypto.password.PasswordEncoder;

public interface PasswordEncoderSearcheBean extends PublicBean {
	/**
	 * @return {@link PasswordEncoder} bean
	 */
	public PasswordEncoder getBean();
}
