/*
 * Unchecked exception, carrying only a message, for a menu item that cannot be found.
 */
package net.drarara.v3.security;

/**
 * 菜单不存在异常
 *
 */
public class IMenuItemNotFoundException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public IMenuItemNotFoundException(String msg) {
		super(msg);
	}
}
