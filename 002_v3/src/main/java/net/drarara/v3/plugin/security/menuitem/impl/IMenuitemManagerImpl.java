/*
 * Builds all menu lookup tables in one pass when the context is set, then serves them read-only.
 * For each module it records the title and collects the IMenuItemImpl beans, setting a blank
 * module on an item to the module ID. Each item is indexed by ID and by URL with the query string
 * removed. Items flagged admin or commonable also add their URLs to the matching URL set. The
 * getters only read these maps, and calling setV3Context again adds to them rather than resetting
 * them.
 */
package net.drarara.v3.plugin.security.menuitem.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import net.drarara.v3.core.common.Function;
import net.drarara.v3.core.common.IMenuItem;
import net.drarara.v3.core.common.IMenuItemImpl;
import net.drarara.v3.core.context.V3Context;
import net.drarara.v3.core.context.V3ContextAware;
import net.drarara.v3.core.context.module.ModuleContext;
import net.drarara.v3.plugin.security.menuitem.IMenuitemManager;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;

/**
 * 菜单定义注册表：在setV3Context时收集各模块容器中的IMenuItemImpl（module为空时设为模块ID）。
 */
public class IMenuitemManagerImpl implements IMenuitemManager, V3ContextAware {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Menu ID to item; a duplicate ID from a later bean or module replaces the earlier entry here
	 * and in menuModules.
	 */
	private final Map<String, IMenuItemImpl> menuItems = new LinkedHashMap<String, IMenuItemImpl>();
	/**
	 * Query-free URL to the first item registered with that URL.
	 */
	private final Map<String, IMenuItemImpl> urlMenuItems = new LinkedHashMap<String, IMenuItemImpl>();
	private final Map<String, String> menuModules = new LinkedHashMap<String, String>();
	private final Map<String, Collection<? extends IMenuItem>> moduleMenuItems = new LinkedHashMap<String, Collection<? extends IMenuItem>>();
	private final Map<String, String> modules = new LinkedHashMap<String, String>();
	/**
	 * Sets, so a URL shared by several items or functions appears once, in first-seen order.
	 */
	private final Collection<String> adminUrls = new LinkedHashSet<String>();
	private final Collection<String> commonUrls = new LinkedHashSet<String>();

	@Override
	public void setV3Context(V3Context v3Context) throws BeansException {
		for (ModuleContext mc : v3Context.getAllModuleContext()) {
			String moduleId = mc.getModuleInfo().getModuleId();
			modules.put(moduleId, mc.getModuleInfo().getTitle());
			List<IMenuItemImpl> items = new ArrayList<IMenuItemImpl>();
			for (IMenuItemImpl item : mc.getApplicationContext().getBeansOfType(IMenuItemImpl.class).values()) {
				// Items that already name a module keep it; the bean object itself is modified.
				if (StringUtils.isBlank(item.getModule())) {
					item.setModule(moduleId);
				}
				items.add(item);
				menuItems.put(item.getId(), item);
				menuModules.put(item.getId(), moduleId);
				String url = stripQuery(item.getUrl());
				// First registration wins: if /a/list.do?x=1 comes first and /a/list.do later,
				// both strip to /a/list.do and the key keeps the first item.
				if (url != null && !urlMenuItems.containsKey(url)) {
					urlMenuItems.put(url, item);
				}
				// An item flagged both admin and commonable adds its URLs to both sets.
				if (item.isAdmin()) {
					addUrls(adminUrls, item);
				}
				if (item.isCommonable()) {
					addUrls(commonUrls, item);
				}
			}
			moduleMenuItems.put(moduleId, Collections.unmodifiableList(items));
			logger.info("模块[{}]注册菜单{}个", moduleId, items.size());
		}
	}

	/**
	 * Blank URLs give null so they are never indexed; otherwise everything from the first '?' on
	 * is dropped.
	 */
	private static String stripQuery(String url) {
		if (StringUtils.isBlank(url)) {
			return null;
		}
		int index = url.indexOf('?');
		return index >= 0 ? url.substring(0, index) : url;
	}

	/**
	 * Collects the item URL, its extUrls and every function URL, skipping null lists and blank
	 * entries; unlike stripQuery, these URLs keep any query string.
	 */
	private static void addUrls(Collection<String> urls, IMenuItemImpl item) {
		add(urls, item.getUrl());
		if (item.getExtUrls() != null) {
			for (String url : item.getExtUrls()) {
				add(urls, url);
			}
		}
		if (item.getFunctions() != null) {
			for (Function f : item.getFunctions()) {
				if (f.getUrls() != null) {
					for (String url : f.getUrls()) {
						add(urls, url);
					}
				}
			}
		}
	}

	private static void add(Collection<String> urls, String url) {
		if (StringUtils.isNotBlank(url)) {
			urls.add(url);
		}
	}

	public IMenuItem getIMenuItem(String menuId) {
		return menuItems.get(menuId);
	}

	public IMenuItem getIMenuItemByUrl(String url) {
		// Exact match on the stored key, so the caller must pass a URL already stripped of its
		// query.
		return urlMenuItems.get(url);
	}

	public Collection<Function> getMenuItemFunctions(String menuId) {
		IMenuItemImpl item = menuItems.get(menuId);
		if (item == null) {
			return null;
		}
		// Returns a fresh list that callers may change without touching the item; a null function
		// list gives an empty list, which is distinct from the null returned for an unknown menu.
		return item.getFunctions() == null ? new ArrayList<Function>() : new ArrayList<Function>(item.getFunctions());
	}

	public Collection<String> getMenuItemFunctionIds(String menuId) {
		Collection<Function> functions = getMenuItemFunctions(menuId);
		if (functions == null) {
			return null;
		}
		// Keeps function order and any duplicate IDs.
		Collection<String> ids = new ArrayList<String>();
		for (Function f : functions) {
			ids.add(f.getId());
		}
		return ids;
	}

	public String getModuleIdByMenu(String menuId) {
		return menuModules.get(menuId);
	}

	public Map<String, Collection<? extends IMenuItem>> getModuleMenuItemsDefine() {
		return Collections.unmodifiableMap(moduleMenuItems);
	}

	public Map<String, String> getModules() {
		return Collections.unmodifiableMap(modules);
	}

	public Collection<String> getAdminUrls() {
		return Collections.unmodifiableCollection(adminUrls);
	}

	public Collection<String> getCommonUrls() {
		return Collections.unmodifiableCollection(commonUrls);
	}
}
