/*
 * Maps one node of the stored menu tree to SEC_MENU_ITEM. The caller supplies the string key, and
 * each child links to its parent through the parent's key. Persistent columns hold display text
 * and flags, while the function list and extra URLs are transient and exist only in memory.
 * Whether a node is a folder is derived from its URL, and equals and hashCode rest on the id
 * alone.
 */
package net.drarara.v3.security.entity;

import java.io.Serializable;
import java.util.Collection;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;
import net.drarara.v3.core.common.Function;
import net.drarara.v3.core.common.IMenuItem;

/**
 * 菜单项（数据库中的菜单树）
 */
@Entity
@Table(name = "SEC_MENU_ITEM")
public class MenuItem implements IMenuItem, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * No generator is declared, so the id string must be set before persisting. It can be at most
	 * 100 characters long.
	 */
	@Id
	@Column(name = "ID_", length = 100)
	private String id;

	/**
	 * Holds the parent's id as a plain string, not as a mapped relation. Loading an item therefore
	 * never loads its parent, and the tree has to be assembled by matching ids.
	 */
	@Column(name = "PARENT_")
	private String parent;

	@Column(name = "TITLE_")
	private String title;

	@Column(name = "ORDERNUM_")
	private Long ordernum;

	@Column(name = "DESCRIPTION_", length = 1000)
	private String description;

	@Column(name = "URL_", length = 1000)
	private String url;

	@Column(name = "IMAGE_")
	private String image;

	@Column(name = "MODULE_")
	private String module;

	@Column(name = "ALIAS_")
	private String alias;

	@Column(name = "ADMIN_")
	private boolean admin;

	@Column(name = "COMMONABLE_")
	private boolean commonable;

	@Column(name = "VIRTUAL_")
	private boolean virtual;

	@Column(name = "EXTERNAL_")
	private boolean external;

	/** 菜单功能（来自模块定义，不保存） */
	@Transient
	private Collection<Function> functions;

	/** 附加URL（来自模块定义，不保存） */
	@Transient
	private String[] extUrls;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Long getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(Long ordernum) {
		this.ordernum = ordernum;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public boolean isAdmin() {
		return admin;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	public boolean isCommonable() {
		return commonable;
	}

	public void setCommonable(boolean commonable) {
		this.commonable = commonable;
	}

	public boolean isVirtual() {
		return virtual;
	}

	public void setVirtual(boolean virtual) {
		this.virtual = virtual;
	}

	public boolean isExternal() {
		return external;
	}

	public void setExternal(boolean external) {
		this.external = external;
	}

	public Collection<Function> getFunctions() {
		return functions;
	}

	public void setFunctions(Collection<Function> functions) {
		this.functions = functions;
	}

	public String[] getExtUrls() {
		return extUrls;
	}

	public void setExtUrls(String[] extUrls) {
		this.extUrls = extUrls;
	}

	/**
	 * 没有URL的菜单为目录节点
	 */
	@Override
	public boolean isDirectory() {
		// A URL that is null, empty or only whitespace, such as "  ", makes the node a directory;
		// "/a.do" makes it a leaf. trim() strips tabs and other control characters as well as
		// spaces.
		return url == null || url.trim().length() == 0;
	}

	/**
	 * Two items are equal when both ids are null or both ids are equal strings, whatever their
	 * titles, parents or flags. Because the check uses instanceof, an instance of a subclass can
	 * equal a plain MenuItem.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof MenuItem))
			return false;
		String otherId = ((MenuItem) obj).getId();
		return id == null ? otherId == null : id.equals(otherId);
	}

	/**
	 * Agrees with equals, so a null id hashes to 0. Items with null ids all compare equal and
	 * share one bucket. Changing an item's id after adding it to a HashSet leaves it filed under
	 * its old hash.
	 */
	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
