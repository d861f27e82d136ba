/*
 * Base class whose search runs when it receives the V3 context. It resolves its own generic type
 * argument and walks the module contexts, limited to listed module ids if any are given. Each bean
 * of that type goes to regeditBean along with its module id and bean name.
 */
package net.drarara.v3.core.context.module.dependent;

import java.util.Collection;
import java.util.Map;

import net.drarara.v3.core.context.V3Context;
import net.drarara.v3.core.context.V3ContextAware;
import net.drarara.v3.core.context.module.ModuleContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.core.GenericTypeResolver;

/**
 * 在V3环境的指定模块中查找T的实现，找到的每个Bean调用一次regeditBean（给出模块ID与Bean名称）。
 * 查找在setV3Context时（V3生命周期第一步）进行，之后的阶段即可使用查找结果。
 */
public abstract class BeanSearch2<T> implements V3ContextAware {

	public enum Scope {
		/** 在V3环境的各模块容器中查找 */
		V3CONTEXT
	}

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	protected V3Context v3Context;

	protected abstract void regeditBean(String moduleId, String beanId, T bean);

	protected abstract Scope getScope();

	/** 查找的模块ID，null表示全部模块。 */
	protected Collection<String> getScopeInModule() {
		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void setV3Context(V3Context v3Context) throws BeansException {
		// Stored first so that regeditBean implementations can already use it.
		this.v3Context = v3Context;
		// T must be fixed by a concrete subclass. For class X extends BeanSearch2<Foo>, resolving
		// from the runtime class yields Foo.
		Class<T> type = (Class<T>) GenericTypeResolver.resolveTypeArgument(getClass(), BeanSearch2.class);
		Collection<String> modules = getScopeInModule();
		for (ModuleContext mc : v3Context.getAllModuleContext()) {
			String moduleId = mc.getModuleInfo().getModuleId();
			// Null means every module, while an empty collection matches none.
			if (modules != null && !modules.contains(moduleId)) {
				continue;
			}
			// getBeansOfType looks only at beans defined in this module's context, not at beans of
			// parent contexts.
			Map<String, T> beans = mc.getApplicationContext().getBeansOfType(type);
			for (Map.Entry<String, T> e : beans.entrySet()) {
				logger.info("模块[{}]中找到{}的实现：{}", moduleId, type.getName(), e.getKey());
				// Called in module order and then in map order; an exception thrown here stops the
				// scan.
				regeditBean(moduleId, e.getKey(), e.getValue());
			}
		}
	}
}
