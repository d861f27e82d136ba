package net.drarara.v3.plugin.preference;

import java.io.Serializable;

import net.drarara.v3.core.context.V3Event;

/**
 * 首选项值变更事件。
 */
public class PreferenceValueChangeEvent extends V3Event {

	private static final long serialVersionUID = 1L;

	private final String moduleId;
	private final String preferenceKey;
	private final Serializable value;

	public PreferenceValueChangeEvent(String moduleId, String preferenceKey, Serializable value) {
		super(preferenceKey);
		this.moduleId = moduleId;
		this.preferenceKey = preferenceKey;
		this.value = value;
	}

	public String getModuleId() {
		return moduleId;
	}

	public String getPreferenceKey() {
		return preferenceKey;
	}

	public Serializable getValue() {
		return value;
	}
}
