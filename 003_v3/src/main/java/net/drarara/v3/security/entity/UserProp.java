/*
 * Stores one named property value for a user in SEC_USER_PROP, as a name and value pair tied to a
 * numeric user id. The user link is a plain column rather than a mapped relation, so User does not
 * list these rows and loading a user does not load them. Values may be up to 4000 characters long.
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
 * 用户属性
 */
@Entity
@Table(name = "SEC_USER_PROP")
public class UserProp implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEC_USER_PROP_SEQ")
	@SequenceGenerator(name = "SEC_USER_PROP_SEQ", sequenceName = "SEC_USER_PROP_SEQ", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID_")
	private Long id;

	@Column(name = "USERID_")
	private Long userId;

	@Column(name = "NAME_")
	private String name;

	@Column(name = "VALUE_", length = 4000)
	private String value;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
