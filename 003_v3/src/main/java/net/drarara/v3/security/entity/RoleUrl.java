/*
 * Stores one URL a role may reach in SEC_ROLE_URL, together with the menu and the function it
 * belongs to. As with the role menu rows, the role is a name string and the menu an id string, not
 * mapped relations. Each row is read and written on its own, so nothing cascades from Role or
 * MenuItem.
 */
package net.drarara.v3.security.entity;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * 角色可访问的URL
 */
@Entity
@Table(name = "SEC_ROLE_URL")
public class RoleUrl implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEC_ROLE_URL_SEQ")
	@SequenceGenerator(name = "SEC_ROLE_URL_SEQ", sequenceName = "SEC_ROLE_URL_SEQ", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID_")
	private Long id;

	@Column(name = "ROLE_")
	private String role;

	@Column(name = "MENUID_")
	private String menuId;

	/**
	 * Up to 1000 characters, the same width as the URL column of MenuItem.
	 */
	@Column(name = "URL_", length = 1000)
	private String url;

	/**
	 * Holds a single function id, unlike RoleMenuItem, which packs several ids into one
	 * comma-separated string.
	 */
	@Column(name = "FUNCTION_")
	private String function;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setFunction(String function) {
		this.function = function;
	}
}
