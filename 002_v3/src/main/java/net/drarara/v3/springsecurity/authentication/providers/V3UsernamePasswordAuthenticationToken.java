/*
 * Carries a login's username and password through authentication, together with the loaded
 * UserDetails and free-form login arguments. The three-argument constructor produces an
 * authenticated token and the two-argument one an unauthenticated request. Authorities are always
 * taken from the stored UserDetails, not from the list handed to the superclass.
 */
package net.drarara.v3.springsecurity.authentication.providers;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import net.drarara.v3.springsecurity.authentication.V3Authentication;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * 用户名密码{@link Authentication}。
 *
 */
public class V3UsernamePasswordAuthenticationToken extends UsernamePasswordAuthenticationToken implements V3Authentication {
	private static final long serialVersionUID = 1L;

	/**
	 * @see V3UsernamePasswordAuthenticationToken#details
	 */
	private UserDetails details = null;

	/**
	 * Extra login-form arguments, kept as the same reference that was given; null until
	 * setInputArguments is called.
	 */
	private Map<String, String> inputArguments = null;

    /**
     * 构造函数。
     * @param principal 用户名
     * @param credentials 密码
     * @param details 用户信息
     */
    public V3UsernamePasswordAuthenticationToken(final Object principal, final Object credentials,
            final UserDetails details) {
        // details must not be null, because its authorities are read before the field is assigned.
        super(principal, credentials, details.getAuthorities ());
        this.details = details;
    }

    /**
     * 构造函数
     * @param principal 用户名
     * @param credentials 密码
     */
    public V3UsernamePasswordAuthenticationToken(final Object principal, final Object credentials) {
        super(principal, credentials);
    }

    /**
     * @see Authentication#setDetails(java.lang.Object)
     */
    @Override
    public void setDetails(final Object details) {
        super.setDetails (details);
        // A value that is not a UserDetails still reaches the superclass but leaves the stored
        // UserDetails as it was, so authorities keep coming from it.
        if (details instanceof UserDetails) {
            this.details = (UserDetails)details;
        }
    }

    /**
     * @see UsernamePasswordAuthenticationToken#getAuthorities()
     */
    @Override
    public Collection<GrantedAuthority> getAuthorities() {
        // With no UserDetails stored (two-argument constructor, and no setDetails call with one),
        // the token reports no authorities.
        if (details == null) {
            return Collections.emptyList ();
        }

        Collection<? extends GrantedAuthority> authorities = details.getAuthorities ();
        return Collections.unmodifiableCollection (authorities);
    }

	/**
	 * @see V3Authentication#setInputArguments(Map)
	 */
	@Override
	public void setInputArguments(Map<String, String> inputArguments) {
		this.inputArguments = inputArguments;
	}

	/**
	 * @see V3Authentication#getInputArguments()
	 */
	@Override
	public Map<String, String> getInputArguments() {
		return this.inputArguments;
	}
}
