/*
 * Supplies one PasswordEncoder. getBean returns the extension encoder registered through
 * regeditBean if there is one, and otherwise the default, which setDefaultBean can replace. The
 * search scope reported to the base class is V3CONTEXT together with the module id held in
 * sourceModuleId.
 */
package net.drarara.v3.security.service.impl;

import java.util.Arrays;
import java.util.Collection;

import net.drarara.v3.core.context.module.dependent.BeanSearch;
import net.drarara.v3.security.service.PasswordEncoderSearcheBean;

import org.springframework.security.crypto.password.NoOpPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;

public class PasswordEncoderSearcheBeanImpl extends BeanSearch<PasswordEncoder> implements PasswordEncoderSearcheBean {
	/**
	 * NoOpPasswordEncoder matches passwords as plain text. It stays in use unless setDefaultBean
	 * replaces it or an extension encoder is registered.
	 */
	private PasswordEncoder defaultBean = NoOpPasswordEncoder.getInstance();
	private PasswordEncoder extBean;
	private String sourceModuleId = "v3-security-core";
	public void setDefaultBean(PasswordEncoder defaultBean) {
		this.defaultBean = defaultBean;
	}

	protected void regeditBean(PasswordEncoder extBean) {
		// Only one extension encoder may be registered; a second registration throws instead of
		// replacing the first.
		if (this.extBean != null) {
			throw new RuntimeException("找到多个PasswordEncoder实现。");
		}
		this.extBean = extBean;
	}

	protected Scope getScope() {
		return Scope.V3CONTEXT;
	}

	protected Collection<String> getScopeInModule() {
		return Arrays.asList(new String[] { sourceModuleId });
	}

	public PasswordEncoder getBean() {
		return extBean == null ? defaultBean : extBean;
	}

}
