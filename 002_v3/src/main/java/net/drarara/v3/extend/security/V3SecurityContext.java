/*
 * Static access to the logged-in user's details, read from Spring Security's
 * SecurityContextHolder. Every public method goes through getCurrentUserDetails, so each one
 * throws NoUserLoginAuthenticationException when there is no authentication or its principal is
 * not a V3UserDetails. The menu methods then delegate to that user's
 * UserAuthorizationMenuManagerial.
 */
package net.drarara.v3.extend.security;

import java.util.Collection;
import java.util.Map;

import net.drarara.v3.core.common.IMenuItem;
import net.drarara.v3.core.common.Operator;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * V3的全局安全接口：读取当前登录用户（{@link V3UserDetails}）的信息。
 *
 */
public class V3SecurityContext {

	/**
	 * Protected, so only subclasses and this package can create instances; every member is static.
	 */
	protected V3SecurityContext() {
	}

	/**
	 * @return 当前登录用户信息
	 * @throws NoUserLoginAuthenticationException 当前没有用户登录
	 */
	protected static V3UserDetails getCurrentUserDetails() {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		// Any principal that is not a V3UserDetails, such as a plain String, counts as no login.
		if (authentication == null || !(authentication.getPrincipal() instanceof V3UserDetails)) {
			throw new NoUserLoginAuthenticationException("当前没有用户登录。");
		}
		return (V3UserDetails) authentication.getPrincipal();
	}

	/**
	 * @return 当前登录的操作员
	 */
	public static Operator getCurrentOperator() {
		return getCurrentUserDetails().getOperatorUser();
	}

	/**
	 * @return 当前登录用户的角色名
	 */
	public static String[] getCurrentOperatorRoles() {
		return getCurrentUserDetails().getRoles();
	}

	/**
	 * @return 当前登录用户的菜单授权管理对象
	 */
	public static UserAuthorizationMenuManagerial getUserAuthorizationMenuManagerial() {
		return getCurrentUserDetails().getUserAuthorizationMenuManagerial();
	}

	/**
	 * @return 当前登录用户的菜单树：上级菜单ID → 子菜单
	 */
	public static Map<String, Collection<IMenuItem>> getTreeMenuItems() {
		return getUserAuthorizationMenuManagerial().getTreeMenuItems();
	}

	/**
	 * 设置当前用户正在访问的菜单
	 */
	public static void setCurentMenuId(String menuId) {
		getUserAuthorizationMenuManagerial().setCurentMenuId(menuId);
	}

	/**
	 * @return 当前菜单中授权的功能ID
	 */
	public static Collection<String> getCurentMenuFunctions() {
		return getUserAuthorizationMenuManagerial().getCurentMenuFunctions();
	}
}
