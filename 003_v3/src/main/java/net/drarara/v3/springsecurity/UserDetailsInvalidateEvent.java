/*
 * Event asking that cached data of one or more users be cleared, for users reset or disabled. The
 * varargs array of user names is stored and also handed to the V3Event constructor; the second
 * constructor adds an optional message placed before the names.
 */
package net.drarara.v3.springsecurity;

import net.drarara.v3.core.context.V3Event;

import org.apache.commons.lang.StringUtils;

/**
 * 清空当前用户缓存数据事件
 */
public class UserDetailsInvalidateEvent extends V3Event {

	private static final long	serialVersionUID	= 1L;

	private String[]			username			= null;
	private String				message				= null;

	public UserDetailsInvalidateEvent(String... username){
		super(username);
		this.username = username;
	}

	public UserDetailsInvalidateEvent(String message, String... username){
		this(username);
		this.message = message;
	}

	/**
	 * @return the username
	 */
	public String[] getUserName() {
		// Returns the stored array itself, so changes by the caller are seen by the event.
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
		// StringUtils.join uses no separator, so names "a" and "b" appear as "ab" inside the
		// braces.
		return new StringBuffer("用户{").append(StringUtils.join(username)).append("}被重置或禁用事件。")
				.toString();
	}

}
