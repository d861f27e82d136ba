/*
 * Loads a user through the V3 security application service by login name, certificate or credit
 * ID, then builds a V3UserDetailsImpl that carries a menu-authorization manager and refreshed
 * roles. All three lookups end in createUserDetails, and all depend on
 * securityAppServiceSearcheBean, whose presence afterLoaderV3Context checks after setter
 * injection. Blank input or an unknown user ends in an exception, never a null return.
 */
package net.drarara.v3.springsecurity.details.impl;

import net.drarara.v3.core.common.Operator;
import net.drarara.v3.core.context.V3InitializingBean;
import net.drarara.v3.extend.security.UserAuthorizationMenuManagerial;
import net.drarara.v3.security.service.impl.SecurityAppServiceSearcheBean;
import net.drarara.v3.springsecurity.details.V3UserDetailsService;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.util.Assert;

/**
 * V3元数据用户服务类。<br>
 * 依据用户名、证书或授信ID获得用户实体，并创建带有菜单授权与角色信息的用户详情。
 * 
 * @包 net.drarara.v3.springsecurity.details.impl
 */
public class V3UserDetailsServiceImpl implements V3UserDetailsService, V3InitializingBean {

	protected final transient Log logger = LogFactory.getLog(getClass());

	private SecurityAppServiceSearcheBean securityAppServiceSearcheBean = null;

	/**
	 * 依据用户登录名获得用户详情；用户名为空或超过100个字符时视为用户不存在。
	 */
	public UserDetails loadUserByUsername(String username) throws UsernameNotFoundException, DataAccessException {
		// Rejected before any lookup: null, empty or whitespace-only names, and names over 100
		// characters, so a 101-character name fails without reaching the service.
		if (StringUtils.isBlank(username) || username.length() > 100) {
			throw new UsernameNotFoundException(username);
		}
		Operator operator = securityAppServiceSearcheBean.getV3SecurityAppService().execGetOperator(username);

		if (operator == null) {
			logger.warn("依据用户登录名创建V3UserDetails失败，依据用户名无法获得用户实体：" + username);
			throw new UsernameNotFoundException(username);
		}

		logger.debug("依据用户登录名创建V3UserDetails：" + username);

		return createUserDetails(operator);
	}

	public UserDetails loadUserByCredentials(String credentials) throws UsernameNotFoundException, DataAccessException {
		// Unlike the username path, a blank or unknown certificate raises BadCredentialsException,
		// and no length limit is applied.
		if (StringUtils.isBlank(credentials)) {
			throw new BadCredentialsException("证书为空！");
		}
		Operator operator = securityAppServiceSearcheBean.getV3SecurityAppService()
				.execGetOperatorByCredentials(credentials);
		if (operator == null) {
			logger.warn("依据证书登录失败，证书对应的用户名不存在：" + credentials);
			throw new BadCredentialsException("您提供的证书错误。");
		}
		logger.debug("依据证书创建V3UserDetails：" + credentials);
		return createUserDetails(operator);
	}

	/**
	 * Same rules as the certificate path, but using the credit ID lookup.
	 */
	public UserDetails loadUserByCreditId(String creditId) throws UsernameNotFoundException, DataAccessException {
		if (StringUtils.isBlank(creditId)) {
			throw new BadCredentialsException("授信ID为空！");
		}
		Operator operator = securityAppServiceSearcheBean.getV3SecurityAppService().execGetOperatorByCreditId(creditId);
		if (operator == null) {
			logger.warn("依据授信ID登录失败，授信ID对应的用户名不存在：" + creditId);
			throw new BadCredentialsException("您提供的授信凭证错误。");
		}
		logger.debug("依据授信ID创建V3UserDetails：" + creditId);
		return createUserDetails(operator);
	}

	/**
	 * Order matters: the menu manager is built from the new details object and attached to it
	 * before roles are refreshed, and the caller gets whatever refreshUserDetailsRoles returns
	 * rather than the local object.
	 */
	protected UserDetails createUserDetails(Operator operator) {

		V3UserDetailsImpl userDetails = new V3UserDetailsImpl(operator);
		//创建菜单授权管理对象
		UserAuthorizationMenuManagerial userAuthorizationMenuManagerial = securityAppServiceSearcheBean
				.getV3SecurityAppService().createUserAuthorizationMenuManagerial(userDetails);

		userDetails.setUserAuthorizationMenuManagerial(userAuthorizationMenuManagerial);

		return securityAppServiceSearcheBean.getV3SecurityAppService().refreshUserDetailsRoles(userDetails);
	}

	public void afterLoaderV3Context() throws Exception {
		// Stops context start-up when the dependency was not injected, since every load method
		// dereferences it.
		Assert.notNull(securityAppServiceSearcheBean, "properties 'securityAppServiceSearcheBean' is require.");
	}

	/**
	 * @param securityAppServiceSearcheBean
	 *            the securityAppServiceSearcheBean to set
	 */
	public void setSecurityAppServiceSearcheBean(SecurityAppServiceSearcheBean securityAppServiceSearcheBean) {
		this.securityAppServiceSearcheBean = securityAppServiceSearcheBean;
	}

}
