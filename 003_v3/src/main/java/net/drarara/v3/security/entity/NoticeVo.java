/*
 * Serializable holder for a notice as a page shows it. Unlike the stored notice, which keeps only
 * the id of a separate data record, content here is a String that carries the text itself. It sits
 * next to the title, the issuing organization and the creation time, and has no persistence
 * mapping or behavior beyond accessors.
 */
package net.drarara.v3.security.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 公告（页面显示用）
 */
public class NoticeVo implements Serializable {
	private static final long serialVersionUID = 1L;

	private Long id;

	private String title;

	private Long orgId;

	private String orgName;

	private Date createTime;

	private String content;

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

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
