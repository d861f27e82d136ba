/*
 * Contract for a module preference: its definition, type name, whether it may be changed, its
 * default value and its current value.
 */
package net.drarara.v3.core.common;

import java.io.Serializable;

/**
 * 模块首选项定义及其当前值。
 */
public interface IPreference {

	String getKey();

	String getTitle();

	String getDescription();

	/** 类型：String、Integer、Long、Boolean、Double */
	String getType();

	boolean isModifiable();

	Serializable getDefaultValue();

	Serializable getValue();

	void setValue(Serializable value);
}
