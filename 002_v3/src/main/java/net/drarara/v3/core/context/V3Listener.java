/*
 * Receiver for V3Event instances published through the V3 context.
 */
package net.drarara.v3.core.context;

import java.util.EventListener;

/**
 * V3事件监听。
 */
public interface V3Listener extends EventListener {

	void onV3Event(V3Event event);
}
