/*
 * Callback for beans that need work done after all modules exist; it may throw any exception.
 */
package net.drarara.v3.core.context;

/**
 * 所有模块加载完成后的初始化。
 */
public interface V3InitializingBean {

	void afterLoaderV3Context() throws Exception;
}
