/*
 * Holds the one SecurityPageExtend implementation registered through the BeanSearch base within
 * the V3 context. Unlike the app service search, it does not override the module scope. A second
 * registration throws and leaves the first bean stored, and the getter returns null when none was
 * registered.
 */
package net.drarara.v3.security.service.impl;

import net.drarara.v3.core.context.module.dependent.BeanSearch;
import net.drarara.v3.security.service.SecurityPageExtend;

/**
 * 在各模块中查找{@link SecurityPageExtend}的实现，没有实现时返回null。
 *
 */
public class SecurityPageExtendSearcheBean extends BeanSearch<SecurityPageExtend> {

	private SecurityPageExtend extBean;

	@Override
	protected void regeditBean(SecurityPageExtend regeditBean) {
		//只允许一个扩展实现存在。
		if (this.extBean != null) {
			throw new RuntimeException("找到多个SecurityPageExtend实现。");
		}
		this.extBean = regeditBean;
	}

	@Override
	protected Scope getScope() {
		return Scope.V3CONTEXT;
	}

	/**
	 * @return 扩展实现，没有时返回null
	 */
	public SecurityPageExtend getSecurityPageExtend() {
		return extBean;
	}
}
