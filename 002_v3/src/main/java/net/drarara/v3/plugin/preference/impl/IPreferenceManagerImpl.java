/*
 * Registry of preferences per module, filled once when the context is set. For each module context
 * it collects the IPreferenceImpl beans. It converts each non-null default value through its
 * string form to the preference's type and seeds a null current value with that default. It then
 * indexes the beans by module ID and key. Lookups go through getPreferences, which throws
 * ModuleNotFoundException for an unknown module; updatePreference changes a value and publishes a
 * PreferenceValueChangeEvent, while initPreferenceValue changes it silently.
 */
package net.drarara.v3.plugin.preference.impl;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.drarara.v3.common.utils.PreferenceUtils;
import net.drarara.v3.core.ModuleNotFoundException;
import net.drarara.v3.core.common.IPreference;
import net.drarara.v3.core.common.IPreferenceImpl;
import net.drarara.v3.core.context.V3Context;
import net.drarara.v3.core.context.V3ContextAware;
import net.drarara.v3.core.context.module.ModuleContext;
import net.drarara.v3.plugin.preference.IPreferenceManager;
import net.drarara.v3.plugin.preference.PreferenceValueChangeEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;

/**
 * 首选项注册表：在setV3Context时收集各模块容器中的IPreferenceImpl定义（模块ID取自该模块的ModuleInfo），
 * 默认值按类型转换，当前值初始为默认值。
 */
public class IPreferenceManagerImpl implements IPreferenceManager, V3ContextAware {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	private V3Context v3Context;
	/**
	 * Module ID to (key to preference), insertion-ordered so modules and keys keep registration
	 * order; a later module with the same ID replaces the earlier map.
	 */
	private final Map<String, Map<String, IPreference>> preferences = new LinkedHashMap<String, Map<String, IPreference>>();

	@Override
	public void setV3Context(V3Context v3Context) throws BeansException {
		this.v3Context = v3Context;
		for (ModuleContext mc : v3Context.getAllModuleContext()) {
			String moduleId = mc.getModuleInfo().getModuleId();
			Map<String, IPreference> modulePreferences = new LinkedHashMap<String, IPreference>();
			for (IPreferenceImpl p : mc.getApplicationContext().getBeansOfType(IPreferenceImpl.class).values()) {
				Serializable defaultValue = p.getDefaultValue();
				if (defaultValue != null) {
					// The default is round-tripped through String.valueOf, so a default given in
					// any form is normalised to the declared type; a null default stays null.
					p.setDefaultValue(PreferenceUtils.convertPreferenceValue(p.getType(), String.valueOf(defaultValue)));
				}
				// Only fills an unset value, so a value already present on the bean is kept.
				if (p.getValue() == null) {
					p.setValue(p.getDefaultValue());
				}
				// Within one module a duplicate key lets the later bean replace the earlier one.
				modulePreferences.put(p.getKey(), p);
			}
			preferences.put(moduleId, modulePreferences);
			logger.info("模块[{}]注册首选项{}个", moduleId, modulePreferences.size());
		}
	}

	public Map<String, IPreference> getPreferences(String moduleId) {
		Map<String, IPreference> modulePreferences = preferences.get(moduleId);
		if (modulePreferences == null) {
			throw new ModuleNotFoundException("模块[" + moduleId + "]不存在。");
		}
		// The map view is read-only, but the preference objects in it are the registered ones and
		// remain mutable.
		return Collections.unmodifiableMap(modulePreferences);
	}

	public IPreference getPreference(String moduleId, String key) {
		return getPreferences(moduleId).get(key);
	}

	public void updatePreference(String moduleId, String key, Serializable value) {
		IPreference preference = getPreference(moduleId, key);
		// A known module with an unknown key is ignored without error, and no event is published.
		if (preference != null) {
			preference.setValue(value);
			logger.info("首选项[{}.{}]修改为：{}", moduleId, key, value);
			// The event carries only the key, not the module ID; v3Context is only available after
			// setV3Context has run.
			v3Context.publishEvent(new PreferenceValueChangeEvent(key));
		}
	}

	/**
	 * Sets the value without logging or publishing a change event.
	 */
	public void initPreferenceValue(String moduleId, String key, Serializable value) {
		IPreference preference = getPreference(moduleId, key);
		if (preference != null) {
			preference.setValue(value);
		}
	}
}
