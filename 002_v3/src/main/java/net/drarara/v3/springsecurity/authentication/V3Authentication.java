package net.drarara.v3.springsecurity.authentication;

import java.util.Map;

import org.springframework.security.core.Authentication;

/**
 * 这是V3接口的认证接口
 *
 */
public interface V3Authentication extends Authentication{
	/**
	 * 设置授权信息
	 * @param details
	 */
	public void setDetails(Object details);

	/**
	 * 设置登录时输入的附加参数
	 */
	public void setInputArguments(Map<String, String> inputArguments);

	/**
	 * 获得登录时输入的附加参数
	 */
	public Map<String, String> getInputArguments();
}
