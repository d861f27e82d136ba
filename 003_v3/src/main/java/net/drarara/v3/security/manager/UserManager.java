package net.drarara.v3.security.manager;

import java.io.Serializable;
import java.util.Collection;

import net.drarara.v3.extend.manager.BaseManager;
import net.drarara.v3.security.entity.Group;
import net.drarara.v3.security.entity.Role;
import net.drarara.v3.security.entity.User;
import net.drarara.v3.security.entity.UserProp;

/**
 * Role queries differ in scope and key. searchUserRoles takes a user name, and searchAllUserRoles
 * merges direct and group roles by user id. searchGrantUserRoleByGroups returns role ids, while
 * searchAllGrantUserRoles and getGrantUserRoles return Role objects. updateUserRolesByName takes
 * role names in Serializable arrays, where updateUserRoles takes ids. Password checks also split:
 * verifyPassword takes a User, updateUserPassword an id plus the old password.
 */
public interface UserManager extends BaseManager<User> {

	/**
	 * 添加用户 a.用户名不能重复 b.不提交给认证服务器
	 * 
	 * @param user
	 */
	public User addUser(User user, UserProp... props) ;

	/**
	 * 修改用户 同时修改认证服务器的用户信息
	 * 
	 * @param user
	 */
	public void updateUser(User user, UserProp... props) ;

	/**
	 * 根据用户ID删除用户
	 * @param userIDS 用户ID数组
	 */
	public int deleteUserByIds(Serializable... userIDS) ;

	/**
	 * 查询所有用户角色（包括用户所属用户组的角色）
	 * @param userId 用户ID
	 * @return 用户角色集合
	 */
	public Collection<String> searchAllUserRoles(Serializable userId);

	/**
	 * 更新用户的角色列表
	 * 
	 * @param userId
	 *            用户ID
	 * @param roleIds
	 */
	public int updateUserRoles(Serializable userId, Serializable[] roleIds, Serializable... delRoleIds);

	/**
	 * 更新用户的角色列表
	 * 
	 * @param userId
	 *            用户ID
	 * @param roleNames
	 */
	public int updateUserRolesByName(Serializable userId, Serializable[] roleNames, Serializable... delRoleNames);
	
	/**
	 * 更新用户的授权角色
	 * 
	 * @param userId
	 *            用户ID
	 * @param roleIds
	 */
	public int updateGrantUserRoles(Serializable userId, Serializable[] roleIds, Serializable... delRoleIds);

	/**
	 * 修改用户的style值
	 * @param userId 用户ID
	 * @param style 风格值
	 */
	public void updateUserStyle(Serializable userId, String style);
	

	/**
	 * 更新用户的用户组列表
	 * 
	 * @param userId
	 *            用户ID
	 * @param groupIds
	 */
	public int updateUserGroups(Serializable userId, Serializable[] groupIds, Serializable... delGroupIds);
	
	/**
	 * 更新用户的授权用户组列表
	 * 
	 * @param userId
	 *            用户ID
	 * @param groupIds
	 */
	public int updateGrantUserGroups(Serializable userId, Serializable[] groupIds, Serializable... delGroupIds);

	/**
	 * 修改密码
	 * 
	 * @param id
	 * @param oldPassword
	 * @param newPassword
	 */
	public boolean updateUserPassword(Serializable id, String oldPassword,
			String newPassword);

	/**
	 * 恢复默认密码.
	 *
	 * @param operatorId the operator id
	 * @return true, if successful
	 */
	public boolean updateToDefaultPassword(Serializable operatorId) ;

	/**
	 * 查找授权用户的角色名集合
	 * @param userName 用户名
	 * @return 角色名集合
	 */
	public Collection<String> searchUserRoles(String userName) ;

	/**
	 * 根据角色查找拥有用户的集合
	 * @param roleName 角色名
	 * @return 用户集合
	 */
	public Collection<User> searchUsersByRoleName(String roleName) ;

	/**
	 * 根据用户隶属的用户组查找用户的角色名集合
	 * @param userId 用户ID
	 * @return 角色名集合
	 */
	public Collection<String> searchUserRoleByGroups(Serializable userId);
	/**
	 * 根据用户隶属的用户组查找用户的授权角色ID集合
	 * @param userId 用户ID
	 * @return 角色ID集合
	 */
	public Collection<Long> searchGrantUserRoleByGroups(Serializable userId) ;
	
	/**
	 * 根据用户隶属的用户组查找用户的授权角色ID集合和设置用户已有的授权角色集合
	 * @param userId 用户ID
	 * @return 授权角色
	 */
	public Collection<Role> searchAllGrantUserRoles(Serializable userId) ;

	/**
	 * 获取用户所属用户组
	 * @param userId 用户ID
	 * @return 用户组
	 */
	public Collection<Group> getUserGroups(Serializable userId);

	/**
	 * 获取用户(通过用户组)给予授权的用户组
	 * @param userId 用户ID
	 * @return 用户组
	 */
	public Collection<Group> getGrantUserGroups(Serializable userId) ;

	/**
	 * 获取用户的角色
	 * @param userId 用户ID
	 * @return 角色
	 */
	public Collection<Role> getUserRoles(Serializable userId);
	
	/**
	 * 获取用户(直接和通过用户组)授予的角色
	 * @param operatorId
	 * @return
	 */
	public Collection<Role> getGrantUserRoles(Serializable operatorId);

	/**
	 * 验证用户密码.
	 *
	 * @param user 用户
	 * @param password 需要验证的密码
	 */
	public boolean verifyPassword(User user, String password);
	/**
	 * 按用户名查询用户
	 * @param userName 用户名
	 * @return
	 */
	public User findUserByUsername(String userName);
	/**
	 * 校验是否是默认密码.
	 * @param password 密码字符串
	 * @return 是否是默认密码
	 */
	public boolean isDefaultPassword(String password);

	/**
	 * 获取默认密码.
	 * @return 默认密码
	 */
	public String getDefaultPassword() ;

	/**
	 * Reads the props of one user. addUser and updateUser take props as varargs, so a user may be
	 * saved with none.
	 */
	public Collection<UserProp> getUserPropByUser(User user);
	
	
}
