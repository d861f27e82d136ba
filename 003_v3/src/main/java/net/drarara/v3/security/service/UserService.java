package net.drarara.v3.security.service;

import java.io.Serializable;
import java.util.Collection;

import net.drarara.v3.core.context.module.dependent.PublicBean;
import net.drarara.v3.extend.orm.Condition;
import net.drarara.v3.extend.orm.Pagination;
import net.drarara.v3.security.entity.Role;
import net.drarara.v3.security.entity.User;

/**
 * 描述: 用户服务<br>
 * 
 * 
 */
public interface UserService extends PublicBean {
	/**
	 * 根据用户id查询用户
	 * @param userId
	 * @return
	 */
	public User findUserById(Serializable userId);
	/**
	 * Looks up by username, separate from the id lookup above.
	 */
	public User findUserByUsername(String username);
	/**
	 * 添加用户
	 * @param user
	 * @param roleIds
	 */
	public User addUserContactRole(User user, String... roleIds);
	
	/**
	 * 修改用户
	 * @param user
	 */
	public void updateUser(User user);
	
	/**
	 * Like addUserContactRole, but links the user to groups and returns the user.
	 */
	public User addUserContactGroup(User user, Serializable... groupIds);
	
	/**
	 * 修改用户的角色
	 * @param userId
	 * @param roleIds
	 * @param excRoleIds
	 */
	public void updateUserRole(Serializable userId, Serializable[] roleIds, Serializable... excRoleIds);
	
	/**
	 * 修改用户的用户组
	 * @param userId
	 * @param groupIds
	 * @param excGroupIds
	 */
	public void updateUserGroup(Serializable userId, Serializable[] groupIds, Serializable... excGroupIds);
	
	/**
	 * 授权时修改用户的角色
	 * @param userId
	 * @param roleIds
	 * @param excRoleIds
	 */
	public void updateGrantUserRole(Serializable userId, Serializable[] roleIds, Serializable... excRoleIds);
	
	/**
	 * 授权时修改用户的用户组
	 * @param userId
	 * @param groupIds
	 * @param excGroupIds
	 */
	public void updateGrantUserGroup(Serializable userId, Serializable[] groupIds, Serializable... excGroupIds);
	
	/**
	 * 启用用户，成功后返回true
	 * @param userId
	 * @return
	 */
	public boolean execEnabledUser(Serializable userId);
	
	/**
	 * 禁用用户，成功后返回true
	 * @param userId
	 * @return
	 */
	public boolean execDisabledUser(Serializable userId);
	
	/**
	 * 根据自定义条件查询用户列表
	 * @param conditions
	 * @return
	 */
	public Collection<User> findUserByConditions(Condition... conditions);
	
	/**
	 * 根据自定义条件查询用户数量
	 * @param conditions
	 * @return
	 */
	public int findUserCountByConditions(Condition... conditions);
	/**
	 * 根据用户id将用户密码初始化为默认密码
	 * @param userId
	 */
	public boolean updateToDefaultPassword(Serializable userId);
	
	/**
	 * 得到默认密码
	 * @return
	 */
	public String getDefaultPassword();
	/**
	 * 根据条件分页
	 * @param start
	 * @param limit
	 * @param conditions
	 * @return
	 */
	public Pagination<User> findAll(int start, int limit, Condition... conditions);
	/**
	 * 指定数据仅验证有权限的角色
	 * @param userId
	 */
	public Collection<Role> searchAllGrantUserRoles(Serializable userId); 
	
	/**
	 * 修改用户的信息的方法
	 * @param user
	 * @param roleIds
	 * @param excRoleIds
	 */
	public void updateUserAndRoles(final User user, Serializable[] roleIds, Serializable... excRoleIds);
	/**
	 * Changes a user's password given the current one, and the boolean gives the outcome.
	 */
	boolean modifyPassword(Serializable id, String oldPassword, String newPassword);
	/**
	 * 判断用户在数据库中的密码和原始密码是否匹配
	 * @param username 用户名
	 * @param rawPassword 原始密码
	 * @return
	 */
	public boolean verifyPassword(String username, String rawPassword);
	/**
	 * 根据角色获得用户
	 * @param name
	 * @return
	 */
	Collection<User> searchUsersByRoleName(String name);
}
