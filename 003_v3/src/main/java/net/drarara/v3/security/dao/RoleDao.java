/*
 * Declares role data access: lookup by name, the user ids reached through a role's groups, and a
 * paged search of roles granted to a user directly or through groups.
 */
package net.drarara.v3.security.dao;

import java.io.Serializable;
import java.util.Collection;

import net.drarara.v3.extend.orm.Condition;
import net.drarara.v3.extend.orm.Pagination;
import net.drarara.v3.extend.orm.dao.BaseDao;
import net.drarara.v3.security.entity.Role;

public interface RoleDao extends BaseDao<Role>{
	Role getRolesByRoleName(String name);
	
	public Collection<Serializable> searchRoleUserIdByGroups(Serializable roleId);
	
	public Pagination<Role> searchGrantRoles(Serializable userId,int beginIndex,int count,Condition... conditions);
	
	
}
