/*
 * Declares access to the role-to-module link table, with lookups in both directions and
 * replace-all updates keyed by one role or one module.
 */
package net.drarara.v3.security.dao;

import java.io.Serializable;
import java.util.List;

import net.drarara.v3.extend.orm.dao.BaseDao;
import net.drarara.v3.security.entity.Preference;

public interface PreferenceDao extends BaseDao<Preference>{
	
	
	public List<String> findModuleIdByRole(Serializable[] roleIds);
	
	
	public List<Long> findRoleIdByModule(String moduleid);
	
	
	public void updateRoleModule(Serializable roleId, String[] moduleids);
	
	public void updateModuleRole(String moduleid, Serializable[] roleIds);
}
