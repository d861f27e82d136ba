package net.drarara.v3.plugin.preference;

import java.io.Serializable;
import java.util.Map;

import net.drarara.v3.core.ModuleNotFoundException;
import net.drarara.v3.core.common.IPreference;

/**
 * 各模块首选项定义及当前值的注册表。
 */
public interface IPreferenceManager {

	/** 模块的全部首选项（key → 首选项）；模块不存在时抛出ModuleNotFoundException。 */
	Map<String, IPreference> getPreferences(String moduleId) throws ModuleNotFoundException;

	/** 模块的首选项，key不存在返回null；模块不存在时抛出ModuleNotFoundException。 */
	IPreference getPreference(String moduleId, String key) throws ModuleNotFoundException;

	/** 用户修改首选项值，发布PreferenceValueChangeEvent。 */
	void updatePreference(String moduleId, String key, Serializable value) throws ModuleNotFoundException;

	/** 启动时载入数据库中保存的值，不发布事件。 */
	void initPreferenceValue(String moduleId, String key, Serializable value) throws ModuleNotFoundException;
}
