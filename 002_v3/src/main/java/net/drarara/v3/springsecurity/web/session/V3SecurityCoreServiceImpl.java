/*
 * Derives online users from the session registry's active sessions, keeping only principals that
 * are UserDetails, keyed by username. There is no user cache, so the cache-related methods do
 * nothing or just return the online map.
 */
package net.drarara.v3.springsecurity.web.session;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.drarara.v3.core.common.Operator;
import net.drarara.v3.extend.security.V3SecurityCoreService;
import net.drarara.v3.extend.security.V3SessionInformation;
import net.drarara.v3.extend.security.V3UserDetails;

import org.springframework.security.core.userdetails.UserDetails;

/**
 * V3安全核心服务：依据会话注册表中未过期的登录会话提供在线用户。
 *
 */
public class V3SecurityCoreServiceImpl implements V3SecurityCoreService {

	private V3SessionRegistry sessionRegistry;

	public Collection<Operator> getOnlineOperator() {
		Collection<Operator> result = new ArrayList<Operator>();
		for (UserDetails userDetails : getOnlineUserDetails().values()) {
			// Principals that are UserDetails but not V3UserDetails are skipped, so this can hold
			// fewer entries than the online map.
			if (userDetails instanceof V3UserDetails) {
				result.add(((V3UserDetails) userDetails).getOperatorUser());
			}
		}
		return result;
	}

	public Map<String, UserDetails> getOnlineUserDetails() {
		Map<String, UserDetails> result = new LinkedHashMap<String, UserDetails>();
		for (V3SessionInformation info : sessionRegistry.getActiveSessionInformation()) {
			Object principal = info.getPrincipal();
			if (principal instanceof UserDetails) {
				UserDetails userDetails = (UserDetails) principal;
				// A user with several sessions appears once; the last session's principal is kept,
				// while the entry stays where the username was first inserted.
				result.put(userDetails.getUsername(), userDetails);
			}
		}
		return result;
	}

	/**
	 * 没有用户缓存，无需清除。
	 */
	public void removeUserFromCache(String username) {
	}

	/**
	 * 没有用户缓存，直接返回在线用户。
	 */
	public Map<String, UserDetails> getOnlineUserDetailsAndCleanLogoutUserInCache() {
		return getOnlineUserDetails();
	}

	public void setSessionRegistry(V3SessionRegistry sessionRegistry) {
		this.sessionRegistry = sessionRegistry;
	}
}
