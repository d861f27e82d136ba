/*
 * Builds the chain of module Spring contexts below the root context and runs the V3 lifecycle over
 * all of them. loadModules has to run before initV3Lifecycle, because getBeans only sees modules
 * already present in moduleContexts; close tears the chain down child first. The listeners used by
 * publishEvent are collected lazily from the root and from every module, then cached until the
 * module list changes.
 */
package net.drarara.v3.core.context.support;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.servlet.ServletContext;

import net.drarara.v3.core.context.V3BeanPostProcessor;
import net.drarara.v3.core.context.V3Context;
import net.drarara.v3.core.context.V3ContextAware;
import net.drarara.v3.core.context.V3Event;
import net.drarara.v3.core.context.V3InitializingBean;
import net.drarara.v3.core.context.V3Listener;
import net.drarara.v3.core.context.module.ModuleContext;
import net.drarara.v3.plugin.hibernate.HibernateSessionFactoryCreatedEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.XmlWebApplicationContext;

/**
 * V3环境的实现（根容器中的Bean "v3Context"）。
 * <ol>
 * <li>loadModules：按configLocations的顺序加载各模块XML，每个模块容器是前一个的子容器（第一个是根容器的子容器）。</li>
 * <li>initV3Lifecycle：对根容器及各模块容器中的单例Bean依次执行：setV3Context；发布HibernateSessionFactoryCreatedEvent；
 * postProcessBeforeV3Initialization；afterLoaderV3Context；postProcessAfterV3Initialization。</li>
 * </ol>
 */
public class DefaultV3Context implements V3Context, ApplicationContextAware {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	private ApplicationContext rootContext;
	private List<String> configLocations = new ArrayList<String>();
	/**
	 * Kept in load order: entry 0 is the child of the root, and the last entry sees every bean
	 * through its parent chain.
	 */
	private final List<ModuleContext> moduleContexts = new ArrayList<ModuleContext>();
	/**
	 * A cached snapshot of the listeners; null means it is rebuilt on the next publishEvent. It is
	 * volatile so that a rebuilt list is visible to other threads.
	 */
	private volatile List<V3Listener> listeners;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.rootContext = applicationContext;
	}

	public void setConfigLocations(List<String> configLocations) {
		this.configLocations = configLocations;
	}

	/**
	 * 加载各模块容器，返回最后一个（可见全部Bean）。
	 */
	public WebApplicationContext loadModules(ServletContext servletContext) {
		// Starts at the root, and each refreshed module becomes the parent of the next one. A
		// module can therefore use beans from the root and from earlier modules, but not from
		// later ones.
		ApplicationContext parent = rootContext;
		XmlWebApplicationContext last = null;
		for (String location : configLocations) {
			logger.info("开始加载V3模块：{}", location);
			XmlWebApplicationContext ctx = new XmlWebApplicationContext();
			ctx.setId("v3:" + location);
			ctx.setDisplayName(location);
			ctx.setParent(parent);
			ctx.setServletContext(servletContext);
			ctx.setConfigLocation(location);
			// Refresh has to come before addModuleContext, which fails (see the catch below) when
			// the refreshed context lacks a unique ModuleInfo.
			ctx.refresh();
			ModuleContext mc;
			try {
				mc = addModuleContext(ctx);
			} catch (RuntimeException e) {
				// 没有唯一的ModuleInfo：关闭已刷新的容器，销毁其中的单例
				ctx.close();
				// Modules loaded earlier remain in moduleContexts, still open, when this exception
				// propagates.
				throw e;
			}
			logger.info("V3模块[{}]加载完成：{}", mc.getModuleInfo(), location);
			parent = ctx;
			last = ctx;
		}
		// Returns null when configLocations is empty.
		return last;
	}

	/** 加入一个已刷新的模块容器（其中须有唯一的ModuleInfo）。 */
	public ModuleContext addModuleContext(ApplicationContext applicationContext) {
		ModuleContext mc = new DefaultModuleContext(applicationContext);
		moduleContexts.add(mc);
		// Drops the cached listeners so that the next publishEvent also picks up the new module's
		// listeners.
		listeners = null;
		return mc;
	}

	/** 执行V3生命周期。 */
	public void initV3Lifecycle() throws Exception {
		logger.info("V3生命周期(1/5)：setV3Context");
		// Each phase finishes for every bean in the root and all modules before the next phase
		// begins. For example, every V3ContextAware bean has its context before any listener
		// receives the Hibernate event.
		for (V3ContextAware bean : getBeans(V3ContextAware.class)) {
			bean.setV3Context(this);
		}
		logger.info("V3生命周期(2/5)：发布HibernateSessionFactoryCreatedEvent");
		publishEvent(new HibernateSessionFactoryCreatedEvent(this));
		logger.info("V3生命周期(3/5)：postProcessBeforeV3Initialization");
		for (V3BeanPostProcessor bean : getBeans(V3BeanPostProcessor.class)) {
			bean.postProcessBeforeV3Initialization();
		}
		logger.info("V3生命周期(4/5)：afterLoaderV3Context");
		for (V3InitializingBean bean : getBeans(V3InitializingBean.class)) {
			bean.afterLoaderV3Context();
		}
		logger.info("V3生命周期(5/5)：postProcessAfterV3Initialization");
		for (V3BeanPostProcessor bean : getBeans(V3BeanPostProcessor.class)) {
			bean.postProcessAfterV3Initialization();
		}
		logger.info("V3环境启动完成，共{}个模块", moduleContexts.size());
	}

	/** 关闭各模块容器（逆序）。 */
	public void close() {
		// Reverse order closes each child before the parent whose beans it may still use.
		for (int i = moduleContexts.size() - 1; i >= 0; i--) {
			ApplicationContext ctx = moduleContexts.get(i).getApplicationContext();
			if (ctx instanceof ConfigurableApplicationContext) {
				logger.info("关闭V3模块：{}", moduleContexts.get(i).getModuleInfo());
				((ConfigurableApplicationContext) ctx).close();
			}
		}
		moduleContexts.clear();
		listeners = null;
	}

	/**
	 * 根容器及各模块容器中该类型的单例Bean（每个容器只取自己的Bean）。
	 */
	protected <T> List<T> getBeans(Class<T> type) {
		List<T> result = new ArrayList<T>();
		if (rootContext != null) {
			// getBeansOfType(type, false, true) returns only the singletons of that one context,
			// without its ancestors. Walking the root plus each module therefore yields each bean
			// once: root beans first, then modules in load order.
			result.addAll(rootContext.getBeansOfType(type, false, true).values());
		}
		for (ModuleContext mc : moduleContexts) {
			result.addAll(mc.getApplicationContext().getBeansOfType(type, false, true).values());
		}
		return result;
	}

	public void publishEvent(V3Event event) {
		// Reads the volatile field once. If two threads both find it null, each builds the same
		// list and the last write stays.
		List<V3Listener> ls = listeners;
		if (ls == null) {
			ls = getBeans(V3Listener.class);
			listeners = ls;
		}
		logger.debug("发布V3事件：{}", event);
		for (V3Listener listener : ls) {
			listener.onV3Event(event);
		}
	}

	public Collection<ModuleContext> getModuleContext() {
		return Collections.unmodifiableList(moduleContexts);
	}

	public Collection<ModuleContext> getAllModuleContext() {
		return getModuleContext();
	}

	public ApplicationContext getApplicationContext() {
		// Before any module is loaded, the root context is returned.
		return moduleContexts.isEmpty() ? rootContext : moduleContexts.get(moduleContexts.size() - 1).getApplicationContext();
	}
}
