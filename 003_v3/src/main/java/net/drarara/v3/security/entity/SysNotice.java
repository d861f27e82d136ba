/*
 * Maps a system notice to SEC_SYS_NOTICE with its title, issuing organization, creator, creation
 * time and type. The body is not in this row: content holds the numeric id of a separate byte-data
 * record, so reading the text takes a second lookup. NoticeVo carries the text itself as a String.
 * Organization and creator are each stored both as an id and as a name, so the names read back are
 * the ones written with the notice.
 */
package net.drarara.v3.security.entity;

import java.io.Serializable;
import java.util.Date;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 系统公告（内容保存在ByteData中）
 */
@Entity
@Table(name = "SEC_SYS_NOTICE")
public class SysNotice implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEC_SYS_NOTICE_SEQ")
	@SequenceGenerator(name = "SEC_SYS_NOTICE_SEQ", sequenceName = "SEC_SYS_NOTICE_SEQ", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID_")
	private Long id;

	@Column(name = "TITLE_")
	private String title;

	/** 内容（ByteData的id） */
	@Column(name = "CONTENT_")
	private Long content;

	@Column(name = "ORGID_")
	private Long orgId;

	@Column(name = "ORGNAME_")
	private String orgName;

	@Column(name = "CREATORID_")
	private Long creatorId;

	@Column(name = "CREATOR_")
	private String creator;

	/**
	 * TIMESTAMP keeps the time of day as well as the date, so notices created on the same day
	 * still sort apart.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATETIME_")
	private Date createTime;

	/**
	 * An Integer wrapper, so a notice whose type was never set stores NULL rather than 0.
	 */
	@Column(name = "TYPE_")
	private Integer type;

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

	public Long getContent() {
		return content;
	}

	public void setContent(Long content) {
		this.content = content;
	}

	public Long getOrgId() {
		return orgId;
	}

	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public void setCreatorId(Long creatorId) {
		this.creatorId = creatorId;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
