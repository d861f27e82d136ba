/*
 * Renders a string as a FreeMarker template against a parameter map, using one shared static
 * configuration.
 */
package net.drarara.v3.common.utils;

import java.io.StringWriter;
import java.util.Map;

import freemarker.template.Configuration;
import freemarker.template.Template;

/**
 * 字符串模板（FreeMarker语法，${...}，支持嵌套取值如${p.x}）。
 */
public final class StringTemplateUtils {

	private static final Configuration CONFIGURATION = new Configuration(Configuration.VERSION_2_3_22);
	static {
		// Numbers print with up to ten fraction digits and no grouping, so 1234.5 renders as
		// 1234.5 rather than 1,234.5.
		CONFIGURATION.setNumberFormat("0.##########");
		CONFIGURATION.setBooleanFormat("true,false");
		CONFIGURATION.setDefaultEncoding("UTF-8");
	}

	private StringTemplateUtils() {
	}

	public static String parseTemplate(String template, Map<String, Object> params) throws Exception {
		// The template is parsed again on every call and nothing is cached. Syntax errors and
		// undefined variables surface as exceptions.
		Template t = new Template("template", template, CONFIGURATION);
		StringWriter out = new StringWriter();
		t.process(params, out);
		return out.toString();
	}
}
