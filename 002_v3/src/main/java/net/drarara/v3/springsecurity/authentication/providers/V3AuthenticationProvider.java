/*
 * Spring Security provider for V3Authentication tokens that delegates to the first configured
 * handler supporting the token. That handler loads the user, account status is checked, and the
 * handler then runs its own credential checks. Finally it builds the success token with the user
 * details as principal. A missing user is reported as bad credentials. If no handler supports the
 * token, the method returns null, which tells the provider manager this provider could not decide.
 */
package net.drarara.v3.springsecurity.authentication.providers;

import java.util.Collection;
import java.util.Collections;

import net.drarara.v3.springsecurity.authentication.V3Authentication;
import net.drarara.v3.springsecurity.authentication.handler.AuthenticationHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceAware;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.security.authentication.AccountStatusUserDetailsChecker;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.SpringSecurityMessageSource;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsChecker;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

/**
 * V3认证提供者：依次交给支持该认证的{@link AuthenticationHandler}处理，
 * 认证成功后以用户信息（V3UserDetails）作为认证主体。
 *
 */
public class V3AuthenticationProvider implements AuthenticationProvider, MessageSourceAware {
	protected final transient Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Defaults to Spring Security's bundled messages until setMessageSource replaces it.
	 */
	protected MessageSourceAccessor messages = SpringSecurityMessageSource.getAccessor();

	/**
	 * Empty by default, so authenticate returns null until handlers are set; the iteration order
	 * of the collection decides which handler gets the token.
	 */
	private Collection<AuthenticationHandler> handlers = Collections.emptyList();

	private UserDetailsChecker userDetailsChecker = new AccountStatusUserDetailsChecker();

	public Authentication authenticate(Authentication authentication) throws AuthenticationException {
		// Only the first supporting handler is used; any exception it throws ends the loop, and
		// later handlers are not tried.
		for (AuthenticationHandler handler : handlers) {
			if (!handler.supports(authentication)) {
				continue;
			}
			String username = authentication.getName();
			UserDetails user;
			try {
				user = handler.retrieveUser(username, authentication);
			} catch (UsernameNotFoundException e) {
				//用户不存在时按用户名或密码错误处理
				logger.debug("用户不存在：{}", username);
				// Uses the same message as a wrong password, so the response does not reveal
				// whether the username exists.
				throw new BadCredentialsException(messages.getMessage(
						"AbstractUserDetailsAuthenticationProvider.badCredentials", "用户名或密码错误"));
			}
			// AccountStatusUserDetailsChecker throws on a locked, disabled, expired or
			// credentials-expired account before the handler checks the credentials.
			userDetailsChecker.check(user);
			handler.authenticationChecks(user, authentication);
			logger.debug("用户认证成功：{}", username);
			return handler.createSuccessAuthentication(user, authentication, user);
		}
		return null;
	}

	public boolean supports(Class<?> authentication) {
		return V3Authentication.class.isAssignableFrom(authentication);
	}

	public void setMessageSource(MessageSource messageSource) {
		this.messages = new MessageSourceAccessor(messageSource);
	}

	public void setHandlers(Collection<AuthenticationHandler> handlers) {
		this.handlers = handlers;
	}
}
