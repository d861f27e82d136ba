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

	protected static ApplicationContext staticContext;

	private static MenuItemManager menuItemManager = null;

	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		staticContext = context;
		menuItemManager = null;
	}

	public static MenuItemManager getMenuItemManager() {
		if (menuItemManager == null) {
			menuItemManager = staticContext.getBean("menuItemManager", MenuItemManager.class);
		}
		return menuItemManager;
	}
}
