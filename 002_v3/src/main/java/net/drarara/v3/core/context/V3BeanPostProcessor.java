/*
 * Hooks that run once before and once after the framework's V3 initialization step.
 */
package net.drarara.v3.core.context;

/**
 * 环境级的回调：在afterLoaderV3Context阶段之前与之后各调用一次（非逐个Bean）。
 */
public interface V3BeanPostProcessor {

	void postProcessBeforeV3Initialization() throws Exception;

	void postProcessAfterV3Initialization() throws Exception;
}
