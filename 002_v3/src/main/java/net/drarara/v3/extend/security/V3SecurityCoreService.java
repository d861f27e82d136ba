package net.drarara.v3.extend.security;

import java.util.Collection;
import java.util.Map;

import net.drarara.v3.core.common.Operator;

import org.springframework.security.core.userdetails.UserDetails;

/**
 * V3安全核心服务：在线用户信息。
 *
 */
public interface V3SecurityCoreService {

	/**
	 * @return 在线操作员
	 */
	Collection<Operator> getOnlineOperator();

	/**
	 * @return 在线用户，用户名 → 用户信息
	 */
	Map<String, UserDetails> getOnlineUserDetails();

	/**
	 * 从用户缓存中清除用户
	 */
	void removeUserFromCache(String username);

	/**
	 * 清除缓存中已经退出的用户，返回在线用户。
	 * @return 在线用户，用户名 → 用户信息
	 */
	Map<String, UserDetails> getOnlineUserDetailsAndCleanLogoutUserInCache();
}
