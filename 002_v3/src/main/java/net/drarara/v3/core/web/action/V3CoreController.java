/*
 * Builds the template argument map shared by core pages. It holds only ctx, the request context
 * path, and each call returns a new mutable map that callers can extend.
 */
package net.drarara.v3.core.web.action;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 核心页面（入口、登录、授权许可）的通用模板参数
 */
public class V3CoreController {

	/**
	 * 通用模板参数：ctx=应用上下文路径
	 */
	public static Map<String, Object> getCommonArgs(HttpServletRequest request) {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("ctx", request.getContextPath());
		return args;
	}
}
