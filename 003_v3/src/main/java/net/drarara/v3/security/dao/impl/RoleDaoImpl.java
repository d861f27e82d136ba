/*
 * Implements role data access on the sequence-based Hibernate base DAO. It finds the user ids
 * reached through a role's groups and looks up a role by name. It also pages through the roles
 * granted to a user, either directly or through groups granted to that user. For the paged search,
 * both id sets are merged into one id-in condition added to the caller's conditions.
 */
package net.drarara.v3.security.dao.impl;

import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import net.drarara.v3.extend.orm.Condition;
import net.drarara.v3.extend.orm.Pagination;
import net.drarara.v3.extend.orm.SimplePagination;
import net.drarara.v3.extend.orm.condition.Conditions;
import net.drarara.v3.extend.orm.hibernate.HibernateSequenceBaseDaoImpl;
import net.drarara.v3.security.dao.RoleDao;
import net.drarara.v3.security.entity.Role;

@SuppressWarnings("unchecked")
public class RoleDaoImpl extends HibernateSequenceBaseDaoImpl<Role> implements RoleDao {
	
	public Collection<Serializable> searchRoleUserIdByGroups(Serializable roleId) {
		// Ids of the groups held in the role's groups collection.
		Collection<Long> groups = createQuery("select group.id from Role role, Group group where role.id=:id and group in elements(role.groups)").
		setParameter("id", roleId).list();
		// The result is a set, so a role without groups yields an empty collection, not null.
		Collection<Serializable> resultUserids = new HashSet<Serializable>();
		if(!groups.isEmpty()){
			// Users in several of the role's groups appear once, through both distinct and the
			// set.
			Collection<Serializable> groupUsers = createQuery("select distinct user.id from Group group, User user where group.id in(:groupids) and group in elements(user.groups)")
					.setParameterList("groupids", groups).list();
			// The JSON conversion for the debug line runs only when debug logging is on.
			if(logger.isDebugEnabled()){
				logger.debug("具有角色【"+roleId+"】的用户组："+JSONArray.toJSON(groupUsers));
			}
			resultUserids.addAll(groupUsers);
		}
		return resultUserids;
	}


	public Role getRolesByRoleName(final String name) {
		// Matches on the name property through the base DAO's unique lookup.
		return this.findUniqueByProperty("name", name);
	}

	@Override
	public Pagination<Role> searchGrantRoles(Serializable userId, int beginIndex, int count, Condition... conditions) {
		// Roles granted to the user directly.
		Collection<Long> roles = createQuery("select role.id from User user, Role role where user.id=:id and role in elements(user.grantRoles)")
		.setParameter("id", userId).list();
		Collection<Long> groups = createQuery("select group.id from User user, Group group where user.id=:id and group in elements(user.grantGroups)")
		.setParameter("id", userId).list();
		// Starts empty, so a user with no granted groups skips the third query.
		Collection<Long> groupRoles = Collections.emptyList();
		if(groups!=null && groups.size()>0){
			// Roles whose grantGroups collection contains any of the user's granted groups.
			groupRoles = createQuery("select role.id from Group group, Role role where group.id in (:groupids) and group in elements(role.grantGroups)")
			.setParameterList("groupids", groups).list();
		}
		// Merges both sources into one id list; a role granted both ways only repeats its id in
		// the filter.
		roles.addAll(groupRoles);
		if(roles.isEmpty()){
			return SimplePagination.emptySplitPageResult();
		}
		ArrayList<Condition> condlist=new ArrayList<Condition>();
		if (conditions!=null){
			for (Condition c:conditions){
				condlist.add(c);
			}
		}
		// Restricts the caller's conditions to the merged granted role ids.
		Condition incond=Conditions.in("id", roles);
		condlist.add(incond);
		Condition[] conds=condlist.toArray(new Condition[condlist.size()]);
		// Counting first returns an empty page without a page query when the conditions exclude
		// every granted role.
		int totalCount = countByCondition(conds);
		if (totalCount<1)
			return SimplePagination.emptySplitPageResult();
		return findAll(beginIndex,count, conds);
	}
}
