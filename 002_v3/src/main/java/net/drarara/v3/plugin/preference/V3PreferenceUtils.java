/*
 * Base class for reading one module's preferences. The first getValue call resolves the module id
 * from the container's ModuleInfo bean and fetches the IPreferenceManager, and every typed getter
 * goes through getValue. setApplicationContext must have run before the first read.
 */
package net.drarara.v3.plugin.preference;

import java.io.Serializable;

import net.drarara.v3.core.adapter.ModuleInfo;
import net.drarara.v3.core.common.IPreference;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 模块首选项读取基类：从IPreferenceManager读取本模块（所在模块容器中的ModuleInfo）的首选项值。
 */
public class V3PreferenceUtils implements ApplicationContextAware {

	private ApplicationContext applicationContext;
	private String moduleId;
	private volatile IPreferenceManager preferenceManager;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	/** 本模块首选项的当前值，首选项不存在返回null */
	protected Serializable getValue(String key) {
		// moduleId is written before the volatile preferenceManager, so any thread that sees a
		// non-null manager also sees the id. Two threads racing here may both perform the lookup.
		if (preferenceManager == null) {
			moduleId = applicationContext.getBean(ModuleInfo.class).getModuleId();
			preferenceManager = applicationContext.getBean(IPreferenceManager.class);
		}
		IPreference preference = preferenceManager.getPreference(moduleId, key);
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
		// Other Number types are truncated by intValue, so 3.9 gives 3. Anything else is parsed
		// from its trimmed text: " 12 " gives 12, and non-numeric text throws
		// NumberFormatException.
		return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(String.valueOf(value).trim());
	}

	/** 首选项不存在时返回defaultValue */
	protected int getIntegerValue(String key, int defaultValue) {
		Integer value = getIntegerValue(key);
		return value == null ? defaultValue : value.intValue();
	}

	/** 首选项不存在时返回defaultValue */
	protected boolean getBooleanValue(String key, boolean defaultValue) {
		Serializable value = getValue(key);
		if (value == null) {
			return defaultValue;
		}
		// Strings are parsed ignoring case, so "TRUE" gives true and "yes" gives false. The
		// default applies only when getValue returns null.
		return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value).trim());
	}
}
