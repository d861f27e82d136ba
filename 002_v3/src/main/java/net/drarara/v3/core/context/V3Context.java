package net.drarara.v3.core.context;

import java.util.Collection;

import net.drarara.v3.core.context.module.ModuleContext;

import org.springframework.context.ApplicationContext;

/**
 * V3环境：持有根容器与各模块容器，并负责V3事件的分发。
 */
public interface V3Context {

	/** 同步地将事件分发给所有模块（及根容器）中的V3Listener。 */
	void publishEvent(V3Event event);

	/** 按加载顺序的全部模块容器。 */
	Collection<ModuleContext> getModuleContext();

	/** 同getModuleContext()。 */
	Collection<ModuleContext> getAllModuleContext();

	/** 可见全部Bean的容器（最后加载的模块容器；模块未加载时为根容器）。 */
	ApplicationContext getApplicationContext();
}
