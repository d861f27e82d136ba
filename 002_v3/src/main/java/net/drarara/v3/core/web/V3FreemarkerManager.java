/*
 * Extends the Struts FreeMarker setup so every TemplateModel bean in the web application context,
 * including beans from ancestor contexts, becomes a shared template variable under its bean name.
 * It also switches numbers to the plain computer format.
 */
package net.drarara.v3.core.web;

import freemarker.template.Configuration;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;

import java.util.Map;

import javax.servlet.ServletContext;

import org.apache.struts2.views.freemarker.FreemarkerManager;
import org.springframework.beans.factory.BeanFactoryUtils;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 将Web应用容器（含各上级模块容器）中的FreeMarker指令Bean（TemplateModel）按Bean名称注册为共享变量
 */
public class V3FreemarkerManager extends FreemarkerManager {

	@Override
	protected Configuration createConfiguration(ServletContext servletContext) throws TemplateException {
		Configuration configuration = super.createConfiguration(servletContext);
		// The computer format prints numbers without grouping separators, so 1234567 renders as
		// 1234567 rather than 1,234,567.
		configuration.setNumberFormat("computer");
		WebApplicationContext context = WebApplicationContextUtils.getWebApplicationContext(servletContext);
		// If no web application context is registered on the servlet context, the configuration is
		// returned without any shared beans.
		if (context != null) {
			Map<String, TemplateModel> models = BeanFactoryUtils.beansOfTypeIncludingAncestors(context, TemplateModel.class);
			for (Map.Entry<String, TemplateModel> model : models.entrySet()) {
				configuration.setSharedVariable(model.getKey(), model.getValue());
			}
		}
		return configuration;
	}
}
