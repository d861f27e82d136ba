/*
 * JPA entity for a user group in SEC_GROUP with four many-to-many links, each through its own join
 * table keyed by GROUPID_. The links are member users, roles the group holds, users in the grant
 * table, and roles in the grant table. All four sets start empty, and each association is owned
 * from this side because none uses mappedBy.
 */
package net.drarara.v3.security.entity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * 用户组
 */
@Entity
@Table(name = "SEC_GROUP")
public class Group implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * IDs come from SEC_GROUP_SEQ starting at 1000, one value fetched per insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEC_GROUP_SEQ")
	@SequenceGenerator(name = "SEC_GROUP_SEQ", sequenceName = "SEC_GROUP_SEQ", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID_")
	private Long id;

	@Column(name = "TITLE_")
	private String title;

	@Column(name = "DESCRIPTION_")
	private String description;

	/**
	 * Members through SEC_USER_GROUP; membership in the HashSet depends on User's equals and
	 * hashCode.
	 */
	@ManyToMany
	@JoinTable(name = "SEC_USER_GROUP", joinColumns = @JoinColumn(name = "GROUPID_"), inverseJoinColumns = @JoinColumn(name = "USERID_"))
	private Set<User> users = new HashSet<User>();

	@ManyToMany
	@JoinTable(name = "SEC_GROUP_ROLE", joinColumns = @JoinColumn(name = "GROUPID_"), inverseJoinColumns = @JoinColumn(name = "ROLEID_"))
	private Set<Role> roles = new HashSet<Role>();

	/**
	 * Rows in SEC_USER_GRANT_GROUP are independent of SEC_USER_GROUP, so a user can be in one of
	 * these sets and not the other.
	 */
	@ManyToMany
	@JoinTable(name = "SEC_USER_GRANT_GROUP", joinColumns = @JoinColumn(name = "GROUPID_"), inverseJoinColumns = @JoinColumn(name = "USERID_"))
	private Set<User> grantUsers = new HashSet<User>();

	@ManyToMany
	@JoinTable(name = "SEC_GROUP_GRANT_ROLE", joinColumns = @JoinColumn(name = "GROUPID_"), inverseJoinColumns = @JoinColumn(name = "ROLEID_"))
	private Set<Role> grantRoles = new HashSet<Role>();

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Set<User> getUsers() {
		return users;
	}

	/**
	 * Replaces the whole set; passing null leaves the field null rather than empty.
	 */
	public void setUsers(Set<User> users) {
		this.users = users;
	}

	public Set<Role> getRoles() {
		return roles;
	}

	public void setRoles(Set<Role> roles) {
		this.roles = roles;
	}

	public Set<User> getGrantUsers() {
		return grantUsers;
	}

	public void setGrantUsers(Set<User> grantUsers) {
		this.grantUsers = grantUsers;
	}

	public Set<Role> getGrantRoles() {
		return grantRoles;
	}

	public void setGrantRoles(Set<Role> grantRoles) {
		this.grantRoles = grantRoles;
	}
}
