/*
 * Test endpoints for webpost interface definitions. testWebpost pairs the definition's test values
 * with its parameter names by position and runs the definition, serialized to JSON, through a
 * WebpostInterfaceInvoker. testWebpost1 echoes the request parameters aa and bb and the raw body,
 * HTML-escaped. Both write their result, or any exception's text, as the ajax response.
 * preferenceUtils comes in through its setter and is passed to the invoker.
 */
package net.drarara.v3.iam.web.action;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import net.drarara.v3.iam.service.DefaultIfaceParameterContext;
import net.drarara.v3.iam.service.IfaceParameterContext;
import net.drarara.v3.iam.utils.IamPreferenceUtils;
import net.drarara.v3.iam.utils.webpost.Webpost;
import net.drarara.v3.iam.utils.webpost.WebpostInterfaceInvoker;

/**
 * 接口配置管理
 * 
 *
 */
public class WebpostInterfaceDefineAction extends InterfaceDefineAction {
	private static final long serialVersionUID = 1L;
	private IamPreferenceUtils preferenceUtils;

	public void setPreferenceUtils(IamPreferenceUtils preferenceUtils) {
		this.preferenceUtils = preferenceUtils;
	}

	public void testWebpost() throws Exception {
		try {
			Webpost webpost = this.getDefine().getWebpost();
			String[] testValues = webpost.getTest();
			String[] paraOrderingValues = this.getDefine().getWebpost().getParaOradering();
			Map<String, Object> parameters = new HashMap<String, Object>();
			if (testValues != null) {
				// Pairing stops at the shorter array: test values ["1","2","3"] with ordering
				// ["a","b"] gives {a=1, b=2}, and a null ordering leaves the map empty.
				for (int i = 0; i < testValues.length && paraOrderingValues != null && i < paraOrderingValues.length; i++) {
					parameters.put(paraOrderingValues[i], testValues[i]);
				}
			}
			log.warn(JSONObject.toJSONString(parameters));
			DefaultIfaceParameterContext dp = new DefaultIfaceParameterContext();
			// The same parameter map goes into the context and is also passed to the invoker
			// directly.
			dp.addParameter(IfaceParameterContext.CONTEXT_COMPARE_PARA, parameters);
			WebpostInterfaceInvoker interfaceInvoker = new WebpostInterfaceInvoker(this.preferenceUtils);
			Object result = interfaceInvoker.invoker(
					JSONObject.toJSONString(this.getDefine().getWebpost()), parameters, dp);
			this.ajaxOutPutText(result);
		} catch (Exception e) {
			log.warn(null, e);
			this.ajaxOutPutText(e.toString());
		}
	}

	public void testWebpost1() throws Exception {
		try {
			String aa = getParameter("aa");
			String bb = getParameter("bb");
			String body = this.getRequestBody();
			log.info("服务接收到数据 aa=" + aa + " bb=" + bb);
			this.ajaxOutPutText("你好！：" + escapeHtml(body) + " aa=" + escapeHtml(aa) + " bb=" + escapeHtml(bb));
		} catch (Exception e) {
			log.warn(null, e);
			this.ajaxOutPutText(e.toString());
		}
	}

	/**
	 * Replaces the five HTML-special characters, so "<a&b>" becomes "&lt;a&amp;b&gt;". A null
	 * input returns null, which the caller's concatenation prints as "null".
	 */
	private static String escapeHtml(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private String getRequestBody() throws Exception {
		HttpServletRequest request = this.getRequest();
		ServletInputStream is = request.getInputStream();
		ByteArrayOutputStream byteOS = new ByteArrayOutputStream();
		byte buf[] = new byte[4096];
		int nNumber = 0;
		// Copies the whole stream in 4096-byte chunks until read returns -1 at the end of the
		// body.
		while ((nNumber = is.read(buf)) != -1) {
			byteOS.write(buf, 0, nNumber);
		}
		String characterEncoding = request.getCharacterEncoding();
		log.debug("received data characterEncoding:{}", characterEncoding);
		return byteOS.toString(characterEncoding == null ? "UTF-8" : characterEncoding); // 请求未声明编码时按UTF-8
	}
}
