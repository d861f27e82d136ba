/*
 * Implements the security core service with no session tracking. Every online-user query returns
 * an empty collection or map, offLineUserById reports 0 users taken offline, and removing a user
 * from the cache does nothing.
 */
package net.drarara.v3.security.service.impl;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import net.drarara.v3.core.common.Operator;
import net.drarara.v3.extend.security.V3SecurityCoreService;
import net.drarara.v3.extend.security.V3SessionInformation;

import org.springframework.security.core.userdetails.UserDetails;

public class NoneSecurityCoreServiceImpl implements V3SecurityCoreService {

	public Collection<Operator> getOnlineOperator() {
		return Collections.emptyList();
	}

	public Collection<V3SessionInformation> getOnlineSessionInformations() {
		return Collections.emptyList();
	}

	public int offLineUserById(String userId) {
		return 0;
	}

	public String offLineUserBySessionId(String sessionId) {
		// Returns null instead of a value, so callers must handle a null result.
		return null;
	}

	public Map<String, UserDetails> getOnlineUserDetails() {
		return Collections.emptyMap();
	}

	public void removeUserFromCache(String username) {
		
	}

	public Map<String, UserDetails> getOnlineUserDetailsAndCleanLogoutUserInCache() {
		return Collections.emptyMap();
	}

}
