/*
 * Read-only view of a menu entry, shared by menus that modules declare and menus kept in storage.
 * It covers identity, tree parent, display data, flags and extra URLs.
 */
package net.drarara.v3.core.common;

import java.io.Serializable;

/**
 * 菜单项：模块定义的菜单或数据库中的菜单
 */
public interface IMenuItem extends Serializable {

	String getId();

	String getParent();

	String getTitle();

	String getDescription();

	String getUrl();

	String getImage();

	String getModule();

	String getAlias();

	boolean isAdmin();

	boolean isCommonable();

	boolean isVirtual();

	boolean isExternal();

	/**
	 * 是否为目录节点（没有URL）
	 */
	boolean isDirectory();

	/**
	 * 与菜单一起授权的附加URL
	 */
	String[] getExtUrls();
}
