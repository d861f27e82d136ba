/*
 * Event announcing that the privileges of one menu item changed. It keeps the menu id, which is
 * also handed to the V3Event constructor, and an optional message set by the two-argument
 * constructor.
 */
package net.drarara.v3.springsecurity;

import net.drarara.v3.core.context.V3Event;

/**
 * 菜单项权限变更事件
 */
public class MenuItemPrivilegesUpdateEvent extends V3Event {

	private static final long	serialVersionUID	= 1L;

	private String	 menuId	 = null;
	private String	 message = null;

	public MenuItemPrivilegesUpdateEvent(String menuId){
		super(menuId);
		this.menuId = menuId;
	}

	public MenuItemPrivilegesUpdateEvent(String menuId,String message){
		this(menuId);
		this.message = message;
	}

	/**
	 * @return the menuId
	 */
	public String getMenuItem() {
		return menuId;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		// Builds a fixed sentence with the menu id placed inside braces.
		return new StringBuffer("菜单{").append(this.menuId).append("}权限发生变更事件。").toString();
	}

}
