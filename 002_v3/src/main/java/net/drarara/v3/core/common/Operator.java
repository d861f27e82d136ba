/*
 * Contract for the logged-in user as the framework sees it. It wraps an underlying user object
 * that getProxy returns.
 */
package net.drarara.v3.core.common;

import java.io.Serializable;

/**
 * 操作员（当前登录用户）。
 */
public interface Operator {

	String getName();

	Serializable getOperatorId();

	String getPassword();

	/** 被包装的用户对象 */
	Object getProxy();

	String getUsername();

	boolean isAdministrator();

	boolean isEnabled();

	String getStyle();

	void setStyle(String style);

	/** 所属组织（部门ID） */
	String getOrganization();
}
