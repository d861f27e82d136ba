/*
 * Gives static access to a menu-item manager. The container creates an instance and calls its
 * setter, which fills the shared static field, so the getter returns null until that injection has
 * run.
 */
package net.drarara.v3.core.utils;

import net.drarara.v3.plugin.security.menuitem.IMenuitemManager;

/**
 * 静态获取框架管理Bean。由根容器中声明的本类Bean注入。
 */
public class V3ManagerBeanUtils {

	private static IMenuitemManager menuitemManager;

	public void setMenuitemManager(IMenuitemManager menuitemManager) {
		V3ManagerBeanUtils.menuitemManager = menuitemManager;
	}

	public static IMenuitemManager getIMenuitemManager() {
		return menuitemManager;
	}
}
