/*
 * Variant of BeanSearch2 for subclasses that only need the bean and can drop the module id and
 * bean name.
 */
package net.drarara.v3.core.context.module.dependent;

/**
 * 同BeanSearch2，注册时只给出Bean。
 */
public abstract class BeanSearch<T> extends BeanSearch2<T> {

	protected abstract void regeditBean(T bean);

	@Override
	protected void regeditBean(String moduleId, String beanId, T bean) {
		regeditBean(bean);
	}
}
