/*
 * Describes one WebService operation parameter by its name, the local name of its XML type and its
 * direction, all as plain strings.
 */
package net.drarara.v3.iam.utils.webservice;

/**
 * WebService方法参数描述：名称、数据类型及方式（IN/OUT/INOUT）
 */
public class WSParameter {

	/** 参数名称 */
	private String name;

	/** 参数类型（XML类型的本地名称） */
	private String dataType;

	/** 参数方式：IN、OUT、INOUT */
	private String mode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getMode() {
		// Meant to be IN, OUT or INOUT, but any string is accepted.
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}
}
