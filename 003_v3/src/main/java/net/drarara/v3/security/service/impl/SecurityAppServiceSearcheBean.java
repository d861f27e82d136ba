/*
 * Looks up the V3SecurityAppService implementation through the BeanSearch base, within the V3
 * context and only in the module with id v3-security. Each bean passed to regeditBean is kept, and
 * a second one throws. After the search, getV3SecurityAppService therefore returns the single
 * bean, or null if none was registered.
 */
package net.drarara.v3.security.service.impl;

import java.util.Arrays;
import java.util.Collection;

import net.drarara.v3.core.context.module.dependent.BeanSearch;
import net.drarara.v3.extend.security.V3SecurityAppService;

/**
 * 在安全管理模块中查找{@link V3SecurityAppService}的实现。
 *
 */
public class SecurityAppServiceSearcheBean extends BeanSearch<V3SecurityAppService> {

	private V3SecurityAppService extBean;

	/**
	 * The module id that getScopeInModule returns as the only entry of the search scope.
	 */
	private String sourceModuleId = "v3-security";

	@Override
	protected void regeditBean(V3SecurityAppService regeditBean) {
		//只允许一个实现存在。
		if (this.extBean != null) {
			// Thrown on the second registration. The bean already stored is kept, and the
			// exception propagates to whoever called regeditBean.
			throw new RuntimeException("找到多个V3SecurityAppService实现。");
		}
		this.extBean = regeditBean;
	}

	@Override
	protected Scope getScope() {
		return Scope.V3CONTEXT;
	}

	@Override
	protected Collection<String> getScopeInModule() {
		return Arrays.asList(new String[] { sourceModuleId });
	}

	public V3SecurityAppService getV3SecurityAppService() {
		return extBean;
	}
}
