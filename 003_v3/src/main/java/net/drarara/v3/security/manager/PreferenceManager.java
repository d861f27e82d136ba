/*
 * Manager contract for Preference entities, plus queries over module information, role–module
 * links, and the roles an operator may act on or grant.
 */
package net.drarara.v3.security.manager;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.drarara.v3.core.adapter.ModuleInfo;
import net.drarara.v3.core.common.IPreference;
import net.drarara.v3.core.common.TitleObject;
import net.drarara.v3.extend.manager.BaseManager;
import net.drarara.v3.security.entity.Preference;

public interface PreferenceManager extends BaseManager<Preference> {
	
	/**
	 * 获取所有模块信息
	 * 
	 * @return
	 */
	public Collection<ModuleInfo> searchModuleInfos();

	/**
	 * 获取指定角色的模块信息
	 * 
	 * @return
	 */
	public Collection<ModuleInfo> searchModuleInfos(Serializable... roleIds);

	/**
	 * Returns role ids as Long, even though the update methods accept Serializable role ids.
	 */
	public List<Long> searchRoleIdByModuleId(String moduleId);

	/**
	 * Takes one role id with its module ids. updateModuleRole below takes the opposite shape: one
	 * module id with its role ids.
	 */
	public void updateRoleModule(Serializable roleId, String[] moduleIds);

	public void updateModuleRole(String moduleId, Serializable[] roleIds);

	/**
	 * 获取指定Operator的所有模块偏好项
	 * 
	 * @param operatorId
	 * @return
	 */
	public Map<String, IPreference> searchModulePreference(String operatorId);

	/**
	 * 执行用户修改用户选项(验证权限)
	 * 
	 * @param module
	 * @param key
	 * @param value
	 * @return
	 */
	public boolean execUserModifyPreference(String module, String key, String value);

	/**
	 * 修改选项
	 * 
	 * @param module
	 * @param key
	 * @param value
	 */
	public void updatePreference(String module, String key, String value);
	
	/**
	 * Takes role names plus an admin flag and returns role ids. getCanGrantRoles instead takes an
	 * operator id and returns title objects.
	 */
	public Collection<Serializable> getCanOperatorRoleIds(String[] roleNames,boolean isAdmin);

	public Collection<TitleObject> getCanGrantRoles(Serializable operatorId, boolean isAdmin);
}
