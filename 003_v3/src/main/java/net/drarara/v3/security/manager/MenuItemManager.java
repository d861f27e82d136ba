package net.drarara.v3.security.manager;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

import net.drarara.v3.core.common.Function;
import net.drarara.v3.core.common.IMenuItem;
import net.drarara.v3.security.entity.MenuItem;
import net.drarara.v3.security.entity.Role;

/**
 * Role-filtered lookups take role names, not role ids, as varargs.
 */
public interface MenuItemManager {
	
	/**
	 * 查询多个角色授权的所有菜单
	 * 
	 * @param roleNames
	 *            角色列表
	 * @return
	 */
	public Collection<MenuItem> searchMenuItemByRoles(String... roleNames);
	
	/**
	 * 查询与指定菜单和多个角色授权的所有功能
	 * 
	 * @param roleNames
	 *            角色列表
	 * @return
	 */
	public Collection<String> searchMenuFunctionsByRoles(String menuId, String... roleNames);

	/**
	 * 查询多个角色授权的指定上级菜单编号下的所有子菜单
	 * 
	 * @param roleNames
	 *            角色列表
	 * @return
	 */
	public Collection<MenuItem> searchMenuItemByParentAndRoles(String parentId, String... roleNames);

	/**
	 * 查询多个角色授权的顶级菜单
	 * 
	 * @param roleNames
	 *            角色列表
	 * @return
	 */
	public Collection<MenuItem> searchFirstLevelMenuItems(String... roleNames);

	/**
	 * 保存模块的菜单
	 * 
	 * @param menuItemList
	 *            模块菜单集合
	 */
	public void saveMenuItemSchema(Collection<MenuItem> menuItemList, Serializable... deleteItems);

	public Collection<MenuItem> searchAllMenuItem();
	
	public Collection<MenuItem> searchAllMenuItem(boolean manual);

	/**
	 * 获取所有具备菜单定义的模块名
	 * @return 模块名集合
	 */
	public Map<String, String> getModules();

	/**
	 * 保存角色模块菜单功能权限
	 * @param roleName 角色编码
	 * @param menusFunction 模块菜单与功能map
	 */
	public void saveRoleMenuItem(String roleName, Map<String, String[]> menusFunction);

	/**
	 * Object-based overload of saveRoleMenuItem. It takes a Role and maps MenuItem keys to
	 * Function arrays, instead of a role name and string arrays.
	 */
	public void saveRoleMenuItem(Role role, Map<MenuItem, Function[]> menuItems);

	/**
	 * 更新角色的功能URL定义
	 * @param menuId 菜单编码
	 */
	public void updateMenuItemRoleUrl(String menuId);
	
	/**
	 * 获取角色的功能URL
	 * @param roleName 角色名称
	 * @return 模块名为Key，功能的Urls为Value的Map
	 */
	public Map<String, String[]> getRoleMenuItem(String roleName);

	/**
	 * 获取指定菜单的功能列表
	 * @param menuItemId
	 * @return
	 */
	public Collection<Function> searchMenuFunctions(String menuItemId);
	/**
	 * Returns ids only, where searchMenuFunctions returns Function objects for the same menu.
	 */
	public Collection<String> searchMenuFunctionIds(String menuItemId);
	public String searchModuleIdByMenu(String menuItemId);
	
	/**
	 * Maps each module key to its menu definitions. The values are typed by the IMenuItem
	 * interface, not the MenuItem entity.
	 */
	public Map<String,Collection<? extends IMenuItem>> getModuleMenuItemsDefine();

	/**
	 * 查询操作员快捷菜单ID集合.
	 * @param operatorId 操作员ID
	 * @return 快捷菜单ID集合
	 */
	public Collection<String> searchShortcutMenuIDS(Long operatorId);
	
	/**
	 * 查询操作员常用菜单ID集合.
	 * @param operatorId 操作员ID
	 * @return 常用菜单ID集合
	 */
	public Collection<String> searchCommonlyUsedMenuIDS(Long operatorId);
	
	/**
	 * 批量更新菜单项的别名.
	 */
	public void updateMenuItemAlias(Collection<MenuItem> menuItems);
}
