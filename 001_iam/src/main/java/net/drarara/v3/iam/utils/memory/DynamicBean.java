package net.drarara.v3.iam.utils.memory;

/**
 * <p>
 * 在内存中动态执行对象方法
 * </p>
 *
 */
public interface DynamicBean {

}
