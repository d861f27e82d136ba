/*
 * Decides, for each web request, which security attributes Spring Security must require for its
 * path, in four ordered checks. afterLoaderV3Context builds default matchers and fetches the menu
 * manager, and postProcessBeforeV3Initialization gathers every module's SecurityResourceAdapter
 * beans; both must run before getAttributes. Each getAttributes call strips the query string,
 * records the visited menu's granted functions in the session and logs the visit, then tries the
 * configured public URLs, the configured protected URLs, the service's exact URL-to-role map and
 * finally the module adapters. Null marks a public path, ROLE_PUB a path open to any login, and
 * other roles come from the map.
 */
package net.drarara.v3.springsecurity.interceptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import net.drarara.v3.common.utils.matcher.MatcherRules;
import net.drarara.v3.common.utils.matcher.SimpleMatcherRules;
import net.drarara.v3.core.adapter.SecurityResourceAdapter;
import net.drarara.v3.core.common.IMenuItem;
import net.drarara.v3.core.common.Operator;
import net.drarara.v3.core.context.V3BeanPostProcessor;
import net.drarara.v3.core.context.V3Context;
import net.drarara.v3.core.context.V3ContextAware;
import net.drarara.v3.core.context.V3InitializingBean;
import net.drarara.v3.core.context.module.ModuleContext;
import net.drarara.v3.core.utils.V3ManagerBeanUtils;
import net.drarara.v3.extend.security.NoUserLoginAuthenticationException;
import net.drarara.v3.extend.security.V3SecurityContext;
import net.drarara.v3.plugin.security.menuitem.IMenuitemManager;
import net.drarara.v3.security.service.impl.SecurityAppServiceSearcheBean;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.access.SecurityConfig;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.FilterInvocation;
import org.springframework.security.web.access.intercept.FilterInvocationSecurityMetadataSource;
import org.springframework.util.Assert;

/**
 * V3 拦截权限过滤定义。
 * <ol>
 * 流程：
 * <li>1. 请求的url匹配公共资源，则无需授权。</li>
 * <li>2. 请求的url匹配保护资源，则授予公共角色。</li>
 * <li>3. 否则依据fastloadUrlAuthorities加载的url与角色的关系获得该url所需的角色。</li>
 * <li>4. 仍无角色时，依据各模块中定义的保护资源与公共资源进行判定。</li>
 * </ol>
 * 
 */
public class V3SecurityMetadataSource
		implements FilterInvocationSecurityMetadataSource, V3InitializingBean, V3BeanPostProcessor, V3ContextAware {

	protected final transient Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Returned for paths a module adapter marks as protected: ROLE_PUB plus anonymousUser, as one
	 * static list shared by every caller.
	 */
	protected static final Collection<ConfigAttribute> PUB_CONFIG_ATTRIBUTE_DEFINITION;
	static {
		PUB_CONFIG_ATTRIBUTE_DEFINITION = new ArrayList<ConfigAttribute>();
		PUB_CONFIG_ATTRIBUTE_DEFINITION.add(new SecurityConfig("ROLE_PUB"));
		PUB_CONFIG_ATTRIBUTE_DEFINITION.add(new SecurityConfig("anonymousUser"));
	}

	private V3Context v3Context;

	/**
	 * These match requestURI against publicUrls and protectedUrls; any left uninjected are built
	 * in afterLoaderV3Context from useAntPath and caseSensitive.
	 */
	private MatcherRules publicMatcherRules;
	private MatcherRules protectedMatcherRules;

	private boolean useAntPath = true;
	private boolean caseSensitive = true;

	private SecurityAppServiceSearcheBean securityAppServiceSearcheBean = null;
	private IMenuitemManager menuitemManager = null;
	private Collection<SecurityResourceAdapter> securityResourceAdapter = null;

	private Set<String> publicUrls = null;
	private Set<String> protectedUrls = null;

	/**
	 * Applied to every request before its parameters are read; a null or blank value leaves the
	 * request encoding unchanged.
	 */
	private String characterEncoding = "utf-8";

	/**
	 * Must run before the first getAttributes call; useAntPath and caseSensitive only take effect
	 * here, and only for matchers that were not injected.
	 */
	public void afterLoaderV3Context() throws Exception {
		Assert.notNull(securityAppServiceSearcheBean, "properties 'securityAppServiceSearcheBean' is require.");
		if (publicMatcherRules == null) {
			SimpleMatcherRules mr = (useAntPath ? SimpleMatcherRules.createAntMatcherRules()
					: SimpleMatcherRules.createMatcherRules());
			mr.setCaseSensitive(caseSensitive);
			publicMatcherRules = mr;
		}
		if (protectedMatcherRules == null) {
			SimpleMatcherRules mr = (useAntPath ? SimpleMatcherRules.createAntMatcherRules()
					: SimpleMatcherRules.createMatcherRules());
			mr.setCaseSensitive(caseSensitive);
			protectedMatcherRules = mr;
		}
		this.menuitemManager = V3ManagerBeanUtils.getIMenuitemManager();
	}

	public Collection<ConfigAttribute> getAttributes(final Object filter) throws IllegalArgumentException {

		FilterInvocation filterInvocation = (FilterInvocation) filter;
		String requestURI = filterInvocation.getRequestUrl();// /xxx.do?...
		// Drops the query string, so "/a/list.do?id=7" becomes "/a/list.do"; an index of 0 or -1
		// leaves the string as it is.
		int index = requestURI.indexOf('?');
		if (index > 0) {
			requestURI = requestURI.substring(0, index);/* xxx.do */
		}

		// Menu bookkeeping is a side effect, so any failure is only logged and the access decision
		// below still runs.
		try {
			grantedCurentMenuItemFunctions(filterInvocation, requestURI);
		} catch (Exception e) {
			logger.warn("当前菜单授权出错，会影响菜单内的功能按钮的显示。", e);
		}

		boolean debugEnable = logger.isDebugEnabled();

		boolean matchPub = publicMatcherRules.matcher(publicUrls, requestURI);
		if (debugEnable) {
			logger.debug("1. 公共资源授权判定:{}", matchPub);
		}
		// Null tells the interceptor the path needs no security attributes, so the protected and
		// role checks are skipped.
		if (matchPub) {
			return null;
		}

		String[] grantedAuthorities = null;
		boolean matchPro = protectedMatcherRules.matcher(protectedUrls, requestURI);
		if (debugEnable) {
			logger.debug("2. 保护资源授权判定:{}", matchPro);
		}

		// A protected URL needs only ROLE_PUB, so the role map below is not consulted for it.
		if (matchPro) {
			grantedAuthorities = new String[] { "ROLE_PUB" };
		}

		if (grantedAuthorities == null) {
			Map<String, ? extends Set<String>> urlAuthorities = securityAppServiceSearcheBean.getV3SecurityAppService()
					.fastloadUrlAuthorities();
			// Exact key lookup, not pattern matching: "/a/list.do" must appear as a key just as
			// written.
			Set<String> roles = urlAuthorities.get(requestURI);

			if (debugEnable) {
				logger.debug("3. 菜单功能资源授权判定，Candidate is: '{}'; matched roles={}", requestURI,
						StringUtils.join(roles == null ? null : roles.toArray()));
			}
			//角色为null时，继续依据各模块的资源定义判定
			if (roles != null) {
				// A non-null but empty role set still gives a non-null array, so an empty
				// attribute list is returned and the module adapters are never consulted.
				grantedAuthorities = roles.toArray(new String[roles.size()]);
			}
		}

		if (grantedAuthorities != null) {
			return SecurityConfig.createList(grantedAuthorities);
		}

		// Relies on postProcessBeforeV3Initialization having filled this list. Adapters are tried
		// in module order, each checking protected before public, and the first match wins; the
		// locals below shadow the fields of the same names.
		for (SecurityResourceAdapter rd : securityResourceAdapter) {
			Collection<String> protectedUrls = rd.getProtectedResource();
			if (rd.getMatcherRules().matcher(protectedUrls, requestURI)) {
				//指定了保护资源，且需要认证才能使用
				return PUB_CONFIG_ATTRIBUTE_DEFINITION;
			}
			Collection<String> publicUrls = rd.getPublicResource();
			if (rd.getMatcherRules().matcher(publicUrls, requestURI)) {
				//指定了公共资源，无需认证
				return null;
			}
		}

		// Nothing matched anywhere: an empty collection, not null, keeps this case apart from the
		// public-path result.
		return Collections.emptySet();
	}

	/**
	 * Sets the request encoding first; then, if the path belongs to a menu item, makes that menu
	 * current in V3SecurityContext, stores its granted functions in the session under
	 * "_curentMenuFunctions" and records the visit.
	 */
	protected void grantedCurentMenuItemFunctions(final FilterInvocation filterInvocation, final String url)
			throws Exception {
		if (StringUtils.isNotBlank(characterEncoding)) {
			filterInvocation.getRequest().setCharacterEncoding(characterEncoding);
		}
		IMenuItem menuItem = menuitemManager.getIMenuItemByUrl(url);
		if (menuItem != null) {
			logger.debug("访问菜单：{}", menuItem.getTitle());
			final String curentMenuId = menuItem.getId();
			HttpServletRequest request = filterInvocation.getHttpRequest();
			try {
				final HttpSession session = filterInvocation.getHttpRequest().getSession();

				V3SecurityContext.setCurentMenuId(curentMenuId);
				final Collection<String> grantedMenuFunctions = V3SecurityContext.getCurentMenuFunctions();
				if (session != null) {
					session.setAttribute("_curentMenuFunctions", grantedMenuFunctions);
				}
			} catch (AuthenticationException ae) {
				// A missing or failed authentication only skips storing the functions; the visit
				// log below is still written.
				logger.debug(null, ae);
			}
			addMenuVisitLog(request, menuItem);

		}
	}

	/**
	 * The visit is written even when no user is logged in or the lookup fails, passing a null
	 * operator to the service in that case.
	 */
	protected void addMenuVisitLog(HttpServletRequest request, IMenuItem menuItem) {
		Operator operator = null;
		try {
			operator = V3SecurityContext.getCurrentOperator();
		} catch (NoUserLoginAuthenticationException e) {
			logger.warn(e.toString());
		} catch (Exception e) {
			logger.warn(null, e);
		}
		securityAppServiceSearcheBean.getV3SecurityAppService().execAddMenuVisitLog(operator, menuItem);
	}

	public Collection<ConfigAttribute> getAllConfigAttributes() {
		return SecurityConfig.createList(securityAppServiceSearcheBean.getV3SecurityAppService().getRoleNames());
	}

	/**
	 * Claims every secured-object type, though getAttributes still casts its argument to
	 * FilterInvocation.
	 */
	public boolean supports(final Class<?> clazz) {
		return true;
	}

	public void postProcessAfterV3Initialization() {
	}

	/**
	 * Collects SecurityResourceAdapter beans from each module's own application context, in module
	 * order, into a read-only collection that getAttributes walks once its own checks find
	 * nothing.
	 */
	public void postProcessBeforeV3Initialization() {
		//将各个模块中权限配置都加进来
		Collection<SecurityResourceAdapter> tempDef = new LinkedList<SecurityResourceAdapter>();
		for (ModuleContext mc : v3Context.getModuleContext()) {
			Map<String, SecurityResourceAdapter> resourceDefs = mc.getApplicationContext()
					.getBeansOfType(SecurityResourceAdapter.class);
			if (resourceDefs != null && resourceDefs.size() > 0) {
				for (SecurityResourceAdapter resource : resourceDefs.values()) {
					tempDef.add(resource);
				}
			}
		}
		securityResourceAdapter = Collections.unmodifiableCollection(tempDef);
	}

	/**
	 * @param characterEncoding
	 *            the characterEncoding to set
	 */
	public void setCharacterEncoding(String characterEncoding) {
		this.characterEncoding = characterEncoding;
	}

	public void setV3Context(V3Context v3Context) throws BeansException {
		this.v3Context = v3Context;
	}

	/**
	 * @param useAntPath
	 *            the useAntPath to set
	 */
	public void setUseAntPath(boolean useAntPath) {
		this.useAntPath = useAntPath;
	}

	/**
	 * @param caseSensitive
	 *            the caseSensitive to set
	 */
	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	/**
	 * @param publicMatcherRules
	 *            the publicMatcherRules to set
	 *
	 */
	public void setPublicMatcherRules(MatcherRules publicMatcherRules) {
		this.publicMatcherRules = publicMatcherRules;
	}

	/**
	 * @param protectedUrls
	 *            the protectedUrls to set
	 *
	 */
	public void setProtectedUrls(Set<String> protectedUrls) {
		this.protectedUrls = protectedUrls;
	}

	/**
	 * @param protectedMatcherRules
	 *            the protectedMatcherRules to set
	 *
	 */
	public void setProtectedMatcherRules(MatcherRules protectedMatcherRules) {
		this.protectedMatcherRules = protectedMatcherRules;
	}

	/**
	 * @param publicUrls
	 *            the publicUrls to set
	 *
	 */
	public void setPublicUrls(Set<String> publicUrls) {
		this.publicUrls = publicUrls;
	}

	/**
	 * @param securityAppServiceSearcheBean
	 *            the securityAppServiceSearcheBean to set
	 */
	public void setSecurityAppServiceSearcheBean(SecurityAppServiceSearcheBean securityAppServiceSearcheBean) {
		this.securityAppServiceSearcheBean = securityAppServiceSearcheBean;
	}

}
