/*
 * Declares role and user queries. It answers which roles a caller may operate on or grant, with
 * the caller given by role names or by a user id plus an isAdmin flag, and the roles returned
 * either as ids or as TitleObjects. It also looks up roles by id and users by id or by ORM
 * conditions, and counts the users that match those conditions.
 */
package net.drarara.v3.security.service;

import java.io.Serializable;
import java.util.Collection;

import net.drarara.v3.core.common.TitleObject;
import net.drarara.v3.core.context.module.dependent.PublicBean;
import net.drarara.v3.extend.orm.Condition;
import net.drarara.v3.security.entity.Role;
import net.drarara.v3.security.entity.User;

/**
 * 安全Service
 * 
 */
public interface SecurityService extends PublicBean {
	public Collection<Serializable> getCanOperatorRoleIds(String[] roleNames,boolean isAdmin);
	
	public Collection<TitleObject> getCanOperatorRoles(String[] roleNames,boolean isAdmin);

	public Collection<Serializable> getCanOperatorRoleIds(Serializable userId, boolean isAdmin);

	public Collection<TitleObject> getCanOperatorRoles(Serializable userId, boolean isAdmin);

	public Collection<Serializable> getCanGrantRoleIds(Serializable userId, boolean isAdmin);

	public Collection<TitleObject> getCanGrantRoles(Serializable userId, boolean isAdmin);
	
	public Collection<Role> getRoleByIds(Serializable... roleIds);

	public User findUserById(Serializable userId);

	public Collection<User> findUserByConditions(Condition... conditions);

	public int findUserCountByConditions(Condition... conditions);

}
