/*
 * Turns a login request into an Authentication by asking token resolvers in turn, attaches details
 * built from the request, and passes the token to the authentication manager. The resolver list is
 * either set directly or filled by afterLoaderV3Context, which gathers every
 * AuthenticationTokenResolver bean from each module context. doAfterPropertiesSet rejects a null
 * or empty list.
 */
package net.drarara.v3.springsecurity.authentication;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.drarara.v3.core.context.V3Context;
import net.drarara.v3.core.context.V3ContextAware;
import net.drarara.v3.core.context.V3InitializingBean;
import net.drarara.v3.core.context.module.ModuleContext;
import net.drarara.v3.springsecurity.authentication.resolver.AuthenticationTokenResolver;

import org.springframework.beans.BeansException;
import org.springframework.security.core.Authentication;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;
import org.springframework.util.Assert;

/**
 *
 * V3认证过滤器
 *
 */
public class V3AuthenticationProcessingFilter extends UsernamePasswordAuthenticationFilter implements V3InitializingBean,V3ContextAware{
	private Collection<AuthenticationTokenResolver>	resolvers	= Collections.emptyList();
	private V3Context	v3Context;
	protected void doAfterPropertiesSet() throws Exception {
		if(resolvers==null||resolvers.isEmpty()){
			throw new IllegalArgumentException("this resolvers is empty, cannot authentication.");
		}
	}
	/**
	 * The first resolver that both supports the request and returns a non-null token wins; a
	 * supporting resolver that returns null lets the search go on to the next one.
	 */
	public Authentication attemptAuthentication(HttpServletRequest request, HttpServletResponse response) throws AuthenticationException {
		Authentication authRequest = null;
		for(AuthenticationTokenResolver resolver:resolvers){
			if( !resolver.supports(request))continue;
			authRequest = resolver.attemptAuthentication(request, response);
			if(authRequest==null)continue;
			break;
		}
		// Reached when no resolver supports the request or every supporting one returned null; the
		// key is looked up in the inherited message source, with the English text as fallback.
		if(authRequest==null)throw new BadCredentialsException(messages.getMessage("V3AuthenticationProcessingFilter: no resolver Supports","No AuthenticationToken is supported"));
		// From here the token must implement V3Authentication, because it is cast to that type to
		// receive the request details before authentication.
		logger.debug("\u8fc7\u6ee4\u5668\u521d\u59cb\u8ba4\u8bc1\u5b8c\u6210!");
		((V3Authentication)authRequest).setDetails(this.authenticationDetailsSource.buildDetails(request));
		return this.getAuthenticationManager().authenticate(authRequest);
	}

	public void afterLoaderV3Context() throws Exception {

		// the default empty list is immutable, so replace it before adding
		if(resolvers==null||resolvers.isEmpty()){
			resolvers = new LinkedList<AuthenticationTokenResolver>();
		}
		// Module beans are appended after any resolvers already present, so resolvers given
		// through setResolvers are tried first.
		for(ModuleContext mctx:this.v3Context.getAllModuleContext()){
			Map<String, AuthenticationTokenResolver> beans = mctx.getApplicationContext().getBeansOfType(AuthenticationTokenResolver.class);
			for(AuthenticationTokenResolver r:beans.values()){
				resolvers.add(r);
			}
		}
	}
	public void setResolvers(Collection<AuthenticationTokenResolver> resolvers) {
		this.resolvers = resolvers;
	}
	@Override
	public void setV3Context(V3Context v3Context) throws BeansException {
		this.v3Context = v3Context;
	}
}
