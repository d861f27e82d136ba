/*
 * Builds and saves the menu tree edited in a zTree page, and manages per-user shortcut menus and
 * menu aliases. menuManager renders two trees as '#'-separated zTree node literals: the saved tree
 * from the database, and the module-defined items not yet placed in it. saveMenuSchema parses the
 * node strings the page posts back, enriches them from the module definitions and hands saves and
 * deletes to MenuItemManager in one call. shortcutMenus and menuItems are filled through their
 * setters from the request before saveShortcutMenu and saveMenuAlias read them, and both managers
 * must be injected through their setters first.
 */
package net.drarara.v3.security.web.action;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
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
import org.springframework.web.util.JavaScriptUtils;

public class ZtreeMenuAction extends BaseAction {
	private static final long serialVersionUID = 1L;
	protected V3Logger v3Logger = V3LoggerFactory.getV3Logger(this.getClass());
	/**
	 * 数据访问对象
	 */
	private MenuItemManager menuItemManager;
	private ShortcutMenuManager shortcutMenuManager;
	private List<ShortcutMenu> shortcutMenus;
	private List<MenuItem> menuItems;

	/**
	 * 保存菜单树结构，节点格式为 "前缀!id:parent:title"
	 * 
	 * @throws Exception
	 */
	public void saveMenuSchema() throws Exception {
		// Each entry has the form "prefix!id:parent:title" and entries are separated by commas;
		// the prefix is the node id the page was given, such as "menu!user.action!m7" or
		// "directory!d1".
		String treeNodes4SaveStr = this.getParameter("treeNodes4Save");
		log.debug("待保存菜单信息：{}", treeNodes4SaveStr);
		String[] treeNodes4Save = StringUtils.split(treeNodes4SaveStr, ',');

		String treeNodes4DeleteStr = this.getParameterUTF8("treeNodes4Delete");
		log.debug("待删除菜单信息：{}", treeNodes4DeleteStr);
		Serializable[] deleteTreeNodesIds = new String[] {};
		// The separator argument is a set of characters, so this splits on either a backslash or a
		// comma.
		String[] treeNodes4Delete = StringUtils.split(treeNodes4DeleteStr, "\\,");
		if (treeNodes4Delete != null) {
			deleteTreeNodesIds = new String[treeNodes4Delete.length];
			for (int i = 0; i < treeNodes4Delete.length; i++) {
				String deleteNode = treeNodes4Delete[i];
				// lastIndexOf skips the whole prefix even when it holds a URL, e.g.
				// "menu!user.action!m7:d1:Users" becomes "m7:d1:Users". A '!' at position 0 is not
				// stripped because the test is index > 0.
				int index = deleteNode.lastIndexOf('!');
				if (index > 0) {
					deleteNode = deleteNode.substring(index + 1);
				}
				// Only the id before the first ':' is needed for deletion; parent and title are
				// ignored.
				deleteTreeNodesIds[i] = deleteNode.split(":")[0];
			}
		}
		Collection<MenuItem> treeNodeMenuItems = new ArrayList<>();
		Map<String, IMenuItem> iMenuItems = this.getMenuItemDefined();
		if (treeNodes4Save != null) {
			for (int count = 0; count < treeNodes4Save.length; count++) {
				String treeNodeInfo = treeNodes4Save[count];
				int index = treeNodeInfo.lastIndexOf('!');
				if (index > 0) {
					treeNodeInfo = treeNodeInfo.substring(index + 1);
				}
				if (!treeNodeInfo.isEmpty()) {
					// The limit of 3 keeps any colons inside the title, e.g. "m7:d1:A:B" gives id
					// m7, parent d1, title "A:B".
					String[] singleTreeNode = treeNodeInfo.split(":", 3);
					String treeNodeId = singleTreeNode[0];
					String treeNodeParent = singleTreeNode[1];
					String treeNodeTitle = singleTreeNode[2];
					// The ROOT node exists only on the page and is never stored.
					if (!treeNodeId.equals("ROOT")) {
						MenuItem menuItem = new MenuItem();
						menuItem.setId(treeNodeId);
						menuItem.setParent(treeNodeParent);
						menuItem.setTitle(treeNodeTitle);
						// The order number is the entry's position in the posted list, counting
						// skipped entries, so a ROOT entry at position 0 makes the first stored
						// item 1.
						menuItem.setOrdernum(new Long(count));
						// Page data carries only id, parent and title; the other fields come from
						// the module definition with the same id. Items without one keep just
						// those three values.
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
							String alias = iMenuItem.getAlias();
							// A blank definition alias leaves the alias unset.
							if (StringUtils.isNotBlank(alias)) {
								menuItem.setAlias(alias);
							}
						}
						treeNodeMenuItems.add(menuItem);
					}
				}
			}
		}
		try {
			// Saves and deletes go in one call; the page receives "success" or a message starting
			// with "ajax:" holding the exception text.
			menuItemManager.saveMenuItemSchema(treeNodeMenuItems, deleteTreeNodesIds);
			this.ajaxOutPutText("success");
		} catch (Exception e) {
			this.ajaxOutPutText("ajax:保存失败，失败原因" + e.toString());
			log.warn(null, e);
		}
	}

	/**
	 * 菜单树加载功能
	 * 
	 * @throws Exception
	 */
	public String menuManager() throws Exception {
		v3Logger.info(V3SecurityContext.getCurrentOperator(), "菜单调整", "");
		Collection<MenuItem> dbMenuItems = this.menuItemManager.searchAllMenuItem();
		// The database tree is walked from ROOT; each node literal ends with '#'.
		StringBuffer dbCompositeTree = this.getAllTreeNodesFromDB("ROOT", dbMenuItems);
		StringBuffer dbCompositeZtree = new StringBuffer();
		dbCompositeZtree.append("{id:'").append("ROOT").append("',").append(
				"name:'定义菜单树',isParent:true,open:true,drag:false," + "protoModule:'directory'}").append('#');
		// When nothing is saved yet, a "hidden menu" directory is added so the tree has at least
		// one folder and the buffer is not empty.
		if(dbCompositeTree.toString().isEmpty()){
			dbCompositeTree.append("{id:'directory!").append("otherMenuFolderKey").append("',").append(
					"name:'隐藏菜单',").append("pid:'").append("ROOT")
					.append("',isParent:true,open:true}").append('#');
		}
		// deleteCharAt drops the trailing '#' of the last node; the fallback above guarantees
		// there is one to drop.
		dbCompositeZtree.append(dbCompositeTree.deleteCharAt(dbCompositeTree.length() - 1));
		/* 复合之一：单位定义好的菜单 */
		this.getRequest().setAttribute("dbCompositeZtree", dbCompositeZtree.toString());
		/* 复合之二：模块默认结构的菜单 */
		StringBuffer xmlCompositeTree = this.getAllTreeNodesFromXML("ROOT");
		StringBuffer xmlCompositeZtree = new StringBuffer();
		xmlCompositeZtree.append("{id:'nodexml_root',name:'模块菜单树',isParent:true,open:true}#");
		// The trailing '#' removed here is the root node's own when no module contributes nodes.
		xmlCompositeZtree.append(xmlCompositeTree).deleteCharAt(xmlCompositeZtree.length() - 1);
		this.getRequest().setAttribute("xmlCompositeZtree", xmlCompositeZtree.toString());
		return "success";
	}

	/**
	 * 构建xml菜单树
	 */

	private StringBuffer getAllTreeNodesFromXML(String parent) throws Exception {
		StringBuffer compositeString = new StringBuffer();
		Map<String, Collection<? extends IMenuItem>> prototypeXmlMenuItems = this.menuItemManager
				.getModuleMenuItemsDefine();
		Map<String, String> prototypeModules = this.menuItemManager.getModules();
		Collection<MenuItem> dbMenuItems = this.menuItemManager.searchAllMenuItem();
		for (Map.Entry<String, String> entry : prototypeModules.entrySet()) {
			String moduleId = entry.getKey();
			Collection<? extends IMenuItem> iMenuItems = prototypeXmlMenuItems.get(moduleId);
			// Modules with no defined items are left out of the tree entirely.
			if(iMenuItems.isEmpty()){
				continue;
			}
			compositeString.append("{id:'module!").append(moduleId).append("',").append("name:'").append(
					entry.getValue()).append("',").append(
					"pid:'nodexml_root',open:true,isParent:true,dropInner:true,protoModule:'directory'}")
					.append('#');
			StringBuffer subTreeNodes = this.getSubTreeNodesFromXML(parent, iMenuItems, dbMenuItems);
			if (subTreeNodes.length() != 0) {
				compositeString.append(subTreeNodes);
			}
		}
		return compositeString;
	}

	/**
	 * Depth-first walk over the module's items starting from parent. Every emitted item gets the
	 * module node as its pid, so the nested definitions appear flat under the module.
	 */
	private StringBuffer getSubTreeNodesFromXML(String parent, Collection<? extends IMenuItem> iMenuItems,
			Collection<MenuItem> dbMenuItems) throws Exception {
		StringBuffer compositeString = new StringBuffer();
		Iterator<? extends IMenuItem> iterator = iMenuItems.iterator();
		while (iterator.hasNext()) {
			IMenuItem iMenuItem = iterator.next();
			// Virtual items are never offered for placement.
			if(iMenuItem.isVirtual()){
				continue;
			}
			String menuId = iMenuItem.getId();
			MenuItem menuItem = new MenuItem();
			menuItem.setId(menuId);
			// A MenuItem holding only the id is looked up, so the match relies on MenuItem's
			// equals. An item already in the database is skipped together with all of its
			// descendants, because the walk only recurses below emitted items.
			if (!dbMenuItems.contains(menuItem) && iMenuItem.getParent().equals(parent)) {
				compositeString.append("{id:'menu!").append(menuId).append("',").append("name:'").append(
						iMenuItem.getTitle()).append("',").append("pid:'module!").append(iMenuItem.getModule())
						.append("',").append("dropInner:false,protoModule:'module!").append(
								iMenuItem.getModule()).append("'}").append('#');
				compositeString.append(this.getSubTreeNodesFromXML(menuId, iMenuItems, dbMenuItems));
			}
		}
		return compositeString;
	}

	/**
	 * 构建ztree可以识别的数据
	 * 
	 * @param parent
	 * @return 组装好的json字符串
	 * @throws Exception
	 */
	private StringBuffer getAllTreeNodesFromDB(String parent, Collection<MenuItem> menuItems) throws Exception {
		StringBuffer compositeString = new StringBuffer();
		Iterator<MenuItem> iterator = menuItems.iterator();
		while (iterator.hasNext()) {
			IMenuItem menuItem = iterator.next();
			String menuId = menuItem.getId();
			if (!menuId.equals("ROOT") && menuItem.getParent().equals(parent)) {
				if (menuItem.isDirectory()) {
					// Directory nodes always get ROOT as pid, whatever their stored parent, so
					// directories appear as one flat level.
					compositeString.append("{id:'directory!").append(menuId).append("',").append("pid:'").append(
							"ROOT").append("',").append("name:'").append(JavaScriptUtils.javaScriptEscape(menuItem.getTitle()))
							.append("',").append("isParent:true,open:true,dropInner:true,"
									+ "protoModule:'directory'}").append('#');
				} else {
					String url = menuItem.getUrl();
					// The URL is embedded in the node id as "menu!url!id", which is why
					// saveMenuSchema splits on the last '!'.
					String actionUrl = url + "!";
					// One module lookup per menu node.
					String protoModule = this.menuItemManager.searchModuleIdByMenu(menuId);
					compositeString.append("{id:'menu!").append(actionUrl).append(menuId).append("',").append(
							"name:'").append(JavaScriptUtils.javaScriptEscape(menuItem.getTitle())).append("',").append(
							"pid:'directory!").append(parent).append("',").append(
							"dropInner:false,protoModule:'module!").append(protoModule).append("'}").append('#');
				}
				// Children are visited for directories and menu items alike.
				StringBuffer allTreeNodes = this.getAllTreeNodesFromDB(menuId, menuItems);
				if (!allTreeNodes.toString().isEmpty()) {
					compositeString.append(allTreeNodes);
				}
			}
		}
		return compositeString;
	}

	/**
	 * 获取模块定义的menuItem
	 * 
	 * @return
	 * @throws Exception
	 */
	private Map<String, IMenuItem> getMenuItemDefined() throws Exception {
		Map<String, Collection<? extends IMenuItem>> prototypeXmlMenuItems = this.menuItemManager
				.getModuleMenuItemsDefine();
		Map<String, IMenuItem> allMenuItemDefinedMap = new HashMap<>();
		for (Collection<? extends IMenuItem> iMenuItems : prototypeXmlMenuItems.values()) {
			for (IMenuItem iMenuItem : iMenuItems) {
				allMenuItemDefinedMap.put(iMenuItem.getId(), iMenuItem);
			}
		}
		return allMenuItemDefinedMap;
	}

	/**
	 * 快捷菜单
	 * 
	 * @return
	 * @throws Exception
	 */
	public String shortcutMenuManager() throws Exception {
		Collection<IMenuItem> menuItems = new ArrayList<>();
		this.setAttribute("rootId", "ROOT");
		for (Collection<IMenuItem> menuItemGroup : V3SecurityContext.getTreeMenuItems().values()) {
			menuItems.addAll(menuItemGroup);
		}
		this.setAttribute("menuItems", menuItems);
		Collection<ShortcutMenu> shortcutMenus = this.shortcutMenuManager.findByCondition(new Condition[] { Conditions.eq("userID",
				V3SecurityContext.getCurrentOperator().getOperatorId()) });
		this.setAttribute("shortcutMenus", shortcutMenus);
		return "success";
	}

	/**
	 * Supplies order numbers only for shortcuts posted without one; each action instance creates
	 * its own incrementer.
	 */
	private LongOrderNumberIncrementer orderNumberIncrementer = new LongOrderNumberIncrementer();

	/**
	 * Rebinds every posted shortcut to the current operator, whose id is cast to Long. Null
	 * entries are dropped and missing order numbers filled in. The cleaned list, possibly empty,
	 * is passed to updateShortcutMenu along with the user id.
	 */
	public void saveShortcutMenu() throws Exception {
		Long userID = (Long) V3SecurityContext.getCurrentOperator().getOperatorId();
		List<ShortcutMenu> shortcutMenusTemp = new ArrayList<ShortcutMenu>();
		if (shortcutMenus != null) {
			for (ShortcutMenu menu : shortcutMenus) {
				if (menu != null) {
					menu.setUserID(userID);
					Long ordernum = menu.getOrdernum();
					if (ordernum == null) {
						menu.setOrdernum(this.orderNumberIncrementer.nextLongValue());
					}
					shortcutMenusTemp.add(menu);
				}
			}
		}
		this.shortcutMenuManager.updateShortcutMenu(userID, shortcutMenusTemp);
		this.ajaxOutPutText("success");
	}

	public List<ShortcutMenu> getShortcutMenus() {
		return shortcutMenus;
	}

	public void setShortcutMenus(List<ShortcutMenu> shortcutMenus) {
		this.shortcutMenus = shortcutMenus;
	}

	/**
	 * Lists every stored menu item so aliases can be edited from the ROOT node.
	 */
	public String menuAliasManager() throws Exception {
		this.setAttribute("rootId", "ROOT");
		this.setAttribute("menuItems", this.menuItemManager.searchAllMenuItem());
		return "success";
	}

	/**
	 * A null or empty list skips the update, but the page still receives "success".
	 */
	public void saveMenuAlias() throws Exception {
		if (menuItems != null && !menuItems.isEmpty()) {
			this.menuItemManager.updateMenuItemAlias(menuItems);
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
