/*
 * Mutable menu entry that implements IMenuItem and is filled through setters. A static helper
 * copies any IMenuItem into a fresh instance. The entry also carries a collection of Function
 * entries that the interface does not expose. Whether it is a directory is worked out from the URL
 * rather than stored.
 */
package net.drarara.v3.core.common;

import java.io.Serializable;
import java.util.Collection;

/**
 * 模块菜单定义（在模块的Spring配置文件中声明）
 */
public class IMenuItemImpl implements IMenuItem, Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String url;
	private String parent;
	private String description;
	private String image;
	private String module;
	private String alias;
	private boolean admin;
	private boolean commonable;
	private boolean virtual;
	private boolean external;
	private String[] extUrls;
	/**
	 * Not copied by cloneIMenuItem and not reachable through IMenuItem.
	 */
	private Collection<Function> functions;

	/**
	 * 复制菜单的全部属性，调用者修改复制品不影响缓存的菜单
	 */
	public static IMenuItem cloneIMenuItem(IMenuItem src) {
		if (src == null)
			return null;
		// The copy is always an IMenuItemImpl, whatever the class of the source. functions is not
		// part of IMenuItem, so the copy's functions stay null.
		IMenuItemImpl item = new IMenuItemImpl();
		item.setId(src.getId());
		item.setTitle(src.getTitle());
		item.setUrl(src.getUrl());
		item.setParent(src.getParent());
		item.setDescription(src.getDescription());
		item.setImage(src.getImage());
		item.setModule(src.getModule());
		item.setAlias(src.getAlias());
		item.setAdmin(src.isAdmin());
		item.setCommonable(src.isCommonable());
		item.setVirtual(src.isVirtual());
		item.setExternal(src.isExternal());
		String[] urls = src.getExtUrls();
		// The array is cloned, so replacing an element in the copy leaves the source array
		// untouched; null stays null.
		item.setExtUrls(urls == null ? null : urls.clone());
		return item;
	}

	@Override
	public boolean isDirectory() {
		// A null, empty or all-blank URL marks a directory: "  " is a directory while "/a" is not.
		return url == null || url.trim().length() == 0;
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	@Override
	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	@Override
	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	@Override
	public boolean isAdmin() {
		return admin;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	@Override
	public boolean isCommonable() {
		return commonable;
	}

	public void setCommonable(boolean commonable) {
		this.commonable = commonable;
	}

	@Override
	public boolean isVirtual() {
		return virtual;
	}

	public void setVirtual(boolean virtual) {
		this.virtual = virtual;
	}

	@Override
	public boolean isExternal() {
		return external;
	}

	public void setExternal(boolean external) {
		this.external = external;
	}

	@Override
	public String[] getExtUrls() {
		return extUrls;
	}

	public void setExtUrls(String[] extUrls) {
		// Stores the array as given, without copying it.
		this.extUrls = extUrls;
	}

	public Collection<Function> getFunctions() {
		// Returns the stored collection itself, so changes a caller makes are seen by this item.
		return functions;
	}

	public void setFunctions(Collection<Function> functions) {
		this.functions = functions;
	}
}
