/*
 * Stores one shortcut entry in SEC_SHORTCUT_MENU, linking a numeric user id to a menu's string id,
 * with an ordernum column. Both links are plain columns with no foreign-key mapping. Deleting a
 * user or a menu item therefore leaves these rows in place unless callers remove them.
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
 * 快捷菜单
 */
@Entity
@Table(name = "SEC_SHORTCUT_MENU")
public class ShortcutMenu implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEC_SHORTCUT_MENU_SEQ")
	@SequenceGenerator(name = "SEC_SHORTCUT_MENU_SEQ", sequenceName = "SEC_SHORTCUT_MENU_SEQ", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID_")
	private Long id;

	@Column(name = "USERID_")
	private Long userID;

	/**
	 * Holds the string id of a MenuItem, which is why its type differs from the numeric user id.
	 */
	@Column(name = "MENUID_")
	private String menuID;

	@Column(name = "ORDERNUM_")
	private Long ordernum;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getUserID() {
		return userID;
	}

	public void setUserID(Long userID) {
		this.userID = userID;
	}

	public String getMenuID() {
		return menuID;
	}

	public void setMenuID(String menuID) {
		this.menuID = menuID;
	}

	public Long getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(Long ordernum) {
		this.ordernum = ordernum;
	}
}
