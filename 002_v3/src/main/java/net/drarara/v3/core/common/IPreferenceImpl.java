/*
 * Bean that holds a preference definition together with its current value, configured through
 * setters.
 */
package net.drarara.v3.core.common;

import java.io.Serializable;

/**
 * 首选项定义，在模块的Spring XML中声明；默认值在注册时由PreferenceUtils按类型转换。
 */
public class IPreferenceImpl implements IPreference, Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private String title;
	private String description;
	/**
	 * Defaults to "String", the type that PreferenceUtils returns unconverted.
	 */
	private String type = "String";
	private Serializable defaultValue;
	private Serializable value;
	/**
	 * Defaults to true, so a preference can be changed unless configured otherwise.
	 */
	private boolean modifiable = true;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Serializable getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(Serializable defaultValue) {
		// Stored exactly as given; this class does no conversion of its own.
		this.defaultValue = defaultValue;
	}

	public Serializable getValue() {
		return value;
	}

	public void setValue(Serializable value) {
		// Accepts any Serializable without checking it against type or modifiable.
		this.value = value;
	}

	public boolean isModifiable() {
		return modifiable;
	}

	public void setModifiable(boolean modifiable) {
		this.modifiable = modifiable;
	}
}
