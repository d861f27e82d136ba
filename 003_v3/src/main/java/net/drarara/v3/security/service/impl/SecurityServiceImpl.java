/*
 * Lists the roles a user may grant or operate on and hands user and role lookups to the two
 * managers. An admin flag returns every role; otherwise the list is limited to the user's own
 * grantable roles or to roles named in a list. Each id variant maps its role list to ids in the
 * same order.
 */
package net.drarara.v3.security.service.impl;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;

import net.drarara.v3.core.common.TitleObject;
import net.drarara.v3.extend.orm.Condition;
import net.drarara.v3.extend.orm.condition.Conditions;
import net.drarara.v3.security.entity.Role;
import net.drarara.v3.security.entity.User;
import net.drarara.v3.security.manager.RoleManager;
import net.drarara.v3.security.manager.UserManager;
import net.drarara.v3.security.service.SecurityService;

public class SecurityServiceImpl implements SecurityService {

	private UserManager userManager;
	private RoleManager roleManager;

	public void setUserManager(UserManager userManager) {
		this.userManager = userManager;
	}
	public void setRoleManager(RoleManager roleManager) {
		this.roleManager = roleManager;
	}

	/**
	 * Admins get every role; other users get the roles userManager returns as grantable for them.
	 * The result is copied into a new, changeable LinkedList.
	 */
	public Collection<TitleObject> getCanGrantRoles(Serializable userId, boolean isAdmin) {
		Collection<Role> roles = Collections.emptyList();
		Collection<TitleObject> results = Collections.emptyList();
		if(isAdmin){
			roles = this.roleManager.findAll();
		}else{
			roles = userManager.searchAllGrantUserRoles(userId);
		}
		results = new LinkedList<TitleObject>();
		results.addAll(roles);
		return results;
	}

	public Collection<Serializable> getCanGrantRoleIds(Serializable userId, boolean isAdmin) {
		Collection<TitleObject> roles = getCanGrantRoles(userId,isAdmin);
        // The array is sized from the list and filled in its iteration order, and Arrays.asList
        // returns a list of fixed size.
        Serializable[] roleIds = new Serializable[roles.size()];
        int i =0 ;
		for (TitleObject obj : roles) {
			roleIds[i++] = obj.getId();
		}
		return Arrays.asList(roleIds);
	}

	public Collection<TitleObject> getCanOperatorRoles(String[] roleNames, boolean isAdmin) {
		Collection<Role> roles = Collections.emptyList();
		Collection<TitleObject> results = Collections.emptyList();
		if(isAdmin){
			roles = this.roleManager.findAll();
		}else{
			// A non-admin with no role names gets an empty, immutable list without any query.
			if(roleNames ==null ||  roleNames.length ==0){
				return Collections.emptyList();
			}
			// Matches roles whose name is in the given array; names that match no role are
			// skipped.
			roles = this.roleManager.findByCondition(Conditions.in("name",roleNames));
		}
		results = new LinkedList<TitleObject>();
		results.addAll(roles);
		return results;
	}


	public Collection<Serializable> getCanOperatorRoleIds(String[] roleNames, boolean isAdmin) {
		Collection<TitleObject> roles = this.getCanOperatorRoles(roleNames,isAdmin);
        Serializable[] roleIds = new Serializable[roles.size()];
        int i =0 ;
		for (TitleObject obj : roles) {
			roleIds[i++] = obj.getId();
		}
		return Arrays.asList(roleIds);
	}

	public Collection<Serializable> getCanOperatorRoleIds(Serializable userId, boolean isAdmin) {
		Collection<TitleObject> roles = this.getCanOperatorRoles(userId,isAdmin);
        Serializable[] roleIds = new Serializable[roles.size()];
        int i =0 ;
		for (TitleObject obj : roles) {
			roleIds[i++] = obj.getId();
		}
		return Arrays.asList(roleIds);
	}

	/**
	 * Admins get every role. Other users have their role names from searchAllUserRoles matched by
	 * name, and no names gives an empty list.
	 */
	public Collection<TitleObject> getCanOperatorRoles(Serializable userId, boolean isAdmin) {
		Collection<TitleObject> results = Collections.emptyList();
		if(isAdmin){
			// The cast selects the String[] overload, which for admins ignores the names.
			return this.getCanOperatorRoles((String[])null,true);
		}

		Collection<String> roleNameList = this.userManager.searchAllUserRoles(userId);
		if(roleNameList ==null || roleNameList.isEmpty()){
			return results;
		}
		String[] roleNames = roleNameList.toArray(new String[0]);
		return this.getCanOperatorRoles(roleNames,false);
	}

	public Collection<Role> getRoleByIds(Serializable... roleIds) {
		return this.roleManager.findById(roleIds);
	}

	public Collection<User> findUserByConditions(Condition... conds) {
		return this.userManager.findByCondition(conds);
	}

	public User findUserById(Serializable userId) {
		return this.userManager.findById(userId);
	}

	public int findUserCountByConditions(Condition... conds) {
		return this.userManager.countByCondition(conds);
	}
}
