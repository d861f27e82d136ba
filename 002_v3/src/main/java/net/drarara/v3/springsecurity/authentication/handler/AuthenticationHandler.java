/*
 * Defines the steps a handler takes for one kind of Authentication: loading the user, checking
 * credentials, updating the user from the login and building the successful token.
 */
package net.drarara.v3.springsecurity.authentication.handler;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UserDetails;

public interface AuthenticationHandler{
	public void authenticationChecks(UserDetails userDetails, Authentication authentication) throws AuthenticationException;
	public UserDetails retrieveUser(String username, Authentication authentication)throws AuthenticationException;
	public void updateUser(UserDetails userDetails, Authentication authentication);
	public Authentication createSuccessAuthentication(Object principal, Authentication authentication, UserDetails user);
	/**
	 * Tells whether this handler accepts the given Authentication.
	 */
	public boolean supports(Authentication authentication);
}
