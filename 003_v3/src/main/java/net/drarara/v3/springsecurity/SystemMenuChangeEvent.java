/*
 * Event announcing that the system menu as a whole changed, optionally carrying a message.
 */
package net.drarara.v3.springsecurity;

import net.drarara.v3.core.context.V3Event;

/**
 * 系统菜单变更事件
 */
public class SystemMenuChangeEvent extends V3Event {

	private static final long	serialVersionUID	= 1L;
	private String				message				= null;

	public SystemMenuChangeEvent(){
		// No menu or user is the subject here, so the parent constructor receives an empty string.
		super("");
	}

	public SystemMenuChangeEvent(String message){
		this();
		this.message = message;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return new StringBuffer("系统菜单发生变更事件。").toString();
	}

}
