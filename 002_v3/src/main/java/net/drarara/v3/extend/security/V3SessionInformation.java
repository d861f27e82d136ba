/*
 * Spring Security session record that also stores the remote host of the login. It reports itself
 * expired when the session was marked expired or when a UserDetails principal reports expired
 * credentials.
 */
package net.drarara.v3.extend.security;

import java.util.Date;

import org.springframework.security.core.session.SessionInformation;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * V3登录会话信息，记录登录来源IP。
 *
 */
public class V3SessionInformation extends SessionInformation {
	private static final long serialVersionUID = 1L;

	/**
	 * 登录来源IP
	 */
	private String removteHost;

	public V3SessionInformation(Object principal, String sessionId, Date lastRequest) {
		super(principal, sessionId, lastRequest);
	}

	/**
	 * 会话已过期，或者登录用户的信息已经失效（{@link V3UserDetails#invalidate()}）。
	 */
	@Override
	public boolean isExpired() {
		if (super.isExpired()) {
			return true;
		}
		Object principal = getPrincipal();
		// Principals that are not UserDetails depend only on the session's own expiry flag.
		return principal instanceof UserDetails && !((UserDetails) principal).isCredentialsNonExpired();
	}

	public String getRemovteHost() {
		return removteHost;
	}

	public void setRemovteHost(String removteHost) {
		this.removteHost = removteHost;
	}
}
