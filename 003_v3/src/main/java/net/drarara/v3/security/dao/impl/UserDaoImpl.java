/*
 * Hibernate data access for users, built on the generic sequence-based DAO, covering login
 * credentials, use-counted credit records and role lookups. execBindOperatorCreditId stores a
 * credit under a new UUID and returns it. getOperatorByCreditId later redeems that UUID and lowers
 * the stored use count by one each time. Direct roles come through user.roles. Group roles take
 * two queries, first the user's group ids and then the roles linked to those groups.
 * searchAllUserRoles merges direct and group roles into one set.
 */
package net.drarara.v3.security.dao.impl;

import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.UUID;

import net.drarara.v3.extend.orm.hibernate.HibernateSequenceBaseDaoImpl;
import net.drarara.v3.security.UserNotFoundException;
import net.drarara.v3.security.dao.UserDao;
import net.drarara.v3.security.entity.Credit;
import net.drarara.v3.security.entity.Role;
import net.drarara.v3.security.entity.User;

import org.springframework.security.authentication.BadCredentialsException;

public class UserDaoImpl extends HibernateSequenceBaseDaoImpl<User> implements
		UserDao {

	@Override
	public boolean isAdministrator(User user) {
		return false;
	}

	@Override
	public boolean isManager(User user) {
		return false;
	}

	@Override
	public boolean isSystemManager(User user) {
		return false;
	}

	@Override
	@SuppressWarnings("unchecked")
	public User searchByUserName(String userName) {
		return findUniqueByProperty("username", userName);
	}

	/**
	 * 通过操作员登录凭证对象获取操作员
	 * @param credentials 校验数据
	 * @return 操作员
	 */
	@SuppressWarnings("unchecked")
	@Override
	public User getOperatorByCredentials(String credentials) {
		return findUniqueByProperty("credentials", credentials);
	}

	/**
	 * 通过凭证id获取操作员
	 * @param creditId 凭证id
	 * @return 操作员
	 */
	public User getOperatorByCreditId(String creditId) {
		// Credit ids are the UUID strings returned by execBindOperatorCreditId. A missing or
		// invalid credit is rejected with BadCredentialsException, so the caller gets an
		// authentication error rather than a null user.
		Credit credit = getHibernateTemplate().get(Credit.class, creditId);
		if (credit == null)
			throw new BadCredentialsException("授权凭据不存在。");
		if (credit.isInvalid())
			throw new BadCredentialsException("授权凭据已经失效。");

		// 扣减凭证可使用次数
		credit.setCount(credit.getCount() - 1);
		// The decremented count is written back before the user is loaded. For example, a credit
		// created with the default count of 1 is stored with 0 after its first redemption.
		getHibernateTemplate().update(credit);
		return get(credit.getUserId());
	}

	/**
	 * 修改操作员绑定的操作员登录凭证
	 * @param userId 操作员id
	 * @param credentials 操作员登录凭证
	 */
	public void execBindOperatorCredentials(Long userId, String credentials) {
		// An unknown id fails with UserNotFoundException. Otherwise the previous credentials value
		// is overwritten, so from then on getOperatorByCredentials finds this user only by the new
		// value.
		User user = get(userId);
		if (user == null)
			throw new UserNotFoundException("user id '" + userId
					+ "' not found.");
		user.setCredentials(credentials);
		update(user);
	}

	/**
	 * 新增操作员绑定的操作员登录凭证
	 * @param userId 操作员id
	 * @param credit 凭证
	 * @return 凭证id
	 */
	public String execBindOperatorCreditId(Long userId, Credit credit) {
		// The passed credit is changed in place. The user id, a fresh random id and the creation
		// time are always overwritten. Indate and count are filled in only when unset, and a count
		// of 0 counts as unset and becomes 1.
		credit.setUserId(userId);
		// 使用uuid生成凭证id
		String creditId = UUID.randomUUID().toString();
		credit.setId(creditId);
		// Indate holds an absolute time in epoch milliseconds. 604800000 is 7 × 24 × 3600 × 1000,
		// so the default lies one week after creation.
		if (credit.getIndate() == null) {
			// 设置凭证7天有效
			credit.setIndate(System.currentTimeMillis() + 604800000L);			
		}
		// 设置凭证可使用次数
		if (credit.getCount() == 0) 
			credit.setCount(1);
		credit.setCreateDate(System.currentTimeMillis());
		getHibernateTemplate().save(credit);
		return creditId;
	}

	@Override
	public Collection<String> searchAllUserRoles(Serializable userId) {
		// searchUserRoleByGroups always returns a HashSet, so adding the direct roles to it drops
		// any name found both ways. For example, direct {A,B} plus group {B,C} gives {A,B,C}.
		Collection<String> resultRoles = searchUserRoleByGroups(userId);
		Collection<String> userRoles = searchUserRoles(userId);
		resultRoles.addAll(userRoles);
		return resultRoles;
	}

	/**
	 * 查询用户直接关联的角色
	 * @return 用户的角色名称列表
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Collection<String> searchUserRoles(Serializable userId) {
		Collection<String> userRoles = createQuery(
				"select role.name from User user, Role role "
						+ "where user.id=:id and role in elements(user.roles)")
				.setParameter("id", userId).list();
		// The isDebugEnabled guard keeps the JSON conversion from running when debug logging is
		// off.
		if (logger.isDebugEnabled()) {
			logger.debug("用户角色：" + JSONArray.toJSON(userRoles));
		}
		return userRoles;
	}

	/**
	 * 查找用户所属用户组的角色名称列表
	 * @param userId
	 * @return 角色名称列表
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Collection<String> searchUserRoleByGroups(Serializable userId) {
		Collection<Long> groups = createQuery(
				"select group.id from User user, Group group "
						+ "where user.id=:id and group in elements(user.groups)")
				.setParameter("id", userId).list();
		if (logger.isDebugEnabled()) {
			logger.debug("用户组：" + JSONArray.toJSON(groups));
		}
		// 用户角色集合
		Collection<String> resultRoles = new HashSet<String>();
		// A user in no group gets an empty set, and an empty list is never bound to the IN
		// parameter.
		if (!groups.isEmpty()) {
			// 查询用户组的角色
			Collection<String> groupRoles = createQuery(
					"select distinct role.name from Group group, Role role "
							+ "where group.id in(:groupids) and group in elements(role.groups)")
					.setParameterList("groupids", groups).list();
			if (logger.isDebugEnabled()) {
				logger.debug("用户组角色：" + JSONArray.toJSON(groupRoles));
			}
			resultRoles.addAll(groupRoles);
		}
		return resultRoles;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Collection<Long> searchGrantUserRoleByGroups(Serializable userId) {
		// Follows the same two-step shape as searchUserRoleByGroups, but goes through grantGroups
		// on both user and role and returns role ids instead of names.
		Collection<Long> groups = createQuery(
				"select group.id from User user, Group group "
						+ "where user.id=:id and group in elements(user.grantGroups)")
				.setParameter("id", userId).list();
		if (logger.isDebugEnabled()) {
			logger.debug("用户组：" + JSONArray.toJSON(groups));
		}
		// 用户角色集合
		Collection<Long> resultRoles = new HashSet<Long>();
		if (!groups.isEmpty()) {
			// 查询用户组的角色
			Collection<Long> groupRoles = createQuery(
					"select distinct role.id from Group group, Role role "
							+ "where group.id in(:groupids) and group in elements(role.grantGroups)")
					.setParameterList("groupids", groups).list();
			if (logger.isDebugEnabled()) {
				logger.debug("用户组角色：" + JSONArray.toJSON(groupRoles));
			}
			resultRoles.addAll(groupRoles);
		}
		return resultRoles;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Collection<Role> getGrantUserRoleByGroups(Serializable userId) {
		Collection<Long> groups = createQuery(
				"select group.id from User user, Group group "
						+ "where user.id=:id and group in elements(user.grantGroups)")
				.setParameter("id", userId).list();
		// 用户角色集合
		Collection<Role> resultRoles = new HashSet<Role>();
		// When groups exist, the empty set is replaced by the query's own list, whose rows select
		// distinct keeps unique.
		if (!groups.isEmpty()) {
			// 查询用户组的角色
			resultRoles = createQuery(
					"select distinct role from Group group, Role role "
							+ "where group.id in (:groupids) and group in elements(role.grantGroups)")
					.setParameterList("groupids", groups).list();
		}
		return resultRoles;
	}
}
