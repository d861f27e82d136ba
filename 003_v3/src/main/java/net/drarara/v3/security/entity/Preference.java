/*
 * Stores one saved parameter for a module in SEC_PREFERENCE as a triple of strings: module, key
 * and value. A numeric id comes from a sequence that starts at 1000. The mapping declares no
 * unique constraint on module and key together, so callers decide whether a pair may appear more
 * than once.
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
 * 模块参数的保存值
 */
@Entity
@Table(name = "SEC_PREFERENCE")
public class Preference implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SEC_PREFERENCE_SEQ")
	@SequenceGenerator(name = "SEC_PREFERENCE_SEQ", sequenceName = "SEC_PREFERENCE_SEQ", initialValue = 1000, allocationSize = 1)
	@Column(name = "ID_")
	private Long id;

	@Column(name = "MODULE_")
	private String module;

	@Column(name = "KEY_")
	private String key;

	/**
	 * The column is declared 4000 characters wide, which is four times the width used for URLs
	 * elsewhere in these entities.
	 */
	@Column(name = "VALUE_", length = 4000)
	private String value;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
