/*
 * Read-only registry of menu items defined by modules: lookup by ID or by query-free URL, a menu's
 * functions and owning module, per-module item lists, module titles, and URL sets for admin and
 * common menus.
 */
package net.drarara.v3.plugin.security.menuitem;

import java.util.Collection;
import java.util.Map;

import net.drarara.v3.core.common.Function;
import net.drarara.v3.core.common.IMenuItem;

/**
 * 各模块定义的菜单（IMenuItemImpl）的注册表。
 */
public interface IMenuitemManager {

	/** 菜单定义，未定义返回null */
	IMenuItem getIMenuItem(String menuId);

	/** URL（不含参数）为url的菜单，没有返回null */
	IMenuItem getIMenuItemByUrl(String url);

	/** 菜单的功能，菜单未定义返回null */
	Collection<Function> getMenuItemFunctions(String menuId);

	/**
	 * Function IDs of the menu; null when the menu is undefined.
	 */
	Collection<String> getMenuItemFunctionIds(String menuId);

	String getModuleIdByMenu(String menuId);

	/** 模块ID → 该模块的菜单定义（每个模块都有，可为空集合） */
	Map<String, Collection<? extends IMenuItem>> getModuleMenuItemsDefine();

	/** 模块ID → 模块名称 */
	Map<String, String> getModules();

	/** 管理员菜单的URL（含extUrls与功能URL） */
	Collection<String> getAdminUrls();

	/** 公共菜单的URL（含extUrls与功能URL） */
	Collection<String> getCommonUrls();
}
