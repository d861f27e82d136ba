/*
 * Maps an operator account to SEC_USER. It holds login, personal and audit columns plus ten
 * generic spare string columns, and links many-to-many to roles and groups. Role membership and
 * role grants share their join tables with Role, while group membership and group grants use
 * SEC_USER_GROUP and SEC_USER_GRANT_GROUP. A fixed, ordered map of sex codes to labels is built
 * once when the class loads. Relation sets start empty, ids come from a sequence starting at 1000,
 * and the username column is unique.
 */
package net.drarara.v3.security.entity;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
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
 * 操作员（用户）
 */
@Entity
@Table(name = "SEC_USER")
public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEC_USER_SEQ")
	@SequenceGenerator(name = "SEC_USER_SEQ", sequenceName = "SEC_USER_SEQ", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID_")
	private Long id;

	/**
	 * Unique column, so saving a second account with an existing username fails at the database on
	 * insert or update.
	 */
	@Column(name = "USERNAME_", unique = true)
	private String username;

	@Column(name = "PASSWORD_")
	private String password;

	@Column(name = "NAME_")
	private String name;

	/**
	 * The column accepts any string. SEX_CODE lists the two codes "1" and "2" with their labels.
	 */
	@Column(name = "SEX_")
	private String sex;

	@Column(name = "MOBILE_")
	private String mobile;

	@Column(name = "EMAIL_")
	private String email;

	@Column(name = "CREDENTIALS_")
	private String credentials;

	@Column(name = "DEPARTMENT_")
	private String department;

	/**
	 * A Boolean wrapper, so null, true and false are three separate states. Callers that unbox it
	 * must handle null first, or they get a NullPointerException.
	 */
	@Column(name = "ENABLE_")
	private Boolean enable;

	/**
	 * A plain string column, separate from the roles and grantRoles relations. Writing one does
	 * not change the other.
	 */
	@Column(name = "SYSROLES_")
	private String sysroles;

	@Column(name = "ORDERNUM_")
	private Long ordernum;

	@Column(name = "DESCRIPTION_")
	private String description;

	@Column(name = "STYLE_")
	private String style;

	/**
	 * The spare string columns FIELD01_ to FIELD10_ are each read and written only through their
	 * own accessor pair. No type or meaning is enforced here.
	 */
	@Column(name = "FIELD01_")
	private String field01;

	@Column(name = "FIELD02_")
	private String field02;

	@Column(name = "FIELD03_")
	private String field03;

	@Column(name = "FIELD04_")
	private String field04;

	@Column(name = "FIELD05_")
	private String field05;

	@Column(name = "FIELD06_")
	private String field06;

	@Column(name = "FIELD07_")
	private String field07;

	@Column(name = "FIELD08_")
	private String field08;

	@Column(name = "FIELD09_")
	private String field09;

	@Column(name = "FIELD10_")
	private String field10;

	@Column(name = "CREATOR_")
	private String creator;

	@Column(name = "MODIFIER_")
	private String modifier;

	/**
	 * Both stamps are stored as Long rather than Date, so their unit and starting point are
	 * whatever the code writing them uses.
	 */
	@Column(name = "CREATESTAMP_")
	private Long createStamp;

	@Column(name = "MODIFYSTAMP_")
	private Long modifyStamp;

	/**
	 * Uses the same join table and columns as Role.users, seen from the other side. Neither
	 * mapping uses mappedBy, so each writes join rows for its own collection.
	 */
	@ManyToMany
	@JoinTable(name = "SEC_USER_ROLE", joinColumns = @JoinColumn(name = "USERID_"), inverseJoinColumns = @JoinColumn(name = "ROLEID_"))
	private Set<Role> roles = new HashSet<Role>();

	@ManyToMany
	@JoinTable(name = "SEC_USER_GROUP", joinColumns = @JoinColumn(name = "USERID_"), inverseJoinColumns = @JoinColumn(name = "GROUPID_"))
	private Set<Group> groups = new HashSet<Group>();

	/**
	 * Grant links are kept apart from membership in SEC_USER_GRANT_ROLE, the table Role.grantUsers
	 * also maps.
	 */
	@ManyToMany
	@JoinTable(name = "SEC_USER_GRANT_ROLE", joinColumns = @JoinColumn(name = "USERID_"), inverseJoinColumns = @JoinColumn(name = "ROLEID_"))
	private Set<Role> grantRoles = new HashSet<Role>();

	/**
	 * Group grants go to SEC_USER_GRANT_GROUP, separate from the membership table SEC_USER_GROUP
	 * used by groups.
	 */
	@ManyToMany
	@JoinTable(name = "SEC_USER_GRANT_GROUP", joinColumns = @JoinColumn(name = "USERID_"), inverseJoinColumns = @JoinColumn(name = "GROUPID_"))
	private Set<Group> grantGroups = new HashSet<Group>();

	/**
	 * 性别代码及名称（有序）
	 */
	public static final Map<String, String> SEX_CODE;
	static {
		// A LinkedHashMap keeps insertion order, so iterating yields code "1" before "2", for
		// example when building a choice list.
		Map<String, String> sex = new LinkedHashMap<String, String>();
		sex.put("1", "男");
		sex.put("2", "女");
		// The unmodifiable wrapper makes put or remove on SEX_CODE throw
		// UnsupportedOperationException. Only this block ever holds the mutable map.
		SEX_CODE = Collections.unmodifiableMap(sex);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCredentials() {
		return credentials;
	}

	public void setCredentials(String credentials) {
		this.credentials = credentials;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public Boolean getEnable() {
		return enable;
	}

	public void setEnable(Boolean enable) {
		this.enable = enable;
	}

	public String getSysroles() {
		return sysroles;
	}

	public void setSysroles(String sysroles) {
		this.sysroles = sysroles;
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

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getField01() {
		return field01;
	}

	public void setField01(String field01) {
		this.field01 = field01;
	}

	public String getField02() {
		return field02;
	}

	public void setField02(String field02) {
		this.field02 = field02;
	}

	public String getField03() {
		return field03;
	}

	public void setField03(String field03) {
		this.field03 = field03;
	}

	public String getField04() {
		return field04;
	}

	public void setField04(String field04) {
		this.field04 = field04;
	}

	public String getField05() {
		return field05;
	}

	public void setField05(String field05) {
		this.field05 = field05;
	}

	public String getField06() {
		return field06;
	}

	public void setField06(String field06) {
		this.field06 = field06;
	}

	public String getField07() {
		return field07;
	}

	public void setField07(String field07) {
		this.field07 = field07;
	}

	public String getField08() {
		return field08;
	}

	public void setField08(String field08) {
		this.field08 = field08;
	}

	public String getField09() {
		return field09;
	}

	public void setField09(String field09) {
		this.field09 = field09;
	}

	public String getField10() {
		return field10;
	}

	public void setField10(String field10) {
		this.field10 = field10;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setModifier(String modifier) {
		this.modifier = modifier;
	}

	public Long getCreateStamp() {
		return createStamp;
	}

	public void setCreateStamp(Long createStamp) {
		this.createStamp = createStamp;
	}

	public void setModifyStamp(Long modifyStamp) {
		this.modifyStamp = modifyStamp;
	}

	public Set<Role> getRoles() {
		return roles;
	}

	/**
	 * Replaces the whole set. A null argument makes getRoles return null instead of the initial
	 * empty set.
	 */
	public void setRoles(Set<Role> roles) {
		this.roles = roles;
	}

	public Set<Group> getGroups() {
		return groups;
	}

	public void setGroups(Set<Group> groups) {
		this.groups = groups;
	}

	public Set<Role> getGrantRoles() {
		return grantRoles;
	}

	public void setGrantRoles(Set<Role> grantRoles) {
		this.grantRoles = grantRoles;
	}

	public Set<Group> getGrantGroups() {
		return grantGroups;
	}

	public void setGrantGroups(Set<Group> grantGroups) {
		this.grantGroups = grantGroups;
	}
}
