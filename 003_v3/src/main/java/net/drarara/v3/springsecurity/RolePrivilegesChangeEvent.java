/*
 * Event announcing that the privileges of one role changed. It keeps the role name, which is also
 * handed to the V3Event constructor, and an optional message set only by the two-argument
 * constructor.
 */
package net.drarara.v3.springsecurity;

import net.drarara.v3.core.context.V3Event;

/**
 * 角色权限变更事件
 */
public class RolePrivilegesChangeEvent extends V3Event {

	private static final long	serialVersionUID	= 1L;

	private String	 rolename = null;

	private String	 message  = null;

	public RolePrivilegesChangeEvent(String rolename){
		super(rolename);
		this.rolename = rolename;
	}

	public RolePrivilegesChangeEvent(String rolename,String message){
		this(rolename);
		this.message = message;
	}

	/**
	 * @return the rolename
	 */
	public String getRoleName() {
		return rolename;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		// Renders a fixed sentence with the role name inside braces; message is not included.
		return new StringBuffer("角色{").append(this.rolename).append("}权限发生变更事件。").toString();
	}
}
