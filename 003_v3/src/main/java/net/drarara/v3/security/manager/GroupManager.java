package net.drarara.v3.security.manager;

import java.io.Serializable;
import java.util.Collection;

import net.drarara.v3.extend.manager.BaseManager;
import net.drarara.v3.extend.orm.Condition;
import net.drarara.v3.extend.orm.Pagination;
import net.drarara.v3.security.entity.Group;
import net.drarara.v3.security.entity.Role;
import net.drarara.v3.security.entity.User;

/**
 * Plain links and grant links of a group are kept apart: updateGroupRoles and getGroupRoles work
 * on one set, updateGrantGroupRoles and getGrantGroupRoles on the other. Each update method takes
 * an array of ids plus a varargs array of ids to delete, and returns an int.
 */
public interface GroupManager extends BaseManager<Group> {

	/**
	 * 查找用户具有授权的用户组（包括用户自己所属的用户组）
	 * 
	 * @param userId
	 *            用户ID
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	Pagination<Group> searchGrantGroups(Serializable userId, int pageNo,
			int pageSize, Condition... conditions);

	/**
	 * 更新用户组的角色列表
	 * 
	 * @param groupId
	 * @param roleIds
	 * @return
	 */
	int updateGroupRoles(Serializable groupId, Serializable[] roleIds, Serializable...delRoleIds);

	/**
	 * 更新授权用户组的角色列表
	 * 
	 * @param groupId
	 * @param roleIds
	 * @return
	 */
	int updateGrantGroupRoles(Serializable groupId, Serializable[] roleIds,Serializable...delRoleIds);
	/**
	 * 更新用户组的用户列表
	 * 
	 * @param groupId
	 * @param userIds
	 * @return
	 */
	int updateGroupUsers(Serializable groupId, Serializable[] userIds, Serializable...delUserIds);

	/**
	 * 获取用户组的用户列表
	 * 
	 * @param groupId
	 * @return
	 */
	public Collection<User> getGroupUsers(Serializable groupId) ;

	/**
	 * 获取用户组的角色列表
	 * 
	 * @param groupId
	 * @return
	 */
	public Collection<Role> getGroupRoles(Serializable groupId) ;
	/**
	 * 获取用户组的授权用户列表
	 * 
	 * @param groupId
	 * @return
	 */
	public Collection<User> getGrantGroupUsers(Serializable groupId) ;
	
	/**
	 * 获取用户组的授权角色列表
	 * 
	 * @param groupId
	 * @return
	 */
	public Collection<Role> getGrantGroupRoles(Serializable groupId) ;
	
	/**
	 * 更新用户组
	 * @param group 用户组
	 */
	public void updateGroup(Group group);
}
