/*
 * Common base for Struts actions. It reads the current request and response from
 * ServletActionContext, parses parameters, sets request attributes, and writes plain text, JSON or
 * classpath FreeMarker output, all in UTF-8. A single static FreeMarker configuration, loading
 * templates from the classpath root, is shared by every instance.
 */
package net.drarara.v3.core.web.action;

import com.opensymphony.xwork2.ActionSupport;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.apache.struts2.ServletActionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Action基类：提供请求/响应访问、参数辅助方法、请求属性、AJAX输出以及FreeMarker模板渲染。
 */
public class BaseAction extends ActionSupport {
	private static final long serialVersionUID = 1L;
	private static final String UTF8 = "UTF-8";
	/** 类路径模板配置（模板路径为类路径绝对路径，包含/template） */
	private static final Configuration CLASSPATH_FREEMARKER_CONFIG = new Configuration(Configuration.VERSION_2_3_22);

	static {
		// With base path / template names are classpath-absolute, so template/x.ftl resolves to
		// /template/x.ftl.
		CLASSPATH_FREEMARKER_CONFIG.setClassForTemplateLoading(BaseAction.class, "/");
		CLASSPATH_FREEMARKER_CONFIG.setDefaultEncoding(UTF8);
		CLASSPATH_FREEMARKER_CONFIG.setNumberFormat("computer");
	}

	/** 日志 */
	protected final transient Logger log = LoggerFactory.getLogger(getClass());

	/** 提示信息 */
	protected String message;

	public HttpServletRequest getRequest() {
		return ServletActionContext.getRequest();
	}

	public HttpServletResponse getResponse() {
		return ServletActionContext.getResponse();
	}

	public String getParameter(String name) {
		return getRequest().getParameter(name);
	}

	public String[] getParameterValues(String name) {
		return getRequest().getParameterValues(name);
	}

	/**
	 * 取得按UTF-8解码的参数值（请求未按UTF-8解码时重新解码）。
	 */
	public String getParameterUTF8(String name) {
		String value = getParameter(name);
		if (value == null) {
			return null;
		}
		String encoding = getRequest().getCharacterEncoding();
		// A null or ISO-8859-1 request encoding means the bytes were decoded as Latin-1.
		// Re-encoding to those bytes and decoding as UTF-8 recovers the text. With any other
		// encoding the value is returned unchanged.
		if (encoding == null || "ISO-8859-1".equalsIgnoreCase(encoding)) {
			try {
				return new String(value.getBytes("ISO-8859-1"), UTF8);
			} catch (UnsupportedEncodingException e) {
				// If re-decoding fails, the failure is logged and the value is returned as the
				// container gave it.
				log.warn("参数UTF-8解码失败：" + name, e);
			}
		}
		return value;
	}

	/**
	 * 取得Long参数值，空值返回null。
	 */
	public Long getLongParameter(String name) {
		String value = getParameter(name);
		// Trims before parsing, so " 42 " gives 42. Non-numeric text throws NumberFormatException.
		return StringUtils.isBlank(value) ? null : Long.valueOf(value.trim());
	}

	/**
	 * 取得Integer参数值，空值返回null。
	 */
	public Integer getIntParameter(String name) {
		String value = getParameter(name);
		return StringUtils.isBlank(value) ? null : Integer.valueOf(value.trim());
	}

	/**
	 * 设置请求属性
	 */
	public void setAttribute(String name, Object value) {
		getRequest().setAttribute(name, value);
	}

	/**
	 * AJAX文本输出（UTF-8）
	 */
	public void ajaxOutPutText(Object text) throws IOException {
		// String.valueOf turns a null argument into the four-letter text null.
		write("text/plain;charset=UTF-8", String.valueOf(text));
	}

	/**
	 * AJAX JSON输出（UTF-8）
	 */
	public void ajaxOutPutJson(String json) throws IOException {
		write("application/json;charset=UTF-8", json);
	}

	/**
	 * 使用类路径中的FreeMarker模板（路径包含/template）渲染输出到响应。
	 */
	public void processTemplate(String template, Map<String, Object> data) throws Exception {
		Template t = CLASSPATH_FREEMARKER_CONFIG.getTemplate(template, UTF8);
		HttpServletResponse response = getResponse();
		response.setContentType("text/html;charset=UTF-8");
		t.process(data, response.getWriter());
		// Flushing commits the rendered output to the client once processing finishes.
		response.getWriter().flush();
	}

	private void write(String contentType, String text) throws IOException {
		HttpServletResponse response = getResponse();
		// Encoding and content type must be set before getWriter, because the writer's charset is
		// fixed when the writer is obtained.
		response.setCharacterEncoding(UTF8);
		response.setContentType(contentType);
		// Stops browsers from caching the AJAX reply, so repeated requests always reach the
		// server.
		response.setHeader("Cache-Control", "no-cache");
		PrintWriter writer = response.getWriter();
		writer.write(text);
		writer.flush();
	}
}
