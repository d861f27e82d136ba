/*
 * Caches, per logged-in user, the menu items and menu functions that the user's roles grant,
 * loaded through MenuItemManager. The item maps are built lazily: any reader finding treeMenuItems
 * empty calls init, and clearMenuItemFunctionsCache empties the maps so the next reader reloads
 * them. Function lists are cached per menu id by refreshFunctions. Breadcrumb and current-function
 * methods depend on setCurentMenuId having been called for the page being shown.
 */
package net.drarara.v3.springsecurity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

import net.drarara.v3.core.common.IMenuItem;
import net.drarara.v3.core.common.IMenuItemImpl;
import net.drarara.v3.extend.security.UserAuthorizationMenuManagerial;
import net.drarara.v3.extend.security.V3UserDetails;
import net.drarara.v3.security.SecurityBeanUtils;
import net.drarara.v3.security.SecurityPreferenceUtils;
import net.drarara.v3.security.entity.MenuItem;
import net.drarara.v3.security.manager.MenuItemManager;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 菜单项权限管理者实现类
 * <ul>
 * <li>
 * {@link #setCurentMenuId(String)} curentMenuId必须要设置成当前菜单id，否则方法：getCurentMenuFunctions、getCurentMenuAllFunctions
 * 、getCurrentPosition、getCurrentPositionTitle(String)、getCurrentPositionTitleList都不能正常工作
 * </li>
 * </ul>
 */
public class UserAuthorizationMenuManagerialImpl implements UserAuthorizationMenuManagerial, Serializable {

	private static final long		  serialVersionUID	= 1L;

	protected final transient Logger  logger			= LoggerFactory.getLogger(this.getClass());

	/**
	 * Id of the menu the user is on; null makes the current-function methods return empty lists
	 * and the position methods return nothing.
	 */
	private String					  curentMenuId		= null;

	/**
	 * Leaf items keyed by alias, or by id when the alias is blank; directories are left out.
	 */
	private Map<String, IMenuItem>	  menuItemAlias		= Collections.emptyMap();
	private Map<String, IMenuItem>	  menuItems			= Collections.emptyMap();

	/**
	 * The only map changed in place, so it is wrapped as synchronized; the other maps are swapped
	 * whole for unmodifiable ones.
	 */
	private Map<String, Collection<String>>	  menuItemFunctions	 = Collections.synchronizedMap(new HashMap<String, Collection<String>>());
	/**
	 * Children grouped by parent id; emptiness of this map is the trigger for init.
	 */
	private Map<String, Collection<IMenuItem>>	  treeMenuItems	  = Collections.emptyMap();

	private V3UserDetails			  userDetails	    = null;


	public UserAuthorizationMenuManagerialImpl(V3UserDetails userDetails){
		this.userDetails = userDetails;
	}

	protected MenuItemManager getMenuItemManager() {
		return SecurityBeanUtils.getMenuItemManager();
	}

	@Override
	public void clearMenuItemFunctionsCache() {
		// Resetting treeMenuItems to empty is what makes the next reader call init again.
		this.menuItemFunctions.clear();
		this.treeMenuItems = Collections.emptyMap();
		this.menuItemAlias = Collections.emptyMap();

		this.menuItems = Collections.emptyMap();
		this.logger.info("清除在线用户的缓存信息：" + this.userDetails.getUsername());
	}

	/**
	 * Builds the three item maps from the items the user's roles allow and publishes them only
	 * after all are filled. If nothing but ROOT comes back, treeMenuItems stays empty and the load
	 * is repeated on the next call.
	 */
	@SuppressWarnings("unchecked")
	protected void init() {
		this.logger.info("初始化在线用户的缓存信息：" + this.userDetails.getUsername());
		Collection<MenuItem> dbMenuItems = this.getMenuItemManager()
				.searchMenuItemByRoles(this.userDetails.getRoles());

		Map<String, Collection<IMenuItem>> treeMenuItems = new TreeMap<String, Collection<IMenuItem>>();
		Map<String, IMenuItem> menuItemAlias = new HashMap<>();
		Map<String, IMenuItem> menuItems = new HashMap<>();

		for (Iterator iterator = dbMenuItems.iterator(); iterator.hasNext();) {
			IMenuItem menuItem = (MenuItem) iterator.next();
			// ROOT is the tree's anchor, not a real menu, so it is neither a child nor in
			// menuItems; this also makes the breadcrumb walk stop there.
			if ("ROOT".equals(menuItem.getId())) {
				continue;
			}
			String parentID = menuItem.getParent();
			// A list is made for each parent id met, even if the only item under it is the
			// excluded folder.
			Collection<IMenuItem> childrens = treeMenuItems.get(parentID);
			if (childrens == null) {
				childrens = new LinkedList<IMenuItem>();
				treeMenuItems.put(parentID, childrens);
			}
			String menuId = menuItem.getId();

			// “其他菜单”文件夹本身不挂到父节点下
			if (!"otherMenuFolderKey".equals(menuId)) {
				childrens.add(menuItem);
			}

			if (!menuItem.isDirectory()) {
				String alias = menuItem.getAlias();
				// Example: a leaf with alias "orders" is found by "orders"; a leaf with blank
				// alias and id "m7" is found by "m7".
				if (StringUtils.isBlank(alias)) {
					menuItemAlias.put(menuId, menuItem);
				} else {
					menuItemAlias.put(alias, menuItem);
				}
			}

			menuItems.put(menuId, menuItem);
		}
		// Drops the children of that folder from the tree, so they are reachable only through
		// menuItems and the alias map.
		treeMenuItems.remove("otherMenuFolderKey");

		this.menuItemAlias = Collections.unmodifiableMap(menuItemAlias);
		this.treeMenuItems = Collections.unmodifiableMap(treeMenuItems);

		this.menuItems = Collections.unmodifiableMap(menuItems);
	}

	@Override
	public Collection<IMenuItem> getFirstLevelMenuItems() {
		return this.getMenuItemsByParentId("ROOT");
	}

	@Override
	public Collection<IMenuItem> getMenuItemsByParentId(String parentId) {
		// Lazy load on first use or after the cache was cleared.
		if (this.treeMenuItems.isEmpty()) {
			this.init();
		}

		Collection<IMenuItem> menuItems = this.treeMenuItems.get(parentId);
		if (menuItems == null) {
			menuItems = Collections.emptyList();
		} else {
			// A copy is returned so callers can change the list without touching the cached tree.
			menuItems = new ArrayList<IMenuItem>(menuItems);
		}
		return menuItems;
	}

	@Override
	public Collection<String> getCurentMenuFunctions() {
		if (this.curentMenuId != null) {
			return this.getFunctions(this.curentMenuId);
		}
		return Collections.emptyList();
	}

	@Override
	public Collection<String> getCurentMenuAllFunctions() {
		if (this.curentMenuId != null) {
			return this.getAllFunctions(this.curentMenuId);
		}
		return Collections.emptyList();
	}

	@Override
	public Collection<String> getFunctions(String menuId) {
		// On a cache miss the role-filtered query runs once and its result is kept for later
		// calls.
		Collection<String> functionIds = this.menuItemFunctions.get(menuId);
		if (functionIds == null) {
			return this.refreshFunctions(menuId);
		}
		return functionIds;
	}

	@Override
	public Collection<String> getAllFunctions(String menuId) {
		// Not cached and not filtered by the user's roles, unlike getFunctions.
		return this.getMenuItemManager().searchMenuFunctionIds(menuId);
	}

	@Override
	public Map<String, Collection<IMenuItem>> getTreeMenuItems() {
		if (this.treeMenuItems.isEmpty()) {
			this.init();
		}
		// The map itself is unmodifiable, but the child lists inside it are the cached ones.
		return this.treeMenuItems;
	}

	@Override
	public IMenuItem getMenuItemByAlias(String alias) {
		if (this.treeMenuItems.isEmpty()) {
			this.init();
		}
		IMenuItem item = this.menuItemAlias.get(alias);
		// Callers get a copy made by IMenuItemImpl.cloneIMenuItem, not the cached item.
		return item == null ? null : IMenuItemImpl.cloneIMenuItem(item);
	}

	@Override
	public Collection<String> refreshFunctions(String menuId) {
		Collection<String> funs = this.getMenuItemManager().searchMenuFunctionsByRoles(menuId,
				this.userDetails.getRoles());
		// A null query result is stored as an empty list, so a later getFunctions hits the cache
		// instead of querying again.
		if (funs == null) {
			funs = Collections.emptyList();
		}
		Collection<String> functionIds = Collections.unmodifiableCollection(funs);
		this.menuItemFunctions.put(menuId, functionIds);
		return functionIds;
	}

	@Override
	public String getCurentMenuId() {
		return this.curentMenuId;
	}

	@Override
	public void setCurentMenuId(String curentMenuId) {
		this.curentMenuId = curentMenuId;
	}

	@Override
	public Collection<IMenuItem> getCommonlyUsedMenuItems() {
		if (this.treeMenuItems.isEmpty()) {
			this.init();
		}
		Collection<IMenuItem> result = new ArrayList<>();
		String userIdStr = this.userDetails.getOperatorUser().getOperatorId().toString();
		int commonlyUsedMenuCount = SecurityPreferenceUtils.getCommonlyUsedMenuCount();
		// Only numeric operator ids can be passed to the lookup; others are logged and give an
		// empty result.
		if (NumberUtils.isNumber(userIdStr)) {
			Collection<String> menuIds = this.getMenuItemManager().searchCommonlyUsedMenuIDS(
					NumberUtils.toLong(userIdStr));
			if (menuIds != null) {
				for (String menuId : menuIds) {
					// Ids the user's roles do not grant are skipped and do not use up the count.
					IMenuItem menu = this.menuItems.get(menuId);
					if (menu != null) {
						result.add(menu);
						// Stops once the configured count is reached; e.g. count 3 with ids a, x,
						// b, c, d, where x is not granted, gives a, b, c. A count of 0 or less
						// never reaches 0 here, so every granted item is returned.
						if (--commonlyUsedMenuCount == 0) {
							return result;
						}
					}
				}
			}
		} else {
			this.logger.warn("获取用户常用菜单失败，用户ID应该是数值型，此处不支持其他类型：" + userIdStr);
		}
		return result;
	}

	@Override
	public Collection<IMenuItem> getShortcutMenuItems() {
		if (this.treeMenuItems.isEmpty()) {
			this.init();
		}
		Collection<IMenuItem> result = new ArrayList<>();
		String userIdStr = this.userDetails.getOperatorUser().getOperatorId().toString();
		int shortcutMenuCount = SecurityPreferenceUtils.getShortcutMenuCount();
		if (NumberUtils.isNumber(userIdStr)) {
			Collection<String> menuIds = this.getMenuItemManager().searchShortcutMenuIDS(
					NumberUtils.toLong(userIdStr));
			if (menuIds != null) {
				for (String menuId : menuIds) {
					IMenuItem menu = this.menuItems.get(menuId);
					if (menu != null) {
						result.add(menu);
						// Same limit rule as the commonly used menus: only granted items count,
						// and a limit of 0 or less returns them all.
						if (--shortcutMenuCount == 0) {
							return result;
						}
					}
				}
			}
		} else {
			this.logger.warn("获取用户快捷菜单失败，用户ID应该是数值型，此处不支持其他类型：" + userIdStr);
		}
		return result;
	}

	@Override
	public Collection<IMenuItem> getCurrentPosition() {
		if (this.treeMenuItems.isEmpty()) {
			this.init();
		}
		ArrayList<IMenuItem> result = new ArrayList<>();
		// A null or unknown current id gives an empty list.
		this.recursionGetCurentPosition(this.curentMenuId, result);
		return result;
	}

	private void recursionGetCurentPosition(String menuId, ArrayList<IMenuItem> result) {
		IMenuItem menuItem = this.menuItems.get(menuId);
		if (menuItem != null) {
			// Inserting at the front puts the top-level ancestor first: current c under b under a
			// under ROOT gives a, b, c.
			result.add(0, menuItem);
			this.recursionGetCurentPosition(menuItem.getParent(), result);
		}
	}

	@Override
	public String getCurrentPositionTitle(String spaceMark) {
		StringBuffer sb = new StringBuffer();
		Collection<String> menuItems = this.getCurrentPositionTitleList();
		for (Iterator<String> it = menuItems.iterator(); it.hasNext();) {
			sb.append(it.next());
			// The separator goes only between titles: A, B, C with " > " gives "A > B > C"; an
			// empty position gives "".
			if (it.hasNext()) {
				sb.append(spaceMark);
			}
		}
		return sb.toString();
	}

	@Override
	public Collection<String> getCurrentPositionTitleList() {
		Collection<IMenuItem> menuItems = this.getCurrentPosition();
		Collection<String> result = new ArrayList<>();
		for (IMenuItem item : menuItems) {
			result.add(item.getTitle());
		}
		return result;
	}

	@Override
	public Map<String, String> getInputArguments() {
		return this.userDetails.getInputArguments();
	}

}
