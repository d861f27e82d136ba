package net.drarara.v3.springsecurity.authentication;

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
}
