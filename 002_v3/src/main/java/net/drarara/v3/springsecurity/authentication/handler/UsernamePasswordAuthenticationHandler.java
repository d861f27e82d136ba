/*
 * Handles username and password logins carried in V3UsernamePasswordAuthenticationToken:
 * retrieveUser loads the user and copies the login's extra input arguments onto it,
 * authenticationChecks compares the submitted password with the stored one through the
 * PasswordEncoder, and createSuccessAuthentication builds the authenticated token. The user
 * service is checked when properties are set, the encoder after the V3 context has loaded.
 */
package net.drarara.v3.springsecurity.authentication.handler;

import java.util.Map;

import net.drarara.v3.core.context.V3InitializingBean;
import net.drarara.v3.springsecurity.authentication.providers.V3UsernamePasswordAuthenticationToken;
import net.drarara.v3.springsecurity.details.V3UserDetailsService;
import net.drarara.v3.springsecurity.details.impl.V3UserDetailsImpl;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.dao.DataAccessException;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.util.Assert;

public class UsernamePasswordAuthenticationHandler extends AbstractAuthenticationHandler implements InitializingBean, V3InitializingBean{
	private PasswordEncoder passwordEncoder;
	private V3UserDetailsService userDetailsService;

	public void authenticationChecks(UserDetails userDetails, Authentication authentication) throws AuthenticationException {
		// A missing credential and a wrong password give the same Bad credentials message, so the
		// response does not tell which check failed.
		if (authentication.getCredentials() == null) {
			logger.warn("\u8ba4\u8bc1\u5931\u8d25:[{}]:{}",authentication.getClass(),authentication.toString());
			throw new BadCredentialsException(messages.getMessage("AbstractUserDetailsAuthenticationProvider.badCredentials",
					"Bad credentials"));
		}
		// The credential is compared as its toString, with the password held by userDetails as the
		// encoded side of matches.
		String presentedPassword = authentication.getCredentials().toString();
		if (!passwordEncoder.matches(presentedPassword, userDetails.getPassword()))
			throw new BadCredentialsException(messages.getMessage("AbstractUserDetailsAuthenticationProvider.badCredentials",
					"Bad credentials"));
	}

	public Authentication createSuccessAuthentication(Object principal, Authentication authentication, UserDetails user) {
		// The new token keeps the original credentials and the loaded user, and the details are
		// copied over so they survive authentication.
		V3UsernamePasswordAuthenticationToken result = new V3UsernamePasswordAuthenticationToken(principal, authentication.getCredentials(),user);
		result.setDetails(authentication.getDetails());
		return result;
	}

	public UserDetails retrieveUser(String username, Authentication authentication) throws AuthenticationException {
		// A token of another type fails here with IllegalArgumentException before any lookup.
		Assert.isInstanceOf(V3UsernamePasswordAuthenticationToken.class, authentication, "is not V3UsernamePasswordAuthenticationToken.");
		UserDetails loadedUser;
		try {
			loadedUser = userDetailsService.loadUserByUsername(username);
			// updateUser runs before the null check; for a null user its instanceof test fails and
			// it does nothing.
			this.updateUser(loadedUser, authentication);
		} catch (DataAccessException repositoryProblem) {
			// Repository failures become AuthenticationServiceException, keeping the original as
			// cause.
			throw new AuthenticationServiceException(repositoryProblem.getMessage(), repositoryProblem);
		}
		if (loadedUser == null)
			throw new AuthenticationServiceException("UserDetailsService returned null, which is an interface contract violation");
		return loadedUser;
	}

	@Override
	protected void doAfterPropertiesSet() throws Exception {
		Assert.notNull(userDetailsService, "properties 'userDetailsService' is require.");
	}
	@Override
	public void afterLoaderV3Context() throws Exception {
		// The encoder is checked here rather than in doAfterPropertiesSet, so it only has to be
		// present once the V3 context has loaded.
		Assert.notNull(passwordEncoder, "properties 'passwordEncoder' is require.");
	}
	public boolean supports(Authentication authentication) {
		return (authentication!=null)&&(authentication instanceof V3UsernamePasswordAuthenticationToken);
	}
	public void setPasswordEncoder(PasswordEncoder passwordEncoder) {
		this.passwordEncoder = passwordEncoder;
	}
	public void setUserDetailsService(V3UserDetailsService userDetailsService) {
		this.userDetailsService = userDetailsService;
	}

	public void updateUser(UserDetails userDetails, Authentication authentication) {
		V3UsernamePasswordAuthenticationToken token = (V3UsernamePasswordAuthenticationToken)authentication;
		// Arguments are copied only onto V3UserDetailsImpl users and only when non-null; other
		// UserDetails are left unchanged.
		Map<String,String> args = token.getInputArguments();
		if(userDetails instanceof V3UserDetailsImpl){
			V3UserDetailsImpl v3Detail = (V3UserDetailsImpl)userDetails;
			if(args!=null){
				v3Detail.setInputArgument(args);
			}
		}
	}
}
