/*
 * Event announcing that the basic information of one user changed. The user name is stored and
 * also handed to the V3Event constructor; the two-argument constructor adds an optional message,
 * which toString does not show.
 */
package net.drarara.v3.springsecurity;

import net.drarara.v3.core.context.V3Event;

/**
 * 用户基本信息发送变更事件
 */
public class UserInformationChangeEvent extends V3Event {

	private static final long	serialVersionUID	= 1L;

	private String				username			= null;
	private String				message				= null;

	public UserInformationChangeEvent(String username){
		super(username);
		this.username = username;
	}

	/**
	 * The message comes after the user name here, the reverse of the varargs invalidate event.
	 */
	public UserInformationChangeEvent(String username, String message){
		this(username);
		this.message = message;
	}

	/**
	 * @return the username
	 */
	public String getUserName() {
		return this.username;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return this.message;
	}

	@Override
	public String toString() {
		return new StringBuffer("用户{").append(this.username).append("}基本信息发送变更事件。").toString();
	}
}
