package net.drarara.v3.core.context.module.dependent;

/**
 * 标记接口：该Bean供其他模块使用。
 */
public interface PublicBean {
}
