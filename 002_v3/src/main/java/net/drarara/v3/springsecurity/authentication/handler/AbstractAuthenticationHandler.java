/*
 * Base for authentication handlers that supplies a logger, a message accessor and an
 * afterPropertiesSet step that subclasses extend by overriding doAfterPropertiesSet.
 */
package net.drarara.v3.springsecurity.authentication.handler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceAware;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.security.core.SpringSecurityMessageSource;

public abstract class AbstractAuthenticationHandler implements AuthenticationHandler,MessageSourceAware,InitializingBean{

    protected final transient Logger	logger		= LoggerFactory.getLogger(getClass());
    /**
     * Uses Spring Security's own messages until the container injects a MessageSource through
     * setMessageSource.
     */
    protected MessageSourceAccessor		messages	= SpringSecurityMessageSource.getAccessor();
	@Override
	public void setMessageSource(MessageSource messageSource) {
		this.messages = new MessageSourceAccessor(messageSource);
	}
	@Override
	public void afterPropertiesSet() throws Exception {
		doAfterPropertiesSet();
	}
	/**
	 * Empty by default, so subclasses needing no checks can leave it alone.
	 */
	protected void doAfterPropertiesSet() throws Exception {
	}
}
