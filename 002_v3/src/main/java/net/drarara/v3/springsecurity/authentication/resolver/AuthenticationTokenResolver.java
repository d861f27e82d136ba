package net.drarara.v3.springsecurity.authentication.resolver;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;

/**
 * 验证{@link Authentication}解析器。
 *
 */
public interface AuthenticationTokenResolver {
	/**
	 * 根据请求和响应参数创建认证信息。
	 *
	 * @param request 请求
	 * @param response 响应
	 * @return {@link Authentication}具体实现
	 * @throws AuthenticationException 验证错误
	 */
	public Authentication attemptAuthentication (HttpServletRequest request, HttpServletResponse response) throws AuthenticationException;

	/**
	 * 是否支持当前请求的解析。
	 *
	 * @param request 请求
	 * @return true - 支持当前请求的解析
	 */
	public boolean supports (HttpServletRequest request);
}
