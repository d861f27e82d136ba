package net.drarara.v3.extend.security;

import java.util.Map;
import java.util.Set;

import net.drarara.v3.core.common.IMenuItem;
import net.drarara.v3.core.common.Operator;

import org.springframework.security.core.userdetails.UserDetails;

/**
 * 安全管理模块向安全核心提供的服务：用户、角色、URL授权。
 *
 */
public interface V3SecurityAppService {

	/**
	 * 依据登录名获得操作员
	 */
	Operator execGetOperator(String loginId);

	/**
	 * 依据证书获得操作员
	 */
	Operator execGetOperatorByCredentials(Object credentials);

	/**
	 * 依据授信ID获得操作员
	 */
	Operator execGetOperatorByCreditId(String creditId);

	/**
	 * @return URL → 可访问的角色名
	 */
	Map<String, ? extends Set<String>> fastloadUrlAuthorities();

	/**
	 * 重新加载用户的角色
	 */
	UserDetails refreshUserDetailsRoles(UserDetails userDetails);

	/**
	 * @return 授权中用到的全部角色名
	 */
	String[] getRoleNames();

	/**
	 * 创建用户的菜单授权管理对象
	 */
	UserAuthorizationMenuManagerial createUserAuthorizationMenuManagerial(V3UserDetails userdetails);

	/**
	 * 记录菜单访问日志
	 */
	void execAddMenuVisitLog(Operator operator, IMenuItem menuItem);
}
