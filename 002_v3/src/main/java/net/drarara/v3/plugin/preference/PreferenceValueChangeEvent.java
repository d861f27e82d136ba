/*
 * Event carrying the key of a changed preference; the same key is passed to the superclass as the
 * event source and returned by getPreferenceKey.
 */
package net.drarara.v3.plugin.preference;

import net.drarara.v3.core.context.V3Event;

/**
 * 首选项值变更事件。
 */
public class PreferenceValueChangeEvent extends V3Event {

	private static final long serialVersionUID = 1L;

	private final String preferenceKey;

	public PreferenceValueChangeEvent(String preferenceKey) {
		super(preferenceKey);
		this.preferenceKey = preferenceKey;
	}

	public String getPreferenceKey() {
		return preferenceKey;
	}
}
