/*
 * Manages roles through the base manager and keeps dependent data and cached privileges consistent
 * when roles change. Role menu items and role URLs are linked to a role by its name in a "role"
 * property, not by id, so renaming and deleting roles updates or removes those rows by name here.
 * After group or user membership changes or a rename, the affected usernames are gathered and a
 * UserPrivilegesChangeEvent is published through the V3Context. The four DAOs are injected through
 * setters and checked in initManager.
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
import net.drarara.v3.security.dao.RoleMenuItemDao;
import net.drarara.v3.security.dao.RoleUrlDao;
import net.drarara.v3.security.dao.UserDao;
import net.drarara.v3.security.entity.Group;
import net.drarara.v3.security.entity.Role;
import net.drarara.v3.security.entity.RoleMenuItem;
import net.drarara.v3.security.entity.RoleUrl;
import net.drarara.v3.security.entity.User;
import net.drarara.v3.security.manager.RoleManager;
import net.drarara.v3.springsecurity.RolePrivilegesChangeEvent;
import net.drarara.v3.springsecurity.UserPrivilegesChangeEvent;

import org.springframework.beans.BeansException;
import org.springframework.util.Assert;

public class RoleManagerImpl extends BaseManagerImpl<Role> implements
		RoleManager, V3ContextAware {
	private GroupDao groupDao = null;

	private UserDao userDao = null;

	private RoleUrlDao roleUrlDao = null;

	private RoleMenuItemDao roleMenuItemDao = null;

	private V3Context v3Context;

	/**
	 * 搜索授权角色
	 */
	public Pagination<Role> searchGrantRoles(Serializable userId,
			int beginIndex, int count, Condition... conditions) {
		return getRoleDao()
				.searchGrantRoles(userId, beginIndex, count, conditions);
	}

	/**
	 * 更新角色组
	 */
	public int updateRoleGroups(Serializable roleId,
			Serializable[] addGroupIds, Serializable... delGroupIds) {
		Role role = getRoleDao().get(roleId);
		// Snapshot taken before editing so that users of groups removed below are still notified.
		Set<Group> groups = new HashSet<Group>(role.getGroups());// 被移除组的用户也须通知
		int updateCount = 0;
		// updateCount adds up how many groups findById returned for each list, not how many
		// memberships actually changed.
		if (delGroupIds != null && delGroupIds.length > 0) {
			List<Group> delgroups = groupDao.findById(delGroupIds);
			role.getGroups().removeAll(delgroups);
			updateCount += delgroups.size();
		}
		if (addGroupIds != null && addGroupIds.length > 0) {
			List<Group> addgroups = groupDao.findById(addGroupIds);
			role.getGroups().addAll(addgroups);
			updateCount += addgroups.size();
		}
		// When neither list matched any group, nothing is published and 0 is returned.
		if (updateCount == 0)
			return updateCount;
		Set<String> usernameSet = new HashSet<String>();
		// Old groups plus current groups; the set drops duplicates, so a user in two groups is
		// listed once.
		groups.addAll(role.getGroups());
		for (Group group : groups) {
			for (User user : group.getUsers()) {
				usernameSet.add(user.getUsername());
			}
		}
		String[] username = usernameSet.toArray(new String[usernameSet.size()]);
		v3Context.publishEvent(new UserPrivilegesChangeEvent(username));
		return updateCount;
	}

	/**
	 * 更新角色用户
	 */
	public int updateRoleUsers(Serializable roleId, Serializable[] addUserIds,
			Serializable... delUserIds) {
		Role role = load(roleId);
		// Snapshot before editing so that removed users are also notified.
		Set<User> users = new HashSet<User>(role.getUsers());// 被移除的用户也须通知

		int updateCount = 0;
		if (delUserIds != null && delUserIds.length > 0) {
			List<User> delusers = userDao.findById(delUserIds);
			role.getUsers().removeAll(delusers);
			updateCount += delusers.size();
		}
		if (addUserIds != null && addUserIds.length > 0) {
			List<User> addusers = userDao.findById(addUserIds);
			role.getUsers().addAll(addusers);
			updateCount += addusers.size();
		}
		// No matching users means no event and a return of 0.
		if (updateCount == 0)
			return updateCount;

		// Union of the users before and after the change; the array below gets one username per
		// user in it.
		users.addAll(role.getUsers());
		String[] username = new String[users.size()];
		int i = 0;
		for (User user : users) {
			username[i++] = user.getUsername();
		}
		v3Context.publishEvent(new UserPrivilegesChangeEvent(username));
		return updateCount;
	}

	/**
	 * Works only if the DAO injected into the base manager is a RoleDao; any other type throws
	 * ClassCastException.
	 */
	protected RoleDao getRoleDao() {
		return (RoleDao) this.getDao();
	}

	/**
	 * 根据角色名查角色
	 */
	public Role getRolesByRoleName(String roleName) {
		return getRoleDao().getRolesByRoleName(roleName);
	}

	@Override
	protected void initManager() {
		// The setters must all have run before initialization, or these assertions fail; v3Context
		// is not checked here.
		Assert.notNull(groupDao, "properties 'groupDao' is require.");
		Assert.notNull(userDao, "properties 'userDao' is require.");
		Assert.notNull(roleMenuItemDao,
				"properties 'roleMenuItemDao' is require.");
		Assert.notNull(roleUrlDao, "properties 'roleUrlDao' is require.");
	}

	public void setGroupDao(GroupDao groupDao) {
		this.groupDao = groupDao;
	}

	public void setUserDao(UserDao userDao) {
		this.userDao = userDao;
	}

	/**
	 * Callback that supplies the publisher used for the privilege-change events.
	 */
	public void setV3Context(V3Context v3Context) throws BeansException {
		this.v3Context = v3Context;
	}

	public Collection<Group> getRoleGroups(Serializable roleId) {
		Role role = findById(roleId);
		// Returns a new list, so callers can change it without touching the role's own collection.
		return new ArrayList<Group>(role.getGroups());
	}

	public Collection<User> getRoleUsers(Serializable roleId) {
		Role role = findById(roleId);
		return new ArrayList<User>(role.getUsers());
	}

	public Collection<Group> getGrantRoleGroups(Serializable roleId) {
		Role role = findById(roleId);
		return new ArrayList<Group>(role.getGrantGroups());
	}

	public Collection<User> getGrantRoleUsers(Serializable roleId) {
		Role role = findById(roleId);
		return new ArrayList<User>(role.getGrantUsers());
	}

	public Collection<Serializable> searchRoleUserIdByGroups(Serializable roleId) {
		return getRoleDao().searchRoleUserIdByGroups(roleId);
	}

	/**
	 * 根据角色删除角色
	 */
	public int deleteRoleById(Serializable... roleId) {
		// Null or empty input returns 0 without touching any DAO.
		if (roleId == null || roleId.length == 0)
			return 0;
		Collection<Role> roles = getRoleDao().findById(roleId);
		if (roles.size() == 0) {
			return 0;
		}
		// Names rather than ids are collected because the link tables key on the role name.
		Serializable[] roleNames = new String[roles.size()];
		int index = 0;
		for (Role role : roles) {
			roleNames[index++] = role.getName();
		}
		// Link rows go first, then the roles themselves.
		int deleteRMCount = roleMenuItemDao.deleteByProperty("role", roleNames);
		int deleteRUCount = roleUrlDao.deleteByProperty("role", roleNames);
		int deleteCount = 0;
		for (Role role : roles) {
			getRoleDao().delete(role);
			deleteCount++;
		}
		logger.info("应该删除数量：" + roleNames.length + " 实际删除菜单数量："
				+ deleteCount + " 删除角色菜单关联数：" + deleteRMCount
				+ " 删除角色URL关联数：" + deleteRUCount);
		// Fails if fewer roles were deleted than names collected.
		Assert.isTrue(deleteCount == roleNames.length);
		return deleteCount;
	}

	public boolean searchCheck(String roleName) {
		// Sums link counts from both tables; true as soon as either holds a row for this name.
		int count = roleUrlDao.countByProperty("role", roleName);
		count += roleMenuItemDao.countByProperty("role", roleName);
		return count > 0;
	}

	public void setRoleUrlDao(RoleUrlDao roleUrlDao) {
		this.roleUrlDao = roleUrlDao;
	}

	public void setRoleMenuItemDao(RoleMenuItemDao roleMenuItemDao) {
		this.roleMenuItemDao = roleMenuItemDao;
	}

	/**
	 * 更新角色信息
	 */
	public void updateRole(Role role) {
		// Only name, title and description are copied onto the stored role; other fields of the
		// argument are ignored.
		Role persistenceRole = findById(role.getId());
		String oldName = persistenceRole.getName();
		persistenceRole.setName(role.getName());
		persistenceRole.setTitle(role.getTitle());
		persistenceRole.setDescription(role.getDescription());
		update(persistenceRole);
		// If the name is unchanged, no links are updated and no events are sent, even when the
		// title changed.
		if (oldName.equals(role.getName()))
			return;
		// 角色菜单、角色URL按角色名关联，随角色改名
		for (RoleMenuItem rm : roleMenuItemDao.findByProperty("role", oldName)) {
			rm.setRole(role.getName());
			roleMenuItemDao.update(rm);
		}
		for (RoleUrl ru : roleUrlDao.findByProperty("role", oldName)) {
			ru.setRole(role.getName());
			roleUrlDao.update(ru);
		}
		// Collects direct users and users of each group of the role, without duplicates.
		Set<String> usernameSet = new HashSet<String>();
		for (User user : persistenceRole.getUsers()) {
			usernameSet.add(user.getUsername());
		}
		for (Group group : persistenceRole.getGroups()) {
			for (User user : group.getUsers()) {
				usernameSet.add(user.getUsername());
			}
		}
		v3Context.publishEvent(new UserPrivilegesChangeEvent(usernameSet.toArray(new String[usernameSet.size()])));
		// Carries the new name and a label built from the title, e.g. title "Admin" gives
		// "角色[Admin]".
		v3Context.publishEvent(new RolePrivilegesChangeEvent(role.getName(), "角色[" + role.getTitle() + "]"));
	}

}
