/*
 * Serializable identity of a module, made of its id and its title.
 */
package net.drarara.v3.core.adapter;

import java.io.Serializable;

/**
 * 模块信息，每个模块的Spring XML中声明一个。
 */
public class ModuleInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String moduleId;
	private String title;

	public String getModuleId() {
		return moduleId;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		// Gives for example "iam(Identity)"; a null field prints as "null".
		return moduleId + "(" + title + ")";
	}
}
