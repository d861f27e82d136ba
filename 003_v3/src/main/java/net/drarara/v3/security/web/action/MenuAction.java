/*
 * Edits the system menu tree, each user's shortcut menus and menu aliases. menuManager renders two
 * HTML trees: the saved tree from the database, where a menu node's id has the form "menu!" + url
 * + "!" + id, and the items defined per module in XML that are not yet saved. The page sends the
 * edited tree back to saveMenuSchema as "prefix!id:parent:title" entries; everything up to the
 * last '!' is dropped, so both node forms yield the plain id. Saved items copy their url, image,
 * flags and module from the XML definition with the same id, and their order number is their
 * position in the submitted list. Shortcut and alias saves take lists bound into the shortcutMenus
 * and menuItems fields through their setters.
 */
package net.drarara.v3.security.web.action;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.drarara.v3.core.common.IMenuItem;
import net.drarara.v3.core.web.action.BaseAction;
import net.drarara.v3.extend.jdbc.incrementer.LongOrderNumberIncrementer;
import net.drarara.v3.extend.orm.Condition;
import net.drarara.v3.extend.orm.condition.Conditions;
import net.drarara.v3.extend.security.V3SecurityContext;
import net.drarara.v3.log.V3Logger;
import net.drarara.v3.log.V3LoggerFactory;
import net.drarara.v3.security.entity.MenuItem;
import net.drarara.v3.security.entity.ShortcutMenu;
import net.drarara.v3.security.manager.MenuItemManager;
import net.drarara.v3.security.manager.ShortcutMenuManager;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.util.HtmlUtils;

/**
 * 系统菜单设置管理
 */
public class MenuAction extends BaseAction {

	private static final long serialVersionUID = 1L;

	/** V3 框架日志框架 */
	protected V3Logger v3Logger = V3LoggerFactory.getV3Logger(this.getClass());

	private MenuItemManager menuItemManager;

	private ShortcutMenuManager shortcutMenuManager;

	private List<ShortcutMenu> shortcutMenus;

	private List<MenuItem> menuItems;

	/**
	 * One incrementer per action instance supplies order numbers for shortcuts that arrive without
	 * one.
	 */
	private LongOrderNumberIncrementer orderNumberIncrementer = new LongOrderNumberIncrementer();

	/**
	 * 保存菜单结构，节点格式为“前缀!id:parent:title”
	 */
	public void saveMenuSchema() throws Exception {
		String treeNodes4SaveStr = this.getParameter("treeNodes4Save");
		log.debug("待保存菜单信息：{}", treeNodes4SaveStr);
		// A missing parameter makes split return null, and adjacent commas yield no empty tokens.
		String[] treeNodes4Save = StringUtils.split(treeNodes4SaveStr, ',');

		String treeNodes4DeleteStr = this.getParameterUTF8("treeNodes4Delete");
		log.debug("待删除菜单信息：{}", treeNodes4DeleteStr);
		Serializable[] deleteTreeNodesIds = new String[0];
		// The second argument is a set of separator characters, so the delete list is split on
		// both backslash and comma.
		String[] treeNodes4Delete = StringUtils.split(treeNodes4DeleteStr, "\\,");
		if (treeNodes4Delete != null) {
			deleteTreeNodesIds = new String[treeNodes4Delete.length];
			for (int i = 0; i < treeNodes4Delete.length; i++) {
				String deleteNode = treeNodes4Delete[i];
				int index = deleteNode.lastIndexOf('!');
				// Only a '!' after the first character is treated as a prefix;
				// "menu!/sys/user!m1:ROOT:T" reduces to "m1:ROOT:T", giving id "m1".
				if (index > 0) {
					deleteNode = deleteNode.substring(index + 1);
				}
				deleteTreeNodesIds[i] = deleteNode.split(":")[0];
			}
		}

		Collection<MenuItem> treeNodeMenuItems = new ArrayList<MenuItem>();
		Map<String, IMenuItem> iMenuItems = getMenuItemDefined();

		if (treeNodes4Save != null) {
			// Each entry must hold at least two colons after the prefix, or reading the parent or
			// title fails with an index error.
			for (int count = 0; count < treeNodes4Save.length; count++) {
				String treeNodeInfo = treeNodes4Save[count];
				int index = treeNodeInfo.lastIndexOf('!');
				if (index > 0) {
					treeNodeInfo = treeNodeInfo.substring(index + 1);
				}
				if (treeNodeInfo.isEmpty()) {
					continue;
				}
				// The limit of 3 keeps colons inside the title, e.g. "m1:ROOT:Users: list" gives
				// the title "Users: list".
				String[] singleTreeNode = treeNodeInfo.split(":", 3);
				String treeNodeId = singleTreeNode[0];
				String treeNodeParent = singleTreeNode[1];
				String treeNodeTitle = singleTreeNode[2];
				// The root exists only as a display anchor and is never saved.
				if (treeNodeId.equals("ROOT")) {
					continue;
				}
				MenuItem menuItem = new MenuItem();
				menuItem.setId(treeNodeId);
				menuItem.setParent(treeNodeParent);
				menuItem.setTitle(treeNodeTitle);
				// The order number is the entry's index in the submitted list, skipped entries
				// included, so after a skipped ROOT at index 0 the first saved item gets 1.
				menuItem.setOrdernum(new Long(count));

				// Items with no XML definition, such as user-created directories, keep only id,
				// parent, title and order.
				IMenuItem iMenuItem = iMenuItems.get(treeNodeId);
				if (iMenuItem != null) {
					menuItem.setDescription(iMenuItem.getDescription());
					menuItem.setUrl(iMenuItem.getUrl());
					menuItem.setImage(iMenuItem.getImage());
					menuItem.setAdmin(iMenuItem.isAdmin());
					menuItem.setCommonable(iMenuItem.isCommonable());
					menuItem.setVirtual(iMenuItem.isVirtual());
					menuItem.setExternal(iMenuItem.isExternal());
					menuItem.setModule(iMenuItem.getModule());
					// 保留别名
					String alias = iMenuItem.getAlias();
					// A blank alias in the definition is not copied, so the item keeps its default
					// alias.
					if (StringUtils.isNotBlank(alias)) {
						menuItem.setAlias(alias);
					}
				}
				treeNodeMenuItems.add(menuItem);
			}
		}
		// Any save failure is reported to the page as an "ajax:" text with the exception text, and
		// logged, rather than propagated.
		try {
			menuItemManager.saveMenuItemSchema(treeNodeMenuItems, deleteTreeNodesIds);
			this.ajaxOutPutText("success");
		} catch (Exception e) {
			this.ajaxOutPutText("ajax:保存失败，失败原因" + e.toString());
			log.warn(null, e);
		}
	}

	/**
	 * 加载菜单的信息。包括表中和XML中的信息。
	 */
	public String menuManager() throws Exception {
		v3Logger.info(V3SecurityContext.getCurrentOperator(), "菜单调整", "");
		// 从数据库获取菜单信息
		Collection<MenuItem> dbMenuItems = menuItemManager.searchAllMenuItem();
		// 从数据库中获取所有树信息
		StringBuffer dbCompositeTree = getAllTreeNodesFromDB("ROOT", dbMenuItems);
		// With no saved items the tree gets a single "hidden menu" directory, so the editor has a
		// folder to drop items into.
		if (dbCompositeTree.toString().isEmpty()) {
			dbCompositeTree.append("<li id='directory!");
			dbCompositeTree.append("otherMenuFolderKey").append("'>");
			dbCompositeTree.append("<a href='#'>【隐藏菜单】</a></li>");
		}
		// 从XML中获取所有的树信息
		StringBuffer xmlCompositeTree = getAllTreeNodesFromXML("ROOT");

		this.getRequest().setAttribute("dbCompositeTree", dbCompositeTree.toString());
		this.getRequest().setAttribute("ROOT_MENU_ID", "ROOT");
		this.getRequest().setAttribute("xmlCompositeTree", xmlCompositeTree.toString());

		return "success";
	}

	private StringBuffer getAllTreeNodesFromXML(String parent) throws Exception {
		StringBuffer compositeString = new StringBuffer();
		// 获取菜单系统可能拥有的菜单-----对象形式描述
		Map<String, Collection<? extends IMenuItem>> prototypeXmlMenuItems = menuItemManager
				.getModuleMenuItemsDefine();
		// 获取模块
		Map<String, String> prototypeModules = menuItemManager.getModules();
		// Fetched again so XML items already saved can be left out of this tree.
		Collection<MenuItem> dbMenuItems = menuItemManager.searchAllMenuItem();

		for (Map.Entry<String, String> entry : prototypeModules.entrySet()) {
			String moduleId = entry.getKey();
			// 获取该模块拥有的菜单
			Collection<? extends IMenuItem> iMenuItems = prototypeXmlMenuItems.get(moduleId);
			// Modules without menu items get no node at all.
			if (iMenuItems.isEmpty()) {
				continue;
			}
			compositeString.append("<li id='module!").append(moduleId).append("'>");
			compositeString.append("<a href='#'>").append(entry.getValue()).append("</a>");
			StringBuffer subTreeNodes = getSubTreeNodesFromXML(parent, iMenuItems, dbMenuItems);
			if (subTreeNodes.length() != 0) {
				compositeString.append("<ul>").append(subTreeNodes).append("</ul>");
			}
			compositeString.append("</li>");
		}
		return compositeString;
	}

	private StringBuffer getSubTreeNodesFromXML(String parent, Collection<? extends IMenuItem> iMenuItems,
			Collection<MenuItem> dbMenuItems) throws Exception {
		StringBuffer compositeString = new StringBuffer();
		for (IMenuItem iMenuItem : iMenuItems) {
			// A virtual item is skipped with its whole subtree, because its children are only
			// reached by recursing from it; the same holds for items already saved.
			if (iMenuItem.isVirtual()) {
				continue;
			}
			String menuId = iMenuItem.getId();
			// 数据库中已经有的不显示
			MenuItem menuItem = new MenuItem();
			menuItem.setId(menuId);
			// Whether an item is already saved is decided by MenuItem equality with a new item
			// carrying only the id.
			if (dbMenuItems.contains(menuItem))
				continue;

			if (!iMenuItem.getParent().equals(parent))
				continue;
			compositeString.append("<li id='menu!").append(menuId).append("'>");
			compositeString.append("<a href='#' style='background-image:url(").append(getRequest().getContextPath())
					.append("/~/v3/pub/security/jsTree/media/images/ok.png)'>").append(iMenuItem.getTitle())
					.append("</a>");
			// Each level scans the module's full item list again for children of this id, so
			// parent links must form a tree or recursion never ends.
			StringBuffer subTreeNodes = getSubTreeNodesFromXML(menuId, iMenuItems, dbMenuItems);
			if (subTreeNodes.length() != 0) {
				compositeString.append("<ul>").append(subTreeNodes).append("</ul>");
			}
			compositeString.append("</li>");
		}
		return compositeString;
	}

	private StringBuffer getAllTreeNodesFromDB(String parent, Collection<MenuItem> menuItems) throws Exception {
		StringBuffer compositeString = new StringBuffer();
		for (MenuItem menuItem : menuItems) {
			String menuId = menuItem.getId();
			// 跳过根节点
			if (menuId.equals("ROOT"))
				continue;

			if (!menuItem.getParent().equals(parent))
				continue;
			// Directories have no url, so their node id is "directory!" + id; menu nodes carry the
			// url and their defining module.
			if (menuItem.isDirectory()) {
				compositeString.append("<li id='directory!").append(menuId).append("'>");
				compositeString.append("<a href='#'>").append(HtmlUtils.htmlEscape(menuItem.getTitle())).append("</a>");
			} else {
				String url = menuItem.getUrl();
				String actionUrl = url + "!";
				// The module id is looked up per menu item so the page can tie the node back to
				// its XML module.
				String protoModule = menuItemManager.searchModuleIdByMenu(menuId);
				compositeString.append("<li id='menu!").append(actionUrl).append(menuId)
						.append("' protoModule='module!").append(protoModule).append("'>");
				compositeString.append("<a href='#' style='background-image:url(")
						.append(getRequest().getContextPath())
						.append("/~/v3/pub/security/jsTree/media/images/ok.png)'>").append(HtmlUtils.htmlEscape(menuItem.getTitle()))
						.append("</a>");
			}
			// Recursion over the full item list builds each directory's children; an empty result
			// adds no nested list.
			StringBuffer allTreeNodes = getAllTreeNodesFromDB(menuId, menuItems);
			if (!allTreeNodes.toString().isEmpty()) {
				compositeString.append("<ul>").append(allTreeNodes).append("</ul>");
			}
			compositeString.append("</li>");
		}
		return compositeString;
	}

	private Map<String, IMenuItem> getMenuItemDefined() throws Exception {
		// 获取菜单系统可能拥有的菜单
		Map<String, Collection<? extends IMenuItem>> prototypeXmlMenuItems = menuItemManager
				.getModuleMenuItemsDefine();
		Map<String, IMenuItem> allMenuItemDefinedMap = new HashMap<String, IMenuItem>();
		for (Collection<? extends IMenuItem> iMenuItems : prototypeXmlMenuItems.values()) {

			for (IMenuItem iMenuItem : iMenuItems) {
				// When two modules define the same id, the one visited later overwrites the
				// earlier, following the map's iteration order.
				allMenuItemDefinedMap.put(iMenuItem.getId(), iMenuItem);
			}
		}
		return allMenuItemDefinedMap;
	}

	/**
	 * 快捷方式设置
	 */
	public String shortcutMenuManager() throws Exception {
		Collection<IMenuItem> menuItems = new ArrayList<IMenuItem>();
		this.setAttribute("rootId", "ROOT");
		// The tree map groups items by parent; flattening it lists every menu the current operator
		// may see.
		for (Collection<IMenuItem> ci : V3SecurityContext.getTreeMenuItems().values()) {
			menuItems.addAll(ci);
		}
		/* 菜单信息 */
		this.setAttribute("menuItems", menuItems);

		/* 当前用戶已经拥有的快捷键的菜单 */
		Collection<ShortcutMenu> shortcutMenus = shortcutMenuManager.findByCondition(new Condition[] { Conditions.eq(
				"userID", V3SecurityContext.getCurrentOperator().getOperatorId()) });
		this.setAttribute("shortcutMenus", shortcutMenus);
		return "success";
	}

	/**
	 * 保存当前用户的快捷方式菜单
	 */
	@SuppressWarnings("unchecked")
	public void saveShortcutMenu() throws Exception {
		// The operator id is cast to Long, so it must be a Long here or the save fails with a
		// ClassCastException.
		Long userID = (Long) V3SecurityContext.getCurrentOperator().getOperatorId();
		List<ShortcutMenu> shortcutMenusTemp = new ArrayList<ShortcutMenu>();
		if (shortcutMenus != null) {
			for (ShortcutMenu menu : shortcutMenus) {
				if (menu != null) {
					// The owner is always set to the current operator, whatever user id came with
					// the request.
					menu.setUserID(userID);
					Long ordernum = menu.getOrdernum();
					if (ordernum == null) {
						menu.setOrdernum(orderNumberIncrementer.nextLongValue());
					}
					shortcutMenusTemp.add(menu);
				}
			}
		}
		// The whole list goes to the manager even when empty, so an empty submission is passed on
		// as the user's new set.
		shortcutMenuManager.updateShortcutMenu(userID, shortcutMenusTemp);
		this.ajaxOutPutText("success");
	}

	public List<ShortcutMenu> getShortcutMenus() {
		return shortcutMenus;
	}

	public void setShortcutMenus(List<ShortcutMenu> shortcutMenus) {
		this.shortcutMenus = shortcutMenus;
	}

	public String menuAliasManager() throws Exception {
		this.setAttribute("rootId", "ROOT");
		Collection<MenuItem> menuItems = menuItemManager.searchAllMenuItem();
		/* 菜单信息 */
		this.setAttribute("menuItems", menuItems);
		return "success";
	}

	public void saveMenuAlias() throws Exception {
		// A missing or empty alias list skips the update but still answers "success".
		if (menuItems != null && !menuItems.isEmpty()) {
			menuItemManager.updateMenuItemAlias(menuItems);
		}
		this.ajaxOutPutText("success");
	}

	public List<MenuItem> getMenuItems() {
		return menuItems;
	}

	public void setMenuItems(List<MenuItem> menuItems) {
		this.menuItems = menuItems;
	}

	public void setMenuItemManager(MenuItemManager menuItemManager) {
		this.menuItemManager = menuItemManager;
	}

	public void setShortcutMenuManager(ShortcutMenuManager shortcutMenuManager) {
		this.shortcutMenuManager = shortcutMenuManager;
	}
}
