/*
 * Records which functions of one menu a role may use, as one row in SEC_ROLE_MENU_ITEM. The role
 * is referenced by its name string, not by the Role entity's numeric id. The function ids are
 * packed into one comma-separated string of up to 4000 characters, so ids a, b and c are stored as
 * "a,b,c".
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
 * 角色菜单（角色名称、菜单id、功能id列表）
 */
@Entity
@Table(name = "SEC_ROLE_MENU_ITEM")
public class RoleMenuItem implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEC_ROLE_MENU_ITEM_SEQ")
	@SequenceGenerator(name = "SEC_ROLE_MENU_ITEM_SEQ", sequenceName = "SEC_ROLE_MENU_ITEM_SEQ", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID_")
	private Long id;

	/**
	 * Matches Role.name by value only, with no relation mapped. Renaming a role therefore leaves
	 * these rows pointing at the old name.
	 */
	@Column(name = "ROLE_")
	private String role;

	@Column(name = "MENUID_")
	private String menuId;

	/** 功能id，逗号分隔 */
	@Column(name = "FUNCTIONS_", length = 4000)
	private String functions;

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

	public String getFunctions() {
		return functions;
	}

	public void setFunctions(String functions) {
		this.functions = functions;
	}
}
