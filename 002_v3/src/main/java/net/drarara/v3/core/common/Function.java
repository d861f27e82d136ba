/*
 * Serializable permission entry inside a menu. It holds an id, a title, a default flag and the
 * URLs it grants, and it sorts by id.
 */
package net.drarara.v3.core.common;

import java.io.Serializable;

/**
 * 菜单功能（菜单内的按钮/权限），按id排序
 */
public class Function implements Comparable<Function>, Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private boolean defaultFunction;
	private String[] urls;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 是否为默认功能（公共菜单默认拥有）
	 */
	public boolean isDefault() {
		return defaultFunction;
	}

	public void setDefault(boolean defaultFunction) {
		this.defaultFunction = defaultFunction;
	}

	/**
	 * 该功能授权的URL
	 */
	public String[] getUrls() {
		return urls;
	}

	public void setUrls(String[] urls) {
		this.urls = urls;
	}

	@Override
	public int compareTo(Function o) {
		// A null id compares as the empty string, so it sorts before every non-empty id. The
		// comparison uses char values and is case-sensitive, so "B" comes before "a".
		String a = id == null ? "" : id;
		String b = o.id == null ? "" : o.id;
		return a.compareTo(b);
	}
}
