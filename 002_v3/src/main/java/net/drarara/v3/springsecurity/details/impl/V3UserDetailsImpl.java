/*
 * Login user details wrapping an Operator. Username, password and enabled state come from the
 * operator, roles become granted authorities, and menu authorization and login input arguments are
 * held alongside. Account expiry and lock are never reported. invalidate makes
 * isCredentialsNonExpired return false from then on. Equality and hash use only the username.
 */
package net.drarara.v3.springsecurity.details.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.drarara.v3.core.common.Operator;
import net.drarara.v3.extend.security.UserAuthorizationMenuManagerial;
import net.drarara.v3.extend.security.V3UserDetails;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;

/**
 * V3登录用户信息：包装操作员、角色、菜单授权与登录附加参数。<br>
 * 以用户名判定相等，会话注册表依此统计同一用户的会话。
 *
 */
public class V3UserDetailsImpl implements V3UserDetails {
	private static final long serialVersionUID = 1L;

	private final Operator operator;

	/**
	 * Never null, because setRoles turns null into an empty array; the array is stored and
	 * returned as is.
	 */
	private volatile String[] roles = new String[0];

	private UserAuthorizationMenuManagerial userAuthorizationMenuManagerial;

	private Map<String, String> inputArguments = Collections.emptyMap();

	/**
	 * 用户信息是否已经失效
	 */
	private volatile boolean invalid = false;

	public V3UserDetailsImpl(Operator operator) {
		this.operator = operator;
	}

	public Operator getOperatorUser() {
		return operator;
	}

	public String[] getRoles() {
		return roles;
	}

	public void setRoles(String[] roles) {
		this.roles = roles == null ? new String[0] : roles;
	}

	public boolean hasRole(String roleName) {
		// Exact, case-sensitive match; a null roleName never matches.
		for (String role : roles) {
			if (role.equals(roleName)) {
				return true;
			}
		}
		return false;
	}

	public UserAuthorizationMenuManagerial getUserAuthorizationMenuManagerial() {
		return userAuthorizationMenuManagerial;
	}

	public void setUserAuthorizationMenuManagerial(UserAuthorizationMenuManagerial userAuthorizationMenuManagerial) {
		this.userAuthorizationMenuManagerial = userAuthorizationMenuManagerial;
	}

	public void invalidate() {
		this.invalid = true;
	}

	public Map<String, String> getInputArguments() {
		return inputArguments;
	}

	public void setInputArgument(Map<String, String> inputArguments) {
		this.inputArguments = inputArguments;
	}

	public Collection<? extends GrantedAuthority> getAuthorities() {
		// Built fresh on each call from the current roles, e.g. roles {ADMIN, USER} give two
		// SimpleGrantedAuthority objects in that order.
		List<GrantedAuthority> authorities = new ArrayList<GrantedAuthority>(roles.length);
		for (String role : roles) {
			authorities.add(new SimpleGrantedAuthority(role));
		}
		return authorities;
	}

	public String getPassword() {
		return operator.getPassword();
	}

	public String getUsername() {
		return operator.getUsername();
	}

	public boolean isAccountNonExpired() {
		return true;
	}

	public boolean isAccountNonLocked() {
		return true;
	}

	/**
	 * 用户信息失效后返回false。
	 */
	public boolean isCredentialsNonExpired() {
		return !invalid;
	}

	public boolean isEnabled() {
		return operator.isEnabled();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// instanceof rejects null; two distinct instances whose username is null are never equal.
		if (!(obj instanceof V3UserDetailsImpl)) {
			return false;
		}
		String username = getUsername();
		return username != null && username.equals(((V3UserDetailsImpl) obj).getUsername());
	}

	@Override
	public int hashCode() {
		String username = getUsername();
		// A null username hashes to 0, consistent with equals.
		return username == null ? 0 : username.hashCode();
	}

	@Override
	public String toString() {
		// Returns null when the operator has no username.
		return getUsername();
	}
}
