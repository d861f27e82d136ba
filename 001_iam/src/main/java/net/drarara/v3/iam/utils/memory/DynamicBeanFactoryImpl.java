/*
 * Keeps DynamicBean instances in a two-level map from module id to bean id, filled through the
 * base class's registration hook, and serves lookups from it. A lookup without a module id goes to
 * the application context instead. Every miss throws V3Exception rather than returning null.
 */
package net.drarara.v3.iam.utils.memory;

import java.util.HashMap;
import java.util.Map;

import net.drarara.v3.core.V3Exception;
import net.drarara.v3.core.context.module.dependent.BeanSearch2;

public class DynamicBeanFactoryImpl extends BeanSearch2<DynamicBean> implements DynamicBeanFactory {
	private final Map<String, Map<String, DynamicBean>> beans = new HashMap<String, Map<String, DynamicBean>>();

	@Override
	protected void regeditBean(String moduleId, String beanId, DynamicBean bean) {
		Map<String, DynamicBean> moduleBeans = beans.get(moduleId);
		if (moduleBeans == null) {
			moduleBeans = new HashMap<String, DynamicBean>();
			beans.put(moduleId, moduleBeans);
		}
		moduleBeans.put(beanId, bean);
	}

	@Override
	public DynamicBean getDynamicBean(String moduleId, String beanId) {
		if (moduleId == null) {
			Object bean = this.v3Context.getApplicationContext().getBean(beanId);
			if (bean == null) {
				throw new V3Exception("bean[" + beanId + "] not found in v3 context.");
			} else if (bean instanceof DynamicBean) {
				return (DynamicBean) bean;
			} else {
				throw new V3Exception("bean[" + beanId + "] not instanceof DynamicBean.");
			}
		}
		Map<String, DynamicBean> moduleBeans = beans.get(moduleId);
		if (moduleBeans == null) {
			throw new V3Exception("module[" + moduleId + "] no DynamicBean.");
		}
		DynamicBean dynamicBean = moduleBeans.get(beanId);
		if (dynamicBean == null) {
			throw new V3Exception("module[" + moduleId + "] not found DynamicBean[" + beanId + "].");
		}
		return dynamicBean;
	}

	@Override
	public DynamicBean getDynamicBean(String beanPath) {
		// Splits at the first dot. "crm.userBean" gives module "crm" and bean "userBean", while
		// "a.b.c" gives module "a" and bean "b.c". A path with no dot or with a leading dot is
		// used whole as the bean id with no module.
		int index = beanPath.indexOf('.');
		String moduleId = null;
		String beanId = beanPath;
		if (index > 0) {
			moduleId = beanId.substring(0, index);
			beanId = beanId.substring(index + 1);
		}
		return getDynamicBean(moduleId, beanId);
	}

	protected BeanSearch2.Scope getScope() {
		return BeanSearch2.Scope.V3CONTEXT;
	}

}
