/*
 * JPA entity for an operator login credential in SEC_CREDIT, keyed by a string ID of up to 100
 * characters, with a remaining-use count and an optional expiry time.
 */
package net.drarara.v3.security.entity;

import java.io.Serializable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 操作员登录凭证
 */
@Entity
@Table(name = "SEC_CREDIT")
public class Credit implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID_", length = 100)
	private String id;

	@Column(name = "USERID_")
	private Long userId;

	/**
	 * Primitive, so a new credential starts at 0 and counts as invalid until a positive count is
	 * set.
	 */
	@Column(name = "COUNT_")
	private int count;

	/** 有效期（毫秒时间戳） */
	@Column(name = "INDATE_")
	private Long indate;

	@Column(name = "CREATEDATE_")
	private Long createDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public Long getIndate() {
		return indate;
	}

	public void setIndate(Long indate) {
		this.indate = indate;
	}

	public Long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Long createDate) {
		this.createDate = createDate;
	}

	/**
	 * 凭证是否失效（次数用完或已过期）
	 */
	public boolean isInvalid() {
		// Invalid when the count is zero or negative, or when an expiry is set and already past; a
		// null indate never expires. E.g. a count of 1 with indate one second ago is invalid.
		return count <= 0 || (indate != null && indate.longValue() < System.currentTimeMillis());
	}
}
