/*
 * Keeps the stored menu tree and the role-to-menu permission rows in step with the menu
 * definitions supplied by menuitemManager. Database rows hold each menu's order, title and parent;
 * the definitions supply flags, URLs and functions. Saving a schema deletes removed menus with
 * their role, URL, hit and shortcut rows, then updates or inserts the rest. Role queries combine
 * admin, commonable and granted menus and pull in their parent directories. Saving a role's
 * grants, or receiving a MenuItemSynchronousEvent, rebuilds RoleMenuItem and RoleUrl rows from
 * function lists, and the write paths publish change events through v3Context.
 */
package net.drarara.v3.security.manager.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.drarara.v3.core.common.Function;
import net.drarara.v3.core.common.IMenuItem;
import net.drarara.v3.core.context.MenuItemSynchronousEvent;
import net.drarara.v3.core.context.V3Context;
import net.drarara.v3.core.context.V3ContextAware;
import net.drarara.v3.core.context.V3Event;
import net.drarara.v3.core.context.V3InitializingBean;
import net.drarara.v3.core.context.V3Listener;
import net.drarara.v3.core.context.module.dependent.PublicBean;
import net.drarara.v3.extend.jdbc.datasource.TransactionProcessingHandler;
import net.drarara.v3.extend.jdbc.datasource.TransactionProcessingManager;
import net.drarara.v3.extend.manager.BaseManagerImpl;
import net.drarara.v3.extend.orm.Updater;
import net.drarara.v3.extend.orm.condition.Conditions;
import net.drarara.v3.extend.security.UserAuthorizationMenuManagerial;
import net.drarara.v3.extend.security.V3SecurityContext;
import net.drarara.v3.plugin.security.menuitem.IMenuitemManager;
import net.drarara.v3.security.IMenuItemNotFoundException;
import net.drarara.v3.security.dao.MenuHitsDao;
import net.drarara.v3.security.dao.MenuItemDao;
import net.drarara.v3.security.dao.RoleDao;
import net.drarara.v3.security.dao.RoleMenuItemDao;
import net.drarara.v3.security.dao.RoleUrlDao;
import net.drarara.v3.security.dao.ShortcutMenuDao;
import net.drarara.v3.security.entity.MenuHits;
import net.drarara.v3.security.entity.MenuItem;
import net.drarara.v3.security.entity.Role;
import net.drarara.v3.security.entity.RoleMenuItem;
import net.drarara.v3.security.entity.RoleUrl;
import net.drarara.v3.security.entity.ShortcutMenu;
import net.drarara.v3.security.manager.MenuItemManager;
import net.drarara.v3.springsecurity.MenuItemPrivilegesUpdateEvent;
import net.drarara.v3.springsecurity.RolePrivilegesChangeEvent;
import net.drarara.v3.springsecurity.SystemMenuChangeEvent;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.util.Assert;

/**
 * <p>模块：V3 Security</p>
 *
 * <p>功能描述： 提供菜单管理的服务实现类</p>
 *
 */
public class MenuItemManagerImpl extends BaseManagerImpl<MenuItem> implements
		MenuItemManager, V3InitializingBean, V3ContextAware, V3Listener,
		PublicBean {
	/**
	 * Set through setV3Context and used to publish SystemMenuChangeEvent,
	 * RolePrivilegesChangeEvent and MenuItemPrivilegesUpdateEvent after the writes complete.
	 */
	private V3Context v3Context = null;

	private RoleUrlDao roleUrlDao = null;

	private RoleMenuItemDao roleMenuItemDao = null;

	private RoleDao roleDao = null;

	private ShortcutMenuDao shortcutMenuDao = null;

	private MenuHitsDao menuHitsDao = null;

	/**
	 * Source of menu definitions (IMenuItem) and their functions, looked up by menu id; most
	 * queries here join its data with database rows.
	 */
	private IMenuitemManager menuitemManager = null;

	/**
	 * Used only by onV3Event to run updateMenuItemRoleUrl inside a transaction.
	 */
	private TransactionProcessingManager transactionProcessingManager;

	/**
	 * Calling with no deleteItems arguments passes an empty array, not null, so the delete block
	 * still runs with zero ids; only an explicit null skips it.
	 */
	public void saveMenuItemSchema(Collection<MenuItem> menuItems, Serializable... deleteItems) {
		if (deleteItems != null) {
			// The role-menu, role-URL, hit and shortcut rows referencing the menus are removed
			// before the menu rows themselves.
			int deleteRMCount = roleMenuItemDao.deleteByProperty("menuId",
					deleteItems);
			int deleteRUCount = roleUrlDao.deleteByProperty("menuId",
					deleteItems);
			int deleteHitCount = menuHitsDao.deleteByProperty("menuID", deleteItems);
			int deleteshortcutCount = shortcutMenuDao.deleteByProperty("menuID", deleteItems);

			int deleteCount = getMenuItemDao().deleteById(deleteItems);
			logger.info("应该删除数量：{}" 
					+ " 实际删除菜单数量：{}"
					+ " 删除角色菜单关联数：{}"
					+ " 删除角色URL关联数：{}"
					+ " 删除菜单点击数关联数据数量：{}"
					+ " 删除快捷菜单数："
					+ "{}",new Object[] { deleteItems.length,deleteCount,deleteRMCount,
			     deleteRUCount,deleteHitCount,deleteshortcutCount 
					});
			// Spring's Assert.isTrue throws IllegalArgumentException if more menu rows were
			// deleted than ids were given.
			Assert.isTrue(deleteCount <= deleteItems.length);
		}

		// Ids are strings (getId is read into a String below), so a String[] backs the
		// Serializable[] passed to findById.
		Serializable[] menuItemsIds = new String[menuItems.size()];
		int index = 0;
		for (MenuItem item : menuItems) {
			menuItemsIds[index++] = item.getId();
			// index is already incremented here, so order numbers are 1-based in iteration order:
			// three items get 1, 2, 3.
			item.setOrdernum((long) index);
		}
		// 判断哪些实体对象被修改了，及哪些是新添加的
		HashMap<String, MenuItem> foundMenuItems = new HashMap<String, MenuItem>();
		// One batch lookup decides, per item, between updating an existing row and inserting a new
		// one.
		Collection<MenuItem> existItems = getMenuItemDao().findById(
				menuItemsIds);
		for (MenuItem item : existItems) {
			foundMenuItems.put(item.getId(), item);
		}

		for (MenuItem item : menuItems) {
			String menuId = item.getId();
			// Only title, parent and order number are copied onto the loaded row; every other
			// stored column keeps its database value.
			if (foundMenuItems.containsKey(menuId)) { //found menu then to override
				MenuItem dbItem = foundMenuItems.get(menuId);
				dbItem.setTitle(item.getTitle());
				dbItem.setParent(item.getParent());
				dbItem.setOrdernum(item.getOrdernum());
				this.getDao().update(dbItem);
			} else {
				this.getDao().save(item);
			}
		}

		// Fired once, after all updates and inserts.
		v3Context.publishEvent(new SystemMenuChangeEvent());
	}

	public Collection<MenuItem> searchAllMenuItem() {
		return searchAllMenuItem(false);
	}

	/**
	 * Rows come sorted by ordernum ascending; with containFunctions each item also gets
	 * virtual/external flags and a TreeSet of its defined functions, otherwise items are returned
	 * as loaded.
	 */
	public Collection<MenuItem> searchAllMenuItem(boolean containFunctions) {
		Collection<MenuItem> menuItems = getMenuItemDao().findByCondition(Conditions.asc("ordernum")); // 从数据库中获取的结果
		if (containFunctions) {
			for (MenuItem item : menuItems) {
				paddingMenuItemCuredInfo(item);
				Collection<Function> functions = menuitemManager
						.getMenuItemFunctions(item.getId());
				if (functions != null) {
					item.setFunctions(new TreeSet<Function>(functions));
				}
			}
		}
		return menuItems;
	}

	/**
	 * Items without a definition keep their stored virtual and external values.
	 */
	private void paddingMenuItemCuredInfo(MenuItem menuItem) {
		IMenuItem iMenuItem = menuitemManager.getIMenuItem(menuItem.getId());
		if (iMenuItem != null) {
			menuItem.setVirtual(iMenuItem.isVirtual());
			menuItem.setExternal(iMenuItem.isExternal());
		}
	}

	public Map<String, Collection<? extends IMenuItem>> getModuleMenuItemsDefine() {
		return menuitemManager.getModuleMenuItemsDefine();
	}

	public Map<String, String> getModules() {

		return menuitemManager.getModules();
	}

	/**
	 * Fails fast with IllegalArgumentException if any of the four required collaborators was not
	 * injected.
	 */
	public void afterLoaderV3Context() throws Exception {
		Assert.notNull(roleDao, "properties 'roleDao' is require.");
		Assert.notNull(roleMenuItemDao,
				"properties 'roleMenuItemDao' is require.");
		Assert.notNull(roleUrlDao, "properties 'roleUrlDao' is require.");
		Assert.notNull(menuitemManager,
				"properties 'iMenuitemManager' is require.");
	}

	/**
	 * Relies on the base manager's DAO being a MenuItemDao; any other type fails here with
	 * ClassCastException.
	 */
	protected MenuItemDao getMenuItemDao() {
		return (MenuItemDao) getDao();
	}

	/**
	 * Filters the role-visible items down to direct children of parentId, skipping an item whose
	 * parent is its own id. Because searchMenuItemByRoles rewrites orphans' parents to ROOT,
	 * orphans show up under ROOT here.
	 */
	public Collection<MenuItem> searchMenuItemByParentAndRoles(String parentId,
			String... roles) {
		Collection<MenuItem> menuItems = new ArrayList<MenuItem>();

		for (MenuItem menuItem : searchMenuItemByRoles(roles)) {
			if (menuItem.getParent().equals(parentId)
					&& !menuItem.getParent().equals(menuItem.getId())) {
				menuItems.add(menuItem);
				paddingMenuItemCuredInfo(menuItem);
			}
		}
		return menuItems;
	}

	public Collection<MenuItem> searchFirstLevelMenuItems(String... roles) {
		// "ROOT" is the parent id that marks a top-level menu throughout this class.
		return searchMenuItemByParentAndRoles("ROOT", roles);
	}

	/**
	 * Only non-directory items are tested for access; directories enter the result only as
	 * ancestors of a visible item, so a directory with no visible descendant is omitted. Example:
	 * leaf L under directory D under ROOT, granted to the role, yields [L, D].
	 */
	public Collection<MenuItem> searchMenuItemByRoles(String... roles) {
		Collection<MenuItem> resultItems = new ArrayList<MenuItem>();
		// Map of menu id to granted function ids for the given roles; only its keys are used here.
		Map<String, String[]> authRoles = roleMenuItemDao.getRoleMenuItem(roles);
		Set<String> existMenu = new HashSet<String>();
		boolean hasAdminRole = false;
		for (String role : roles){
			if ("ROLE_ADMIN".equals(role)){
				hasAdminRole = true;
				break;
			}
		}
		Map<String,MenuItem> dirItems = new HashMap<String, MenuItem>();
		Collection<MenuItem> menuItems = new ArrayList<MenuItem>();
		// Calls the no-functions variant, so iteration follows ordernum order.
		for(MenuItem item : searchAllMenuItem()){
			if (item.isDirectory()){
				dirItems.put(item.getId(),item);
			}else{
				menuItems.add(item);
			}
		}
		for (MenuItem item : menuItems) {
			String menuId = item.getId();
			String parentId = item.getParent();
			boolean needAddParent = false;
			IMenuItem iMenuItem = menuitemManager.getIMenuItem(menuId);
			// Items with no definition are never visible, whatever the grants.
			if (iMenuItem == null)
				continue;
			// An admin menu is shown to ROLE_ADMIN unconditionally; for other callers it falls
			// through to the commonable and granted checks below.
			if (iMenuItem.isAdmin() && hasAdminRole){ //系统管理菜单
				resultItems.add(item);
				needAddParent =true;
			}
			else {
				if (iMenuItem.isCommonable()) {
					resultItems.add(item);
					needAddParent =true;
				} else if (authRoles.containsKey(menuId)) {
					resultItems.add(item);
					needAddParent =true;
				} 
			}
			if (needAddParent){
                // existMenu holds directory ids already added, so a shared parent chain is walked
                // only once.
                if (!existMenu.contains(parentId)){
                	addParentItem(item, dirItems, resultItems, existMenu);
                }
			}
		}
		return resultItems;
	}
	
	/**
	 * Walks up the parent chain, adding each directory once. It stops at ROOT; a blank parent or a
	 * parent missing from dirItems rewrites the current item's parent to ROOT in memory. A parent
	 * id is recorded in existMenu before recursing, so a cyclic chain such as D1→D2→D1 stops after
	 * adding both.
	 */
	private void addParentItem(MenuItem thisItem,Map<String,MenuItem> dirItems,
			Collection<MenuItem> resultItems,Set<String> existMenu){
		String parentId = thisItem.getParent();
		if (StringUtils.isBlank(parentId)){
			thisItem.setParent("ROOT");  //菜单项没有父级，作为一级菜单
			return ;
		}
		if ("ROOT".equals(parentId)){
			return;
		}
		if (!existMenu.contains(parentId)){
			MenuItem parentItem = dirItems.get(parentId);
			if (parentItem == null){
				thisItem.setParent("ROOT");  //菜单项父级被删除。模拟为一级菜单
				return;
			}
			resultItems.add(parentItem);
			existMenu.add(parentId);
			addParentItem(parentItem, dirItems, resultItems, existMenu);
		}
	}

	/**
	 * Returns function ids the roles may use on one menu. A ROLE_ADMIN caller on an admin menu
	 * gets every defined function; otherwise the result is the default functions of a commonable
	 * menu plus the ids the DAO reports for the roles. An undefined menu yields an empty list.
	 */
	public Collection<String> searchMenuFunctionsByRoles(String menuId,
			String... roles) {

		IMenuItem item = menuitemManager.getIMenuItem(menuId);
		if (item == null) {
			return Collections.emptyList();
		}

		boolean isAdmin = false;
		for (String role : roles) {
			if ("ROLE_ADMIN".equals(role)) {
				isAdmin = true;
				break;
			}
		}
		// Starts as an immutable empty list; it is replaced by a HashSet before anything is added,
		// and returned as-is when an admin menu has no functions.
		Collection<String> result = Collections.emptyList();
		if (isAdmin && item.isAdmin()) {
			Collection<Function> funs = menuitemManager.getMenuItemFunctions(menuId);
			if (funs != null) {
				result = new HashSet<String>();
				for (Function fun : funs) {
					result.add(fun.getId());
				}
			}
			return result;
		} else {
			// from roleMenuItem
			result = new HashSet<String>();
			//if menu can be commonable .then add default functions
			if (item.isCommonable()) {
					Collection<Function> funs = menuitemManager.getMenuItemFunctions(menuId);
				if (funs != null) {
					for (Function fun : funs) {
						if (fun.isDefault()) {
							result.add(fun.getId());
						}
					}
				}
			}
			// from role's menu function.
			result.addAll(getMenuItemDao().searchMenuFunctionsByRoles(menuId,
					roles));
			return result;
		}

	}

	public Collection<Function> searchMenuFunctions(String menuId) {
		return menuitemManager.getMenuItemFunctions(menuId);
	}

	public Collection<String> searchMenuFunctionIds(String menuId) {
		return menuitemManager.getMenuItemFunctionIds(menuId);
	}

	public String searchModuleIdByMenu(String menuId) {
		return menuitemManager.getModuleIdByMenu(menuId);
	}

	public Collection<String> searchShortcutMenuIDS(Long userID) {
		Collection<String> menuIds = new ArrayList<String>();
		// Menu ids of the user's shortcuts in their saved order.
		List<ShortcutMenu> shortcutMenus = shortcutMenuDao.findByCondition(Conditions.eq("userID", userID), Conditions.asc("ordernum"));
		if (shortcutMenus != null) {
			for (ShortcutMenu menu : shortcutMenus) {
				menuIds.add(menu.getMenuID());
			}
		}
		return menuIds;
	}
	
	public Collection<String> searchCommonlyUsedMenuIDS(Long userId) {
		Collection<String> menuIds = new ArrayList<String>();
		// Menu ids ordered by hit count, most-clicked first.
		List<MenuHits> menuHitses = menuHitsDao.findByCondition(Conditions.eq(
				"userID", userId), Conditions.desc("hits"));
		if (menuHitses != null) {
			for (MenuHits menuHits : menuHitses) {
				menuIds.add(menuHits.getMenuID());
			}
		}
		return menuIds;
	}

	/**
	 * 更新角色菜单关联数据
	 * 
	 * @param roleName
	 *            需更新的角色名称
	 * @param menuItemFuns
	 *            菜单与功能
	 */
	public void saveRoleMenuItem(String roleName,
			Map<String, String[]> menuItemFuns) {
		// Both asserts throw IllegalArgumentException; an unknown role name is reported in the
		// message.
		Assert.notNull(roleName);
		Role role = roleDao.getRolesByRoleName(roleName);
		Assert.notNull(role, "角色不存在" + roleName);

		int length = menuItemFuns.size();
		// Requested menu ids with no database row are not returned by findById, so they drop out
		// of the saved grants.
		Serializable[] menuItemIds = menuItemFuns.keySet().toArray(
				new String[length]);
		Collection<MenuItem> menuItems = getMenuItemDao().findById(menuItemIds);

		Map<MenuItem, Function[]> menuItemFunsObject = new HashMap<MenuItem, Function[]>();

		for (MenuItem item : menuItems) {
			String itemId = item.getId();
			String[] strFunctions = menuItemFuns.get(itemId);
			// Default when no functions were requested: the menu is still granted, with an empty
			// function list and only its base URLs.
			Function[] arrayMenuFunction = new Function[0];
			if (strFunctions != null && strFunctions.length > 0) {
				Set<String> setFunctions = new HashSet<String>();
				for (String fun : strFunctions) {
					setFunctions.add(fun);
				}
				Collection<Function> collFuncions = menuitemManager
						.getMenuItemFunctions(itemId);
				if (collFuncions == null) {
					collFuncions = Collections.emptyList();
				}
				Collection<Function> resultCollFuncions = new LinkedList<Function>();
				// Keeps definition order and drops requested ids that are not defined functions:
				// request {a, x} against defined [a, b] gives [a].
				for (Function function : collFuncions) {
					if (setFunctions.contains(function.getId())) {
						resultCollFuncions.add(function);
					}
				}
				arrayMenuFunction = resultCollFuncions
						.toArray(new Function[resultCollFuncions.size()]);
			}

			menuItemFunsObject.put(item, arrayMenuFunction);
		}
		saveRoleMenuItem(role, menuItemFunsObject);
	}

	/**
	 * Replaces a role's grants wholesale: all its RoleMenuItem and RoleUrl rows are deleted, then
	 * rebuilt from the map. A null or empty map just clears them, and the change event is
	 * published in both cases.
	 */
	public void saveRoleMenuItem(Role role,
			Map<MenuItem, Function[]> menuItemFuns) {
		Assert.notNull(role);
		String roleName = role.getName();
		int deleteRMCount = roleMenuItemDao.deleteByProperty("role", roleName);
		int deleteRUCount = roleUrlDao.deleteByProperty("role", roleName);

		logger
				.info(" 删除角色菜单关联数：" + deleteRMCount + " 删除角色URL关联数："
						+ deleteRUCount);
		if (menuItemFuns == null || menuItemFuns.isEmpty()) {
			logger.info("清空角色的菜单关联关系：" + roleName);
		} else {
			Collection<RoleMenuItem> rms = new LinkedList<RoleMenuItem>();

			Collection<RoleUrl> rus = new LinkedList<RoleUrl>();
			for (Map.Entry<MenuItem, Function[]> entry : menuItemFuns.entrySet()) {
				MenuItem item = entry.getKey();
				Function[] funs = entry.getValue();
				// One RoleMenuItem per menu, storing its function ids, plus the menu's base and
				// function URL rows.
				rms.add(constructorRoleMenuItems(role, item, funs));

				rus.addAll(constructorRoleUrls(role.getName(), item,

				funs));
			}
			if (logger.isDebugEnabled()) {
				logger.debug("保存角色[" + roleName + "]与菜单的关联关系数量：" + rms.size()
						+ "与菜单的 URL资源数量：" + rus.size());
			}
			roleMenuItemDao.saveAll(rms);

			roleUrlDao.saveAll(rus);
		}
		v3Context.publishEvent(new RolePrivilegesChangeEvent(role.getName(),
				"角色[" + role.getTitle() + "]"));

	}

	/**
	 * Refreshes one menu's stored row from its definition, then rebuilds its RoleUrl rows for
	 * every role that holds it, keeping each role's saved function list. A missing definition
	 * throws IMenuItemNotFoundException before any write.
	 */
	public void updateMenuItemRoleUrl(String menuId) {
		IMenuItem iMenuItem = menuitemManager.getIMenuItem(menuId);
		
		Collection<Function> functions = menuitemManager.getMenuItemFunctions(menuId);
		
		if (iMenuItem == null) {
			throw new IMenuItemNotFoundException("没有找到系统菜单定义：" + menuId);
		}
		// With no stored row the copy step is skipped, but role URLs are still rebuilt.
		MenuItem dbMenuItem = getMenuItemDao().get(menuId);
		if (dbMenuItem != null) {
			dbMenuItem.setDescription(iMenuItem.getDescription());
			dbMenuItem.setUrl(iMenuItem.getUrl());
			dbMenuItem.setImage(iMenuItem.getImage());
			dbMenuItem.setAdmin(iMenuItem.isAdmin());
			dbMenuItem.setCommonable(iMenuItem.isCommonable());
			dbMenuItem.setVirtual(iMenuItem.isVirtual());
			dbMenuItem.setExternal(iMenuItem.isExternal());
			dbMenuItem.setModule(iMenuItem.getModule());
			
			String alias = iMenuItem.getAlias();
			// A blank alias in the definition leaves the stored alias unchanged.
			if (StringUtils.isNotBlank(alias)) {
				dbMenuItem.setAlias(alias);
			}
			
			getMenuItemDao().update(dbMenuItem);
			logger.debug("跟新菜单[{}]URL[{}]成功。", new Object[] { 
					iMenuItem.getTitle(), iMenuItem.getUrl() });
		}
		
		// Grants are read before the URL rows are deleted; the RoleMenuItem rows themselves are
		// not changed.
		Collection<RoleMenuItem> rms = roleMenuItemDao.findByProperty(
				"menuId", menuId);

		int removeCount = roleUrlDao.deleteByProperty("menuId", menuId);
		logger.debug("删除菜单角色URL[{}]角色URL关联数量{}个。",new Object[]{iMenuItem.getTitle(),removeCount});
		// 找到角色菜单的功能
		
		// 构建角色URL

		Collection<RoleUrl> rus = new LinkedList<RoleUrl>();
		for (RoleMenuItem menuItem : rms) {
			
			// 功能
			Collection<Function> funs = new LinkedList<Function>();
			String strFunctions = menuItem.getFunctions();
			// The stored list is the comma-joined form written by constructorRoleMenuItems;
			// commons-lang split returns null for null input. Ids no longer defined are dropped:
			// "a,b" with only a defined gives [a].
			String[] arrayFuns = StringUtils.split(strFunctions, ',');
			if (arrayFuns != null && functions!= null) {
				for (String strFun : arrayFuns) {
					for (Function fun : functions){
						if (fun.getId().equals(strFun)){
							funs.add(fun);
						}
					}
				}
			}
			// 构建Role URL.
			rus.addAll(constructorRoleUrls(menuItem.getRole(), iMenuItem, funs.toArray(new Function[funs.size()])));
		}
		// New URL rows are saved after all roles are processed, then one privileges-update event
		// names the menu.
		int addCount = roleUrlDao.saveAll(rus);
		logger.debug("添加菜单角色URL[{}]角色URL关联数量{}个。",new Object[]{iMenuItem.getTitle(),addCount});
		v3Context.publishEvent(new MenuItemPrivilegesUpdateEvent(menuId, "菜单["
				+ iMenuItem.getTitle() + "]"));
	}

	public Map<String, String[]> getRoleMenuItem(String roleName) {
		return roleMenuItemDao.getRoleMenuItem(roleName);
	}

	/**
	 * Joins function ids with commas and trims the trailing one: [a, b] gives "a,b", an empty
	 * array gives "".
	 */
	private RoleMenuItem constructorRoleMenuItems(Role role,
			IMenuItem menuItem, Function[] funs) {
		StringBuffer functions = new StringBuffer();
		for (Function fun : funs) {
			functions.append(fun.getId());
			functions.append(',');
		}
		if (functions.length() > 0) {
			functions.deleteCharAt(functions.length() - 1);
		}
		RoleMenuItem roleMenuItem = new RoleMenuItem();
		roleMenuItem.setMenuId(menuItem.getId());
		roleMenuItem.setRole(role.getName());
		roleMenuItem.setFunctions(functions.toString());

		return roleMenuItem;
	}

	/**
	 * Builds the menu's base URL rows (main URL and extUrls, no function) from the definition
	 * looked up by id, plus one row per function URL tagged with that function's id. Example: URL
	 * /m, extUrls [/m2], function f with [/f1] gives three rows. Without a definition only
	 * function rows are built.
	 */
	private Collection<RoleUrl> constructorRoleUrls(String roleName,
			IMenuItem menuItem, Function[] funs) {
		Collection<RoleUrl> roleUrls = new LinkedList<RoleUrl>();
		String menuId = menuItem.getId();
		IMenuItem iMenuItemDef = menuitemManager.getIMenuItem(menuId);
		if (iMenuItemDef != null) {
			RoleUrl roleUrl = new RoleUrl();
			roleUrl.setMenuId(menuId);
			roleUrl.setRole(roleName);
			roleUrl.setUrl(iMenuItemDef.getUrl());
			roleUrls.add(roleUrl);
			String[] extUrls = iMenuItemDef.getExtUrls();
			if (extUrls != null) {
				for (String url : extUrls) {
					RoleUrl extRoleUrl = new RoleUrl();
					extRoleUrl.setMenuId(menuId);
					extRoleUrl.setRole(roleName);
					extRoleUrl.setUrl(url);
					roleUrls.add(extRoleUrl);
				}
			}
		} else {
			logger.warn("系统菜单定义没有找到：" + menuId);
		}
		for (Function fun : funs) {
			String[] funUrls = fun.getUrls();
			if (funUrls != null) {
				for (String url : fun.getUrls()) {
					RoleUrl roleUrl = new RoleUrl();
					roleUrl.setMenuId(menuId);
					roleUrl.setRole(roleName);
					roleUrl.setUrl(url);
					roleUrl.setFunction(fun.getId());
					roleUrls.add(roleUrl);
				}
			}
		}
		return roleUrls;
	}

	public void setRoleUrlDao(RoleUrlDao roleUrlDao) {
		this.roleUrlDao = roleUrlDao;
	}

	public void setRoleMenuItemDao(RoleMenuItemDao roleMenuItemDao) {
		this.roleMenuItemDao = roleMenuItemDao;
	}

	public void setRoleDao(RoleDao roleDao) {
		this.roleDao = roleDao;
	}

	public void setV3Context(V3Context v3Context) throws BeansException {
		this.v3Context = v3Context;
	}

	public void setMenuitemManager(IMenuitemManager menuitemManager) {
		this.menuitemManager = menuitemManager;
	}

	/**
	 * Checks six injected collaborators and throws IllegalArgumentException on the first that is
	 * null.
	 */
	@Override
	protected void initManager() {
		Assert.notNull(roleDao, "properties 'groupDao' is require.");
		Assert.notNull(menuitemManager, "properties 'userDao' is require.");
		Assert.notNull(roleMenuItemDao,
				"properties 'roleMenuItemDao' is require.");
		Assert.notNull(roleUrlDao, "properties 'roleUrlDao' is require.");
		Assert.notNull(shortcutMenuDao,
				"properties 'shortcutMenuDao' is require.");
		Assert.notNull(menuHitsDao, "properties 'menuHitsDao' is require.");
	}

	/**
	 * Reacts only to MenuItemSynchronousEvent; other events are ignored.
	 */
	public void onV3Event(V3Event event) {
		if (event instanceof MenuItemSynchronousEvent) {
			final MenuItemSynchronousEvent mise = (MenuItemSynchronousEvent)event;
			logger.info("接收到菜单URL同步事件，来源菜单："+mise.getMenuId());
			// The rebuild runs through the transaction manager so its update, delete and save
			// calls execute as one unit.
			transactionProcessingManager.executeTransaction(new TransactionProcessingHandler<Object>(){
				@Override
				public Object executeHandler() {
					updateMenuItemRoleUrl(mise.getMenuId());
					return null;
				}
				
			});
			// The user menu-function cache is cleared after the transactional rebuild call
			// returns.
			UserAuthorizationMenuManagerial uamm = V3SecurityContext.getUserAuthorizationMenuManagerial();
			uamm.clearMenuItemFunctionsCache();
		}

	}

	public ShortcutMenuDao getShortcutMenuDao() {
		return shortcutMenuDao;
	}

	public void setShortcutMenuDao(ShortcutMenuDao shortcutMenuDao) {
		this.shortcutMenuDao = shortcutMenuDao;
	}

	/**
	 * Issues one update per item, built with Updater limited through include to the alias
	 * property.
	 */
	public void updateMenuItemAlias(Collection<MenuItem> menuItems) {
		for (MenuItem menuItem : menuItems) {
			Updater<MenuItem> updater = Updater.create(menuItem);
			updater.setUpdateMode(Updater.UpdateMode.MIN);
			updater.include("alias");
			this.updateByUpdater(updater);
		}
	}

	public MenuHitsDao getMenuHitsDao() {
		return menuHitsDao;
	}

	public void setMenuHitsDao(MenuHitsDao menuHitsDao) {
		this.menuHitsDao = menuHitsDao;
	}

	public void setTransactionProcessingManager(
			TransactionProcessingManager transactionProcessingManager) {
		this.transactionProcessingManager = transactionProcessingManager;
	}

	
}
