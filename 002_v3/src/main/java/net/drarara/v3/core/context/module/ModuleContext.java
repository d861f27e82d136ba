/*
 * Pairs a module's own Spring application context with its ModuleInfo.
 */
package net.drarara.v3.core.context.module;

import net.drarara.v3.core.adapter.ModuleInfo;

import org.springframework.context.ApplicationContext;

/**
 * 模块容器：模块自己的Spring容器及其模块信息。
 */
public interface ModuleContext {

	ApplicationContext getApplicationContext();

	ModuleInfo getModuleInfo();
}
