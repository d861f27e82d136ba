/*
 * Defines one extension field of the user model in SEC_USER_MODEL_EXT_FIELD. Besides a sequence id
 * starting at 1000, it holds only an ordernum and a field type string. The mapping has no name or
 * label column, and no link to the User columns it might describe.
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
 * 用户扩展字段定义
 */
@Entity
@Table(name = "SEC_USER_MODEL_EXT_FIELD")
public class UserModelExtField implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEC_USER_MODEL_EXT_FIELD_SEQ")
	@SequenceGenerator(name = "SEC_USER_MODEL_EXT_FIELD_SEQ", sequenceName = "SEC_USER_MODEL_EXT_FIELD_SEQ", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID_")
	private Long id;

	@Column(name = "ORDERNUM_")
	private Long ordernum;

	/**
	 * A free-form string: no list of allowed types is checked here.
	 */
	@Column(name = "FIELDTYPE_")
	private String fieldType;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(Long ordernum) {
		this.ordernum = ordernum;
	}

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}
}
