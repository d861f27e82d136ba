/*
 * Persists user-changed module preferences and keeps the in-memory IPreferenceManager in step with
 * them. Only values that differ from a preference's default are stored as rows, keyed by module
 * and key. When the Hibernate session factory is created, those rows are read back, converted to
 * each preference's type and pushed into the IPreferenceManager. Module listings come from the
 * V3Context's module contexts, filtered to modules that have preferences and optionally to modules
 * linked to given roles. Role queries are delegated to the SecurityService.
 */
package net.drarara.v3.security.manager.impl;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.drarara.v3.common.utils.PreferenceUtils;
import net.drarara.v3.core.ModuleNotFoundException;
import net.drarara.v3.core.adapter.ModuleInfo;
import net.drarara.v3.core.common.IPreference;
import net.drarara.v3.core.common.TitleObject;
import net.drarara.v3.core.context.V3Context;
import net.drarara.v3.core.context.V3ContextAware;
import net.drarara.v3.core.context.V3Event;
import net.drarara.v3.core.context.V3Listener;
import net.drarara.v3.core.context.module.ModuleContext;
import net.drarara.v3.core.context.module.dependent.PublicBean;
import net.drarara.v3.extend.manager.BaseManagerImpl;
import net.drarara.v3.extend.orm.Condition;
import net.drarara.v3.extend.orm.condition.Conditions;
import net.drarara.v3.plugin.hibernate.HibernateSessionFactoryCreatedEvent;
import net.drarara.v3.plugin.preference.IPreferenceManager;
import net.drarara.v3.security.dao.PreferenceDao;
import net.drarara.v3.security.entity.Preference;
import net.drarara.v3.security.manager.PreferenceManager;
import net.drarara.v3.security.service.SecurityService;

import org.springframework.beans.BeansException;
import org.springframework.util.Assert;

public class PreferenceManagerImpl extends BaseManagerImpl<Preference> 
				implements PreferenceManager,V3ContextAware,PublicBean,V3Listener {

	/**
	 * Source of all module contexts for searchModuleInfos.
	 */
	private V3Context v3Context;
	/**
	 * Holds preference definitions and current values; every read and change passes through it.
	 */
	private IPreferenceManager iPreferenceManager;
	private SecurityService securityService;
	public void setSecurityService(SecurityService securityService) {
		this.securityService = securityService;
	}
	@Override
	public void setV3Context(V3Context v3Context) throws BeansException {
		this.v3Context=v3Context;
	}
	protected PreferenceDao getPreferenceDao(){
		return (PreferenceDao)this.getDao();
	}	
	@Override
	public Collection<ModuleInfo> searchModuleInfos() {
		// An empty role array means no role filter, so every module that has preferences is
		// listed.
		return searchModuleInfos(new Serializable[0]);
	}

	@Override
	public Collection<ModuleInfo> searchModuleInfos(Serializable... roleIds) {
		Collection<ModuleInfo> moduleInfos =new LinkedList<ModuleInfo>();
		List<String> moduleIds =null;
		// A null or empty array leaves moduleIds null, which lists all modules. A role set with no
		// linked modules gives an empty list and so no modules.
		if(roleIds!=null&&roleIds.length!=0){
			moduleIds = getPreferenceDao().findModuleIdByRole(roleIds);
		}
		for (ModuleContext moduleContext :v3Context.getAllModuleContext()) {
			ModuleInfo moduleInfo = moduleContext.getModuleInfo();
			String moduleId = moduleInfo.getModuleId();
			Map<String, IPreference> modulePres = searchModulePreference(moduleId);
			if(modulePres!=null&&!modulePres.isEmpty()){
				if(moduleIds!=null){
					// A module is added once per matching id, so ["a","a"] from the DAO lists
					// module a twice.
					for (Iterator<String> it = moduleIds.iterator(); it.hasNext();) {
						if(moduleId.equals(it.next())){
							moduleInfos.add(moduleInfo);
						}
					}
				}else{
					moduleInfos.add(moduleInfo);
				}
			}
		}
		return moduleInfos;
	}
	/**
	 * Returns null when the module is unknown; searchModuleInfos then skips that module.
	 */
	public Map<String, IPreference> searchModulePreference(String moduleId) {
		try {
			return iPreferenceManager.getPreferences(moduleId);
		} catch (ModuleNotFoundException e) {
			logger.warn(null, e);
			return null;
		}
	}
	@Override
	public boolean execUserModifyPreference(String moduleId,
			String preferenceKey,String preferenceValue) {
		// Returns false for a preference that does not exist or is not marked modifiable; true
		// only after the change is applied.
		IPreference ipreference = iPreferenceManager.getPreference(moduleId, preferenceKey);
		if(ipreference !=null){
			if(ipreference.isModifiable()){
				this.updatePreference(ipreference,moduleId,preferenceKey,preferenceValue);
				return true;
			}else{
				return false;
			}
		}
		return false;
	}
	@Override
	public void updatePreference(String moduleId, String preferenceKey,String preferenceValue) {
		IPreference ipreference = iPreferenceManager.getPreference(moduleId, preferenceKey);
		if(ipreference !=null){
			this.updatePreference(ipreference, moduleId, preferenceKey, preferenceValue);
		}
	}
	protected void updatePreference(IPreference ipreference,String moduleId, String preferenceKey,String preferenceValue){
		// The value is converted to the preference's type before the default comparison, so "10"
		// and a default of 10 compare as equal.
		Serializable convertValue = PreferenceUtils.convertPreferenceValue(ipreference.getType(), preferenceValue);
		ipreference.setValue(convertValue);
		Preference preference = null;
		List<Preference> preferences = findByCondition(new Condition[]{Conditions.eq("key", preferenceKey),Conditions.eq("module", moduleId)});
		if(preferences!=null&&!preferences.isEmpty()){
			// Only the first row for a key and module is used.
			preference=preferences.get(0);
		}
		// A value equal to the default removes its row, so the table holds overrides only. The raw
		// string, not the converted value, is stored.
		if(!ipreference.getValue().equals(ipreference.getDefaultValue())){
			if(preference==null){
				preference = createNewEntiey();
				preference.setKey(preferenceKey);
				preference.setModule(moduleId);
				preference.setValue(preferenceValue);
				save(preference);
			}else{
				preference.setValue(preferenceValue);
				update(preference);
			}
		}else{
			if(preference!=null){
				delete(preference);
			}
		}
		// Runs in every branch so the in-memory value always matches the call.
		iPreferenceManager.updatePreference(moduleId, preferenceKey, convertValue);
	}
	@Override
	public List<Long> searchRoleIdByModuleId(String moduleid) {
		return getPreferenceDao().findRoleIdByModule(moduleid);
	}
	@Override
	public void updateRoleModule(Serializable roleID, String[] moduleIds) {
		getPreferenceDao().updateRoleModule(roleID,moduleIds);
	}
	@Override
	public void updateModuleRole(String moduleId, Serializable[] roleIds) {
		getPreferenceDao().updateModuleRole(moduleId, roleIds);
	}
	@Override
	public void onV3Event(V3Event event) {
		if(event instanceof HibernateSessionFactoryCreatedEvent){
			// Rows are read ordered by module.
			List<Preference> preferences = this.findByCondition(new Condition[]{Conditions.asc("module")});
			for(Preference preference:preferences){
				String moduleId = preference.getModule();
				try {
					String key = preference.getKey();
					String value = preference.getValue();
					IPreference ipreference = iPreferenceManager.getPreference(moduleId,key);
					if(ipreference!=null){
						Serializable convertValue = PreferenceUtils.convertPreferenceValue(ipreference.getType(), value);
						iPreferenceManager.initPreferenceValue(moduleId,key, convertValue);
					}else{
						// Rows whose preference no longer exists are logged and skipped.
						logger.warn("首选项"+key+"不存在！");
					}
				} catch (ModuleNotFoundException e) {
					// Rows for unknown modules are logged and skipped.
					logger.warn(null, e);
				} catch(NumberFormatException e){
					logger.warn(null, e);
					// Spring's Assert.state(false) throws IllegalStateException, which stops
					// loading the remaining rows.
					Assert.state(false, "首选项类型转换失败。");
				}
			}
		}
		
	}
	public void setIPreferenceManager(IPreferenceManager preferenceManager) {
		this.iPreferenceManager = preferenceManager;
	}

	@Override
	public Collection<TitleObject> getCanGrantRoles(Serializable userId,
			boolean isAdmin) {
		// Delegates to the SecurityService.
		return securityService.getCanGrantRoles(userId, isAdmin);
	}
	@Override
	public Collection<Serializable> getCanOperatorRoleIds(String[] roleNames,
			boolean isAdmin) {
		return securityService.getCanOperatorRoleIds(roleNames, isAdmin);
	}



}
