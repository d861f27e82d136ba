package net.drarara.v3.extend.security;

import java.util.Map;

import net.drarara.v3.core.common.Operator;

import org.springframework.security.core.userdetails.UserDetails;

/**
 * V3登录用户信息。
 *
 */
public interface V3UserDetails extends UserDetails {

	/**
	 * @return 登录的操作员
	 */
	Operator getOperatorUser();

	/**
	 * @return 用户拥有的角色名
	 */
	String[] getRoles();

	/**
	 * 设置用户拥有的角色名
	 */
	void setRoles(String[] roles);

	/**
	 * @return 用户是否拥有该角色
	 */
	boolean hasRole(String roleName);

	/**
	 * @return 用户的菜单授权管理对象
	 */
	UserAuthorizationMenuManagerial getUserAuthorizationMenuManagerial();

	/**
	 * 用户信息失效（用户被修改、重置密码等），用户需要重新登录。
	 */
	void invalidate();

	/**
	 * @return 登录时输入的附加参数（para.*）
	 */
	Map<String, String> getInputArguments();
}
