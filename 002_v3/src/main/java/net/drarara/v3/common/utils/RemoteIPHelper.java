/*
 * Returns the client address. It checks proxy headers in a fixed order and falls back to the
 * remote address of the request.
 */
package net.drarara.v3.common.utils;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

/**
 * 取得客户端经代理路由后的真实IP。
 */
public final class RemoteIPHelper {

	private static final String[] HEADERS = { "X-Forwarded-For", "Proxy-Client-IP", "WL-Proxy-Client-IP" };

	private RemoteIPHelper() {
	}

	public static String getIpAddr(HttpServletRequest request) {
		for (String header : HEADERS) {
			String ip = request.getHeader(header);
			// A header that is blank or holds the literal "unknown" is skipped, and the next
			// header is tried.
			if (StringUtils.isNotBlank(ip) && !"unknown".equalsIgnoreCase(ip)) {
				int index = ip.indexOf(',');
				// For "a, b" the first entry, a, is returned. A comma at position 0 keeps the
				// whole trimmed value.
				return index > 0 ? ip.substring(0, index).trim() : ip.trim();
			}
		}
		return request.getRemoteAddr();
	}
}
