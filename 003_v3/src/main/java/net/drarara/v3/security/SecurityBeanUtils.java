/*
 * Keeps the application context in a static field when Spring sets it, so code without injection
 * can fetch the menuItemManager bean; getMenuItemManager must not be called before the context is
 * set.
 */
package net.drarara.v3.security;

import net.drarara.v3.security.manager.MenuItemManager;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 安全管理模块的Bean静态获取，用于没有使用Spring注入的地方。
 *
 */
public class SecurityBeanUtils implements ApplicationContextAware {

	private static ApplicationContext staticContext;

	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		staticContext = context;
	}

	public static MenuItemManager getMenuItemManager() {
		return staticContext.getBean("menuItemManager", MenuItemManager.class);
	}
}
