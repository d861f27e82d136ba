/*
 * Event announcing that the privileges of one or more users changed. The varargs user names are
 * stored and handed to the V3Event constructor. The message can only be set afterwards through
 * setMessage, since no constructor takes one.
 */
package net.drarara.v3.springsecurity;

import net.drarara.v3.core.context.V3Event;

import org.apache.commons.lang.StringUtils;

/**
 * 用户权限变更事件
 */
public class UserPrivilegesChangeEvent extends V3Event {

	private static final long	serialVersionUID	= 1L;

	private String[]			username			= null;
	private String				message				= null;

	public UserPrivilegesChangeEvent(String... username){
		super(username);
		this.username = username;
	}

	/**
	 * @return the username
	 */
	public String[] getUsername() {
		return this.username;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return this.message;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		// Names are joined with no separator, so "a" and "b" show as "ab" inside the braces.
		return new StringBuffer("用户{").append(StringUtils.join(this.username)).append("}权限发生变更事件。").toString();
	}

}
