/*
 * Abstract base for framework events; EventObject rejects a null source.
 */
package net.drarara.v3.core.context;

import java.util.EventObject;

/**
 * V3事件，由V3Context.publishEvent同步分发。
 */
public abstract class V3Event extends EventObject {

	private static final long serialVersionUID = 1L;

	public V3Event(Object source) {
		super(source);
	}
}
