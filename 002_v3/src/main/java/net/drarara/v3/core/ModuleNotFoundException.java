/*
 * Unchecked V3Exception raised when a requested module cannot be found.
 */
package net.drarara.v3.core;

/**
 * 模块不存在。
 */
public class ModuleNotFoundException extends V3Exception {

	private static final long serialVersionUID = 1L;

	public ModuleNotFoundException(String message) {
		super(message);
	}
}
