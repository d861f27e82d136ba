package net.drarara.v3.springsecurity.details;

import java.util.Set;

import org.springframework.security.core.userdetails.UserCache;

/**
 * 当前应用中缓存的用户信息
 * @package net.drarara.v3.springsecurity.details
 */
public interface UserDetailsCache extends UserCache {
	/**
	 * 获得应用中所有的用户标识，用于获得用户缓存信息的主键，<br>
	 * 比如用户ID值、用户名、证书值、授信标识等信息。<br>
	 * 
	 * @return
	 */
	Set<String> getAllCacheUser();
}
