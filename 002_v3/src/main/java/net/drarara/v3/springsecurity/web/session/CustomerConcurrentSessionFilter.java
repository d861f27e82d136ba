/*
 * Concurrent-session filter that sends every request whose session has expired to one fixed path,
 * whatever the request or session details; its V3 context callback does nothing.
 */
package net.drarara.v3.springsecurity.web.session;

import javax.servlet.http.HttpServletRequest;

import net.drarara.v3.core.context.V3InitializingBean;

import org.springframework.security.core.session.SessionInformation;
import org.springframework.security.core.session.SessionRegistry;
import org.springframework.security.web.session.ConcurrentSessionFilter;

/**
 * 用户自定义的用户并发控制过滤器。<br>
 */
public class CustomerConcurrentSessionFilter extends ConcurrentSessionFilter
		implements V3InitializingBean {

	public CustomerConcurrentSessionFilter(SessionRegistry sessionRegistry) {
		super(sessionRegistry);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * net.drarara.v3.core.context.V3InitializingBean#afterLoaderV3Context
	 * ()
	 */
	public void afterLoaderV3Context() throws Exception {
	}

	@Override
	protected String determineExpiredUrl(HttpServletRequest request, SessionInformation info) {

		// Context-relative path returned for every request and session, in place of any expired
		// URL configured on the superclass.
		return "/expired.action";
	}

}
