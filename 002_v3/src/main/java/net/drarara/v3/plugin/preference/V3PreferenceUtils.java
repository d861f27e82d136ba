package net.drarara.v3.plugin.preference;

import java.io.Serializable;
import java.util.Map;

import net.drarara.v3.core.V3Exception;
import net.drarara.v3.core.adapter.ModuleInfo;
import net.drarara.v3.core.common.IPreference;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 模块首选项读取基类：从IPreferenceManager读取本模块的首选项值。
 * 本模块ID：属性moduleId；未设置时取所在模块容器中的ModuleInfo。
 * IPreferenceManager：属性preferenceManager；未设置时从所在容器（含父容器）按类型获取。
 */
public class V3PreferenceUtils implements ApplicationContextAware {

	private ApplicationContext applicationContext;
	private String moduleId;
	private IPreferenceManager preferenceManager;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}

	public String getModuleId() {
		if (moduleId == null && applicationContext != null) {
			Map<String, ModuleInfo> infos = applicationContext.getBeansOfType(ModuleInfo.class);
			if (infos.size() != 1) {
				throw new V3Exception(getClass().getName() + "所在容器中的ModuleInfo不唯一，请设置moduleId。");
			}
			moduleId = infos.values().iterator().next().getModuleId();
		}
		return moduleId;
	}

	public void setPreferenceManager(IPreferenceManager preferenceManager) {
		this.preferenceManager = preferenceManager;
	}

	protected IPreferenceManager getPreferenceManager() {
		if (preferenceManager == null && applicationContext != null) {
			preferenceManager = applicationContext.getBean(IPreferenceManager.class);
		}
		return preferenceManager;
	}

	/** 本模块首选项的当前值，首选项不存在返回null */
	protected Serializable getValue(String key) {
		IPreference preference = getPreferenceManager().getPreference(getModuleId(), key);
		return preference == null ? null : preference.getValue();
	}

	protected String getStringValue(String key) {
		Serializable value = getValue(key);
		return value == null ? null : String.valueOf(value);
	}

	protected Integer getIntegerValue(String key) {
		Serializable value = getValue(key);
		if (value == null || value instanceof Integer) {
			return (Integer) value;
		}
		return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(String.valueOf(value).trim());
	}

	protected Long getLongValue(String key) {
		Serializable value = getValue(key);
		if (value == null || value instanceof Long) {
			return (Long) value;
		}
		return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(String.valueOf(value).trim());
	}

	protected Boolean getBooleanValue(String key) {
		Serializable value = getValue(key);
		if (value == null || value instanceof Boolean) {
			return (Boolean) value;
		}
		return Boolean.valueOf(String.valueOf(value).trim());
	}
}
