/*
 * Manages security groups: their member users, their roles, and a separate set of grant roles,
 * with list views that return copies. Each update method loads the group through the group DAO and
 * looks up the role or user entities by id through the injected RoleDao or UserDao. It removes the
 * deleted ids first and then adds the new ones, and saves only when something was found. Changes
 * to member roles or members publish a UserPrivilegesChangeEvent through the V3Context so the
 * affected usernames can be reprocessed; grant-role changes publish nothing.
 */
package net.drarara.v3.security.manager.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.drarara.v3.core.context.V3Context;
import net.drarara.v3.core.context.V3ContextAware;
import net.drarara.v3.extend.manager.BaseManagerImpl;
import net.drarara.v3.extend.orm.Condition;
import net.drarara.v3.extend.orm.Pagination;
import net.drarara.v3.security.dao.GroupDao;
import net.drarara.v3.security.dao.RoleDao;
import net.drarara.v3.security.dao.UserDao;
import net.drarara.v3.security.entity.Group;
import net.drarara.v3.security.entity.Role;
import net.drarara.v3.security.entity.User;
import net.drarara.v3.security.manager.GroupManager;
import net.drarara.v3.springsecurity.UserPrivilegesChangeEvent;

import org.springframework.beans.BeansException;
import org.springframework.util.Assert;

public class GroupManagerImpl extends BaseManagerImpl<Group> implements GroupManager,V3ContextAware{
	/**
	 * Injected through the setters below; initManager asserts both DAOs are set.
	 */
	private UserDao userDao = null;
	private RoleDao roleDao = null;
	/**
	 * Received through setV3Context and used only to publish privilege-change events.
	 */
	private V3Context v3Context;
	@Override
	public Pagination<Group> searchGrantGroups(Serializable userId,
			int beginIndex, int count, Condition... conditions) {
		return getGroupDao().searchGrantGroups(userId,beginIndex,count,conditions);
	}
	/**
	 * Deletions run before additions, so an id present in both arrays ends up assigned. The count
	 * is the number of roles found, not the number actually changed. For example, two found delete
	 * ids and one found add id return 3, even if the group never had the deleted roles. The group
	 * is used without a null check.
	 */
	@Override
	public int updateGroupRoles(Serializable groupId, Serializable[] addRoleIds,
			Serializable... delRoleIds) {
		Group group = getGroupDao().get(groupId);
		int updateCount = 0;
		if(delRoleIds!=null&&delRoleIds.length>0){
			List<Role> delroles = roleDao.findById(delRoleIds);
			group.getRoles().removeAll(delroles);
			updateCount +=delroles.size();
		}
		if(addRoleIds!=null&&addRoleIds.length>0){
			List<Role> addroles = roleDao.findById(addRoleIds);
			group.getRoles().addAll(addroles);
			updateCount +=addroles.size();
		}
		// No role ids matched, so nothing is saved and no event is sent.
		if(updateCount==0){
			return updateCount;
		}
		update(group);
		// The members are read after the update, so the event names every current member of the
		// group.
		Set<User> users = group.getUsers();
		String[] username = new String[users.size()];
		int i=0;
		for(User user : users){
			username[i++] = user.getUsername();
		}
		v3Context.publishEvent(new UserPrivilegesChangeEvent(username));
		return updateCount;
	}
	/**
	 * Follows the same delete-then-add steps and counting as updateGroupRoles, but edits the grant
	 * roles and sends no privilege event, because grant roles do not change a member's own
	 * privileges.
	 */
	@Override
	public int updateGrantGroupRoles(Serializable groupId,
			Serializable[] addRoleIds, Serializable... delRoleIds) {
		Group group = getGroupDao().get(groupId);
		int updateCount = 0;
		if(delRoleIds!=null&&delRoleIds.length>0){
			List<Role> delroles = roleDao.findById(delRoleIds);
			group.getGrantRoles().removeAll(delroles);
			updateCount +=delroles.size();
		}
		if(addRoleIds!=null&&addRoleIds.length>0){
			List<Role> addroles = roleDao.findById(addRoleIds);
			group.getGrantRoles().addAll(addroles);
			updateCount +=addroles.size();
		}
		if(updateCount!=0){
			update(group);
		}
		return updateCount;
	}
	

	public int updateGroupUsers(Serializable groupId,
			Serializable[] addUserIds, Serializable... delUserIds) {
		Group group = getGroupDao().get(groupId);
		// The snapshot is later merged with the new member set. Members {a,b}, deleting b and
		// adding c, give notified usernames a, b and c.
		Set<User> users = new HashSet<User>(group.getUsers());//移出组的用户也须通知
		int updateCount = 0;
		if(delUserIds!=null&&delUserIds.length>0){
			List<User> delusers = userDao.findById(delUserIds);
			group.getUsers().removeAll(delusers);
			updateCount +=delusers.size();
		}
		if(addUserIds!=null&&addUserIds.length>0){
			List<User> addusers = userDao.findById(addUserIds);
			group.getUsers().addAll(addusers);
			updateCount +=addusers.size();
		}
		// Nothing was found for either array, so the group is not saved and no one is notified.
		if(updateCount==0){
			return updateCount;
		}
		update(group);
		users.addAll(group.getUsers());
		String[] username = new String[users.size()];
		int i=0;
		for(User user:users){
			username[i++]=user.getUsername();
		}
		v3Context.publishEvent(new UserPrivilegesChangeEvent(username));
		return updateCount;
	}
	
	public void setUserDao(UserDao userDao) {
		this.userDao = userDao;
	}
	public void setRoleDao(RoleDao roleDao) {
		this.roleDao = roleDao;
	}
	/**
	 * The inherited DAO is cast, so it must be a GroupDao.
	 */
	protected GroupDao getGroupDao(){
		return (GroupDao)this.getDao();
	}
	@Override
	public void setV3Context(V3Context v3Context) throws BeansException {
		this.v3Context=v3Context;
	}
	@Override
	public Collection<Role> getGroupRoles(Serializable groupId) {
		Group group =findById(groupId);
		return new ArrayList<Role>(group.getRoles());
	}
	@Override
	public Collection<User> getGroupUsers(Serializable groupId) {
		Group group =findById(groupId);
		return new ArrayList<User>(group.getUsers());
	}

	public Collection<Role> getGrantGroupRoles(Serializable groupId) {
		Group group =findById(groupId);
		return new ArrayList<Role>(group.getGrantRoles());
	}
	@Override
	public Collection<User> getGrantGroupUsers(Serializable groupId) {
		Group group =findById(groupId);
		return  new ArrayList<User>(group.getGrantUsers());
	}
	/**
	 * Spring's Assert.notNull throws IllegalArgumentException with the given message when a DAO
	 * was not injected.
	 */
	protected void initManager(){
		Assert.notNull(roleDao,"properties 'roleDao' is require.");
		Assert.notNull(userDao,"properties 'userDao' is require.");
	}

	@Override
	public void updateGroup(Group group) {
		Group persistenceGroup = findById(group.getId());
		persistenceGroup.setTitle(group.getTitle());
		persistenceGroup.setDescription(group.getDescription());
		update(persistenceGroup);
	}
}
