/*
 * A user cache that holds nothing: NullUserCache stores and returns no users, and getAllCacheUser
 * always gives an empty, unmodifiable set.
 */
package net.drarara.v3.springsecurity.details.impl;

import java.util.Collections;
import java.util.Set;

import net.drarara.v3.springsecurity.details.UserDetailsCache;

import org.springframework.security.core.userdetails.cache.NullUserCache;

public class V3NullUserDetailsCache extends NullUserCache implements UserDetailsCache {

	@Override
	public Set<String> getAllCacheUser() {
		return Collections.emptySet();
	}
}
