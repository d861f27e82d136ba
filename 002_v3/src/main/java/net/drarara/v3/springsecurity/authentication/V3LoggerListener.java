/*
 * Logs Spring security and authentication events at a level chosen by their kind, and logs V3
 * events at debug. Event types are tested in a fixed order: missing credentials and authorization
 * failures at info, successful authorization and public invocations at debug, then any other
 * authentication event at info, with the exception message added for failure events.
 */
package net.drarara.v3.springsecurity.authentication;

import net.drarara.v3.core.context.V3Event;
import net.drarara.v3.core.context.V3Listener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.security.access.event.AuthenticationCredentialsNotFoundEvent;
import org.springframework.security.access.event.AuthorizationFailureEvent;
import org.springframework.security.access.event.AuthorizedEvent;
import org.springframework.security.access.event.PublicInvocationEvent;
import org.springframework.security.authentication.event.AbstractAuthenticationEvent;
import org.springframework.security.authentication.event.AbstractAuthenticationFailureEvent;
import org.springframework.util.ClassUtils;

/**
 * 继承自Spring的事件监听,主要做一些日志输出
 *
 */
public class V3LoggerListener implements ApplicationListener<ApplicationEvent>,V3Listener {

	protected final transient Logger logger = LoggerFactory.getLogger(getClass());

	public void onApplicationEvent(ApplicationEvent event) {
		if (event instanceof AuthenticationCredentialsNotFoundEvent) {
			AuthenticationCredentialsNotFoundEvent authEvent = (AuthenticationCredentialsNotFoundEvent) event;

			// Each branch checks the level first, so the message string is only built when it will
			// be written.
			if (logger.isInfoEnabled()) {
				logger.info("Security interception failed due to: "
						+ authEvent.getCredentialsNotFoundException() + "; secure object: "
						+ authEvent.getSource() + "; configuration attributes: "
						+ authEvent.getConfigAttributes());
			}
		} else if (event instanceof AuthorizationFailureEvent) {
			AuthorizationFailureEvent authEvent = (AuthorizationFailureEvent) event;

			if (logger.isInfoEnabled()) {
				logger.info("Security authorization failed due to: "
						+ authEvent.getAccessDeniedException() + "; authenticated principal: "
						+ authEvent.getAuthentication() + "; secure object: "
						+ authEvent.getSource() + "; configuration attributes: "
						+ authEvent.getConfigAttributes());
			}
		} else if (event instanceof AuthorizedEvent) {
			AuthorizedEvent authEvent = (AuthorizedEvent) event;

			if (logger.isDebugEnabled()) {
				logger.debug("Security authorized for authenticated principal: "
						+ authEvent.getAuthentication() + "; secure object: " + authEvent.getSource()
						+ "; configuration attributes: " + authEvent.getConfigAttributes());
			}
		} else if (event instanceof PublicInvocationEvent) {
			PublicInvocationEvent authEvent = (PublicInvocationEvent) event;

			if (logger.isDebugEnabled()) {
				logger.debug("Security interception not required for public secure object: "
						+ authEvent.getSource());
			}
		} else if (logger.isInfoEnabled()) {
			// Only reached when info logging is on, so unknown events in the nested else are
			// logged at debug only when info is also enabled.
			if (event instanceof AbstractAuthenticationEvent) {
				AbstractAuthenticationEvent ev = (AbstractAuthenticationEvent) event;

				final StringBuilder builder = new StringBuilder();
				builder.append("Authentication event ");
				builder.append(ClassUtils.getShortName(event.getClass()));
				builder.append(": ");
				// For a failure event this is the Authentication that was attempted, so the name
				// is the one submitted at login.
				builder.append(ev.getAuthentication().getName());
				builder.append("; details: ");
				builder.append(ev.getAuthentication().getDetails());
				builder.append("; source: ");
				builder.append(ev.getSource());

				// Failure events add the message of their exception; with the default text, a
				// wrong password gives a line ending in "; exception: Bad credentials".
				if (event instanceof AbstractAuthenticationFailureEvent) {
					builder.append("; exception: ");
					builder.append(((AbstractAuthenticationFailureEvent) event).getException().getMessage());
				}

				logger.info(builder.toString());
			} else {
				// Any event that is not one of the types above ends here and is logged with its
				// toString.
				logger.debug("\u672a\u77e5\u4e8b\u4ef6\uff1a"+event.toString());
			}
		}
	}
	@Override
	public void onV3Event(V3Event event) {
		// V3 events get no per-type handling; each one is logged at debug with its toString.
		logger.debug("V3\u4e8b\u4ef6\uff1a"+event.toString());

	}
}
