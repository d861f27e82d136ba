/*
 * Persists a click count for a pairing of a numeric user id and a string menu id in SEC_MENU_HITS.
 * Ids come from a database sequence that starts at 1000, with one sequence call per insert. A new
 * object already holds a count of 1, so saving it unchanged records one click.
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
 * 菜单点击次数
 */
@Entity
@Table(name = "SEC_MENU_HITS")
public class MenuHits implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEC_MENU_HITS_SEQ")
	@SequenceGenerator(name = "SEC_MENU_HITS_SEQ", sequenceName = "SEC_MENU_HITS_SEQ", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID_")
	private Long id;

	@Column(name = "USERID_")
	private Long userID;

	@Column(name = "MENUID_")
	private String menuID;

	/**
	 * The count starts at 1 rather than null, so a freshly built record already stands for one
	 * click. Nothing here increments it: callers must read the value, add to it and set the new
	 * total.
	 */
	@Column(name = "HITS_")
	private Long hits = 1L;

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

	public Long getHits() {
		return hits;
	}

	public void setHits(Long hits) {
		this.hits = hits;
	}
}
