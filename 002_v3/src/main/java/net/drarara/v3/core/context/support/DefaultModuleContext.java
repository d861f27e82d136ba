/*
 * Wraps a module's Spring context and finds its single ModuleInfo bean when constructed.
 */
package net.drarara.v3.core.context.support;

import java.util.Map;

import net.drarara.v3.core.V3Exception;
import net.drarara.v3.core.adapter.ModuleInfo;
import net.drarara.v3.core.context.module.ModuleContext;

import org.springframework.context.ApplicationContext;

/**
 * 模块容器：模块的Spring容器与其中唯一的ModuleInfo。
 */
public class DefaultModuleContext implements ModuleContext {

	private final ApplicationContext applicationContext;
	private final ModuleInfo moduleInfo;

	public DefaultModuleContext(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
		Map<String, ModuleInfo> infos = applicationContext.getBeansOfType(ModuleInfo.class);
		// Zero or several ModuleInfo beans abort construction with a V3Exception that names the
		// context and the count found. Two declarations, for example, report 2.
		if (infos.size() != 1) {
			throw new V3Exception("模块容器[" + applicationContext.getDisplayName() + "]须声明且只声明一个ModuleInfo，实际"
					+ infos.size() + "个。");
		}
		// Exactly one entry exists at this point, so the first value is that ModuleInfo.
		this.moduleInfo = infos.values().iterator().next();
	}

	public ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	public ModuleInfo getModuleInfo() {
		return moduleInfo;
	}
}
