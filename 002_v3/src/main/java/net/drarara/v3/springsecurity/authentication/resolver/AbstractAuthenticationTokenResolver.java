package net.drarara.v3.springsecurity.authentication.resolver;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceAware;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.SpringSecurityMessageSource;

/**
 * 验证{@link Authentication}解析器基类。
 *
 */
public abstract class AbstractAuthenticationTokenResolver implements AuthenticationTokenResolver, MessageSourceAware {
    /**
     * Logger for this class and subclasses.
     */
    protected final transient Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * The messages accessor helper.
     * @see #setMessageSource(MessageSource)
     */
    protected MessageSourceAccessor messages = SpringSecurityMessageSource.getAccessor ();

    /**
     * @see MessageSourceAware#setMessageSource(MessageSource)
     */
    public void setMessageSource(MessageSource messageSource) {
        // Replaces the Spring Security default, so message keys resolve against the supplied
        // source.
        this.messages = new MessageSourceAccessor (messageSource);
    }

	/**
	 * @see AuthenticationTokenResolver#attemptAuthentication(HttpServletRequest, HttpServletResponse)
	 */
	@Override
	public final Authentication attemptAuthentication(HttpServletRequest request, HttpServletResponse response) throws AuthenticationException {
	    // The method is final so the pre-hook always runs first. An exception there, such as a
	    // failed captcha, ends the request before credentials are read.
	    onPreAuthentication (request, response);
	    return createAuthentication (request, response);
	}

	/**
	 * 创建{@link Authentication}实现类。
	 *
	 * @param request 请求
	 * @param response 响应
	 * @return {@link Authentication}具体实现
	 * @throws AuthenticationException 验证错误
	 */
	protected abstract Authentication createAuthentication (HttpServletRequest request, HttpServletResponse response) throws AuthenticationException;

	/**
	 * 在进行身份认证之前，执行额外逻辑操作。
	 * @param request 请求
	 * @param response 响应
	 * @throws AuthenticationException 验证错误
	 */
	protected void onPreAuthentication (HttpServletRequest request, HttpServletResponse response) throws AuthenticationException {}
}
