/*
 * Returns a user's roles, as strings, for a given user id.
 */
package net.drarara.v3.security.service;

import java.io.Serializable;
import java.util.Collection;

/**
 * 描述: 返回用户角色列表服务<br>
 * 
 * 
 */
public interface UserRoleService {
	public Collection<String> getUserRoles(Serializable userId);
}
