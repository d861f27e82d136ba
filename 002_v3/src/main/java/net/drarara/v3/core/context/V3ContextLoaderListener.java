/*
 * Servlet listener that starts Spring's root context, then has its v3Context bean load the module
 * contexts and run the V3 lifecycle. It closes both the V3 context and the root context if startup
 * fails, and closes both again at shutdown.
 */
package net.drarara.v3.core.context;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import net.drarara.v3.core.V3Exception;
import net.drarara.v3.core.context.support.DefaultV3Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * V3环境启动：根容器启动后，由根容器中的v3Context加载各模块容器，
 * 将最后一个模块容器发布为Web应用容器（ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE），再执行V3生命周期。
 */
public class V3ContextLoaderListener extends ContextLoaderListener {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	private DefaultV3Context v3Context;

	@Override
	public void contextInitialized(ServletContextEvent event) {
		// The root context has to exist first, because v3Context is looked up in it.
		super.contextInitialized(event);
		ServletContext servletContext = event.getServletContext();
		WebApplicationContext root = WebApplicationContextUtils.getRequiredWebApplicationContext(servletContext);
		// A missing bean, or one of the wrong type, throws here, before the try block.
		v3Context = root.getBean("v3Context", DefaultV3Context.class);
		try {
			WebApplicationContext last = v3Context.loadModules(servletContext);
			if (last != null) {
				// Replacing the attribute makes code that reads the root web context see the last
				// module's context instead.
				servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, last);
			}
			v3Context.initV3Lifecycle();
		} catch (Exception e) {
			logger.error("V3环境启动失败", e);
			// Cleanup runs in order: V3 modules first, then the root context. Checked exceptions
			// are wrapped in V3Exception so that startup aborts.
			v3Context.close();
			v3Context = null;
			closeWebApplicationContext(servletContext);
			throw e instanceof RuntimeException ? (RuntimeException) e : new V3Exception("V3环境启动失败", e);
		}
	}

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		// The field is null after a failed start or an earlier shutdown, so close runs at most
		// once.
		if (v3Context != null) {
			v3Context.close();
			v3Context = null;
		}
		super.contextDestroyed(event);
	}
}
