/*
 * Looks up DynamicBean instances by module and bean id, or by a dotted path.
 */
package net.drarara.v3.iam.utils.memory;

public interface DynamicBeanFactory {

	DynamicBean getDynamicBean(String moduleId, String beanId);

	DynamicBean getDynamicBean(String beanPath);

}
