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
 * Plain links and grant links of a role are kept apart, with separate get methods for each. Update
 * methods take an array of ids plus a varargs array of ids to delete, and return an int.
 */
public interface RoleManager extends BaseManager<Role> {

	
	/**
	 * 查找用户具有授权的角色
	 * 
	 * @param userId
	 *            用户ID
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	Pagination<Role> searchGrantRoles(Serializable userId, int pageNo,
			int pageSize, Condition... conditions);

	/**
	 * 更新角色的用户列表
	 * 
	 * @param roleId
	 * @param userIds
	 * @return
	 */
	int updateRoleUsers(Serializable roleId, Serializable[] userIds , Serializable... delUserIds);

	/**
	 * 更新角色的用户组列表
	 * 
	 * @param roleId
	 * @param groupIds
	 * @return
	 */
	int updateRoleGroups(Serializable roleId, Serializable[] groupIds,Serializable...delGroupIds);
	/**
	 * 删除角色（同时删除关联表内容）
	 * @param roleIds
	 * @return
	 */
	public int deleteRoleById(Serializable... roleIds);
	/**
	 * Returns a single Role for the given name.
	 */
	public Role getRolesByRoleName(String name);
	/**
	 * 获取角色的用户组列表
	 * 
	 * @param roleId
	 * @return
	 */
	public Collection<Group> getRoleGroups(Serializable roleId) ;
	/**
	 * 获取角色的用户列表
	 * 
	 * @param roleId
	 * @return
	 */
	public Collection<User> getRoleUsers(Serializable roleId);
	/**
	 * 获取角色的授权用户组列表
	 * 
	 * @param roleId
	 * @return
	 */
	public Collection<Group> getGrantRoleGroups(Serializable roleId) ;
	/**
	 * 获取角色的授权用户列表
	 * 
	 * @param roleId
	 * @return
	 */
	public Collection<User> getGrantRoleUsers(Serializable roleId) ;
	
	/**
	 * 获取具有角色的用户组的用户ID列表
	 * @param roleId
	 * @return
	 */
	public Collection<Serializable> searchRoleUserIdByGroups(Serializable roleId);
	

	/**
	 * 检查当前角色的名字
	 * @param name
	 * @return
	 */
	public boolean searchCheck(String name);
	/**
	 * 更新角色
	 * @param role 角色
	 */
	public void updateRole(Role role);
}
