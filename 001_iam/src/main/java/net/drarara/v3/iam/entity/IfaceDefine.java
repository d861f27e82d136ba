/*
 * JPA entity mapped to table SEC_IFACE_DEFINE that stores one interface definition. It holds a
 * title and alias, two type codes, the definition body as JSON text in a large-object column, and
 * a description. It also records the names of the creator and last modifier, each with a
 * timestamp. Every field is a plain property with a getter and setter, and no validation happens
 * here.
 */
package net.drarara.v3.iam.entity;

import java.io.Serializable;
import java.util.Date;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 接口定义
 */
@Entity
@Table(name = "SEC_IFACE_DEFINE")
public class IfaceDefine implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The key comes from database sequence SEC_IFACE_DEFINE_SEQ. Because allocationSize is 1, each
	 * insert takes the next sequence value and no range is cached. When the sequence is created
	 * from this mapping it starts at 1000.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEC_IFACE_DEFINE_SEQ")
	@SequenceGenerator(name = "SEC_IFACE_DEFINE_SEQ", sequenceName = "SEC_IFACE_DEFINE_SEQ", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID_")
	private Long id;

	@Column(name = "TITLE_")
	private String title;

	@Column(name = "ALIAS_")
	private String alias;

	@Column(name = "TYPE_")
	private String type;

	@Column(name = "IFACETYPE_")
	private String ifaceType;

	/** 接口定义（JSON） */
	@Lob
	@Column(name = "DEFINE_")
	private String define;

	/**
	 * Length 1000 is the column size used when the schema is generated from this mapping.
	 */
	@Column(name = "DESCRIPTION_", length = 1000)
	private String description;

	@Column(name = "CREATER_")
	private String creater;

	@Column(name = "MENDER_")
	private String mender;

	/**
	 * Stored as a full timestamp, with both date and time, not as a date only.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CREATEDATE_")
	private Date createDate;

	/**
	 * Also a full timestamp, kept apart from createDate so the first save and later edits can be
	 * told apart.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "MODIFYDATE_")
	private Date modifyDate;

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

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIfaceType() {
		return ifaceType;
	}

	public void setIfaceType(String ifaceType) {
		this.ifaceType = ifaceType;
	}

	public String getDefine() {
		return define;
	}

	/**
	 * Takes the JSON text as given; nothing here parses it or checks that it is well formed.
	 */
	public void setDefine(String define) {
		this.define = define;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCreater() {
		return creater;
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}

	public String getMender() {
		return mender;
	}

	public void setMender(String mender) {
		this.mender = mender;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
	}
}
