/*
 * Maps a named role to SEC_ROLE and links it many-to-many to users and groups through four join
 * tables, two for membership and two for grants. Every relation here uses the role id as its join
 * column, and User maps both user tables from its side. Neither side uses mappedBy, so JPA treats
 * each mapping as an owner that writes join rows for its own collection. The sets start empty
 * rather than null.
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
import net.drarara.v3.core.common.TitleObject;

/**
 * 角色
 */
@Entity
@Table(name = "SEC_ROLE")
public class Role implements TitleObject, Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEC_ROLE_SEQ")
	@SequenceGenerator(name = "SEC_ROLE_SEQ", sequenceName = "SEC_ROLE_SEQ", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID_")
	private Long id;

	/**
	 * Unique at the column level, so inserting or renaming a role to a name that already exists
	 * fails at the database.
	 */
	@Column(name = "NAME_", unique = true)
	private String name;

	@Column(name = "TITLE_")
	private String title;

	@Column(name = "DESCRIPTION_")
	private String description;

	/**
	 * Users who are members of the role, stored in SEC_USER_ROLE as ROLEID_ to USERID_ pairs.
	 * User.roles maps the same table in reverse.
	 */
	@ManyToMany
	@JoinTable(name = "SEC_USER_ROLE", joinColumns = @JoinColumn(name = "ROLEID_"), inverseJoinColumns = @JoinColumn(name = "USERID_"))
	private Set<User> users = new HashSet<User>();

	@ManyToMany
	@JoinTable(name = "SEC_GROUP_ROLE", joinColumns = @JoinColumn(name = "ROLEID_"), inverseJoinColumns = @JoinColumn(name = "GROUPID_"))
	private Set<Group> groups = new HashSet<Group>();

	/**
	 * Grant links are kept apart from membership in their own table, SEC_USER_GRANT_ROLE.
	 * User.grantRoles maps the same table from the user side.
	 */
	@ManyToMany
	@JoinTable(name = "SEC_USER_GRANT_ROLE", joinColumns = @JoinColumn(name = "ROLEID_"), inverseJoinColumns = @JoinColumn(name = "USERID_"))
	private Set<User> grantUsers = new HashSet<User>();

	/**
	 * Groups linked through SEC_GROUP_GRANT_ROLE, a table separate from the group membership links
	 * held in groups.
	 */
	@ManyToMany
	@JoinTable(name = "SEC_GROUP_GRANT_ROLE", joinColumns = @JoinColumn(name = "ROLEID_"), inverseJoinColumns = @JoinColumn(name = "GROUPID_"))
	private Set<Group> grantGroups = new HashSet<Group>();

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
	 * Replaces the whole set. Passing null makes later getUsers calls return null instead of the
	 * initial empty set.
	 */
	public void setUsers(Set<User> users) {
		this.users = users;
	}

	public Set<Group> getGroups() {
		return groups;
	}

	public void setGroups(Set<Group> groups) {
		this.groups = groups;
	}

	public Set<User> getGrantUsers() {
		return grantUsers;
	}

	public void setGrantUsers(Set<User> grantUsers) {
		this.grantUsers = grantUsers;
	}

	public Set<Group> getGrantGroups() {
		return grantGroups;
	}

	public void setGrantGroups(Set<Group> grantGroups) {
		this.grantGroups = grantGroups;
	}
}
