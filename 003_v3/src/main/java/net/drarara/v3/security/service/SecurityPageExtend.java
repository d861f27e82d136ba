package net.drarara.v3.security.service;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 进入主页面、登录页面时的扩展处理，由其他模块提供实现（可选）。
 *
 */
public interface SecurityPageExtend {

	/**
	 * 进入主页面
	 */
	void onEnterMainPage(HttpServletRequest request, HttpServletResponse response);

	/**
	 * 进入登录页面
	 */
	void onEnterLoginPage(HttpServletRequest request, HttpServletResponse response);
}
