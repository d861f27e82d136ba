/*
 * Callback through which a bean receives the V3 context.
 */
package net.drarara.v3.core.context;

import org.springframework.beans.BeansException;

/**
 * 注入V3环境。
 */
public interface V3ContextAware {

	void setV3Context(V3Context v3Context) throws BeansException;
}
