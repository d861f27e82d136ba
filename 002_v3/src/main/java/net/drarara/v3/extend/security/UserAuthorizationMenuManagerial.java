/*
 * Per-user menu and function authorization contract. It covers the menu tree and lookups by parent
 * or alias; the currently visited menu and its authorized or full function ids; commonly used and
 * shortcut menus; the position trail with its titles; login input arguments; and clearing the menu
 * cache.
 */
package net.drarara.v3.extend.security;

import java.util.Collection;
import java.util.Map;

import net.drarara.v3.core.common.IMenuItem;

/**
 * 登录用户的菜单与功能授权管理。
 *
 */
public interface UserAuthorizationMenuManagerial {

	/**
	 * 清除菜单与功能的缓存
	 */
	void clearMenuItemFunctionsCache();

	/**
	 * @return 一级菜单（ROOT的子菜单）
	 */
	Collection<IMenuItem> getFirstLevelMenuItems();

	Collection<IMenuItem> getMenuItemsByParentId(String parentId);

	/**
	 * @return 当前菜单中授权的功能ID
	 */
	Collection<String> getCurentMenuFunctions();

	/**
	 * @return 当前菜单的全部功能ID
	 */
	Collection<String> getCurentMenuAllFunctions();

	/**
	 * @return 菜单中授权的功能ID
	 */
	Collection<String> getFunctions(String menuId);

	/**
	 * @return 菜单的全部功能ID
	 */
	Collection<String> getAllFunctions(String menuId);

	/**
	 * @return 上级菜单ID → 子菜单
	 */
	Map<String, Collection<IMenuItem>> getTreeMenuItems();

	IMenuItem getMenuItemByAlias(String alias);

	Collection<String> refreshFunctions(String menuId);

	String getCurentMenuId();

	void setCurentMenuId(String curentMenuId);

	/**
	 * @return 常用菜单
	 */
	Collection<IMenuItem> getCommonlyUsedMenuItems();

	/**
	 * @return 快捷菜单
	 */
	Collection<IMenuItem> getShortcutMenuItems();

	/**
	 * @return 当前菜单的位置（从一级菜单到当前菜单）
	 */
	Collection<IMenuItem> getCurrentPosition();

	String getCurrentPositionTitle(String spaceMark);

	Collection<String> getCurrentPositionTitleList();

	/**
	 * @return 登录时输入的附加参数（para.*）
	 */
	Map<String, String> getInputArguments();
}
