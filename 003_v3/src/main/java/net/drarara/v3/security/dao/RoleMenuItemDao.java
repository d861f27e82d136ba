/*
 * Declares access to role-to-menu grants, returning a map from menu id to function names for one
 * or several roles.
 */
package net.drarara.v3.security.dao;

import java.util.Map;

import net.drarara.v3.extend.orm.dao.BaseDao;
import net.drarara.v3.security.entity.RoleMenuItem;

public interface RoleMenuItemDao extends BaseDao<RoleMenuItem>{
	
	public Map<String,String[]> getRoleMenuItem(String roleName);
	
	public Map<String,String[]> getRoleMenuItem(String... roles);
	
	
}
