/*
 * Adapts a persisted User to the core Operator interface by passing every call through to the
 * wrapped user. getOrganization returns the user's department. Administrator status depends only
 * on the username being exactly "admin", and no role is checked.
 */
package net.drarara.v3.security.entity;

import java.io.Serializable;

import net.drarara.v3.core.common.Operator;

/**
 * V3操作员实现
 * 
 */
public class OperatorImpl implements Operator, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * This field is never checked for null, so wrapping null makes every accessor throw
	 * NullPointerException.
	 */
	private User user = null;

	public OperatorImpl(User user) {
		this.user = user;
	}

	@Override
	public String getName() {
		return user.getName();
	}

	@Override
	public Serializable getOperatorId() {
		return user.getId();
	}

	@Override
	public String getPassword() {
		return user.getPassword();
	}
	
	@Override
	public Object getProxy() {
		return user;
	}
	@Override
	public String getUsername() {
		return user.getUsername();
	}

	@Override
	public boolean isAdministrator() {
		return "admin".equals(user.getUsername());
	}

	@Override
	public boolean isEnabled() {
		return user.getEnable();
	}

	@Override
	public String getStyle() {
		return user.getStyle();
	}

	@Override
	public void setStyle(String style) {
		user.setStyle(style);
	}

	@Override
	public String getOrganization() {
		return user.getDepartment();
	}
}
