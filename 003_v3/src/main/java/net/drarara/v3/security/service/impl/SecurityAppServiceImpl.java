/*
 * Answers security lookups and keeps a cached map from URL to role names in step with change
 * events. Setters wire the DAOs and managers, afterPropertiesSet checks them, and
 * postProcessAfterV3Initialization reads the preferences, checks the searcher bean and builds the
 * map from stored role-URL records plus the admin and common URLs of the menu manager. Operators
 * are looked up through the user DAO and wrapped in OperatorImpl, or returned as null. onV3Event
 * either rebuilds the map or updates the online user details it gets from the core service, which
 * is found through the searcher bean on each event. Menu visits are logged and, depending on a
 * preference, counted.
 */
package net.drarara.v3.security.service.impl;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.drarara.v3.core.common.IMenuItem;
import net.drarara.v3.core.common.Operator;
import net.drarara.v3.core.context.V3BeanPostProcessor;
import net.drarara.v3.core.context.V3Event;
import net.drarara.v3.core.context.V3Listener;
import net.drarara.v3.core.context.module.dependent.PublicBean;
import net.drarara.v3.extend.security.UserAuthorizationMenuManagerial;
import net.drarara.v3.extend.security.V3SecurityAppService;
import net.drarara.v3.extend.security.V3SecurityCoreService;
import net.drarara.v3.extend.security.V3UserDetails;
import net.drarara.v3.log.V3Logger;
import net.drarara.v3.log.V3LoggerFactory;
import net.drarara.v3.plugin.security.menuitem.IMenuitemManager;
import net.drarara.v3.security.SecurityPreferenceUtils;
import net.drarara.v3.security.dao.RoleUrlDao;
import net.drarara.v3.security.dao.UserDao;
import net.drarara.v3.security.entity.Credit;
import net.drarara.v3.security.entity.MenuHits;
import net.drarara.v3.security.entity.OperatorImpl;
import net.drarara.v3.security.entity.RoleUrl;
import net.drarara.v3.security.entity.User;
import net.drarara.v3.security.manager.MenuHitsManager;
import net.drarara.v3.security.manager.MenuItemManager;
import net.drarara.v3.security.service.SecurityCoreServiceSearcheBean;
import net.drarara.v3.springsecurity.MenuItemPrivilegesUpdateEvent;
import net.drarara.v3.springsecurity.RolePrivilegesChangeEvent;
import net.drarara.v3.springsecurity.SystemMenuChangeEvent;
import net.drarara.v3.springsecurity.UserAuthorizationMenuManagerialImpl;
import net.drarara.v3.springsecurity.UserDetailsInvalidateEvent;
import net.drarara.v3.springsecurity.UserInformationChangeEvent;
import net.drarara.v3.springsecurity.UserPrivilegesChangeEvent;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.util.Assert;

public class SecurityAppServiceImpl implements V3SecurityAppService, InitializingBean, V3Listener,V3BeanPostProcessor,
		PublicBean {
	/**
	 * logger carries diagnostics, while v3Logger is used only in execAddMenuVisitLog, where the
	 * operator is passed with the entry.
	 */
	protected final transient Logger logger = LoggerFactory.getLogger(getClass());
    protected V3Logger v3Logger = V3LoggerFactory.getV3Logger(this.getClass());

	/**
	 * Compared with the menu alias in execAddMenuVisitLog: that visit is still logged through
	 * v3Logger, but no MenuHits row is added.
	 */
	private static String  NO_HITS_MENU_ALIAS ="setMenuItem";//特殊的菜单别名，不记录访问数

	private UserDao userDao = null;
	private RoleUrlDao roleUrlDao = null;
	private IMenuitemManager imenuitemManager = null;
	private MenuItemManager menuItemManager =null;
	private MenuHitsManager menuHitsManager =null;
	/**
	 * Checked in postProcessAfterV3Initialization, not afterPropertiesSet, and asked for its bean
	 * on each event instead of holding one core service.
	 */
	protected SecurityCoreServiceSearcheBean  securityCoreServiceSearcheBean =null;


	public void setSecurityCoreServiceSearcheBean(SecurityCoreServiceSearcheBean securityCoreServiceSearcheBean) {
		this.securityCoreServiceSearcheBean = securityCoreServiceSearcheBean;
	}

	/**
	 * Maps each URL to the role names allowed on it. It stays null until reloadRoleUrlAuthorities
	 * first runs, and each reload replaces it with a new unmodifiable map instead of changing the
	 * old one.
	 */
	private Map<String, ? extends Set<String>> urlAuthorities = null;

	/**
	 * 是否允许使用用户组授权方式，true(允许)
	 */
	private boolean allowUseGroup = true ;
	/**
	 * Both flags are overwritten from SecurityPreferenceUtils in postProcessAfterV3Initialization,
	 * so the defaults only hold before that runs.
	 */
	private boolean recordMenuHits = true;//是否记录点击数

	public void setUserDao(UserDao userDao) {
		this.userDao = userDao;
	}

	public void setRoleUrlDao(RoleUrlDao roleUrlDao) {
		this.roleUrlDao = roleUrlDao;
	}
	public void setImenuitemManager(IMenuitemManager imenuitemManager) {
		this.imenuitemManager = imenuitemManager;
	}

	public void setMenuItemManager(MenuItemManager menuItemManager) {
		this.menuItemManager = menuItemManager;
	}
	public void setMenuHitsManager(MenuHitsManager menuHitsManager) {
		this.menuHitsManager = menuHitsManager;
	}

    /**
     * Returns null when the DAO finds no user for the login id.
     */
    public Operator execGetOperator(String loginId) {
        User user = userDao.searchByUserName(loginId);
        return this.createOperatorByUserObject(user);
    }

	/**
	 * Covers only the five DAO and manager collaborators; the searcher bean is checked later,
	 * after V3 initialization.
	 */
	public void afterPropertiesSet() throws Exception {
		Assert.notNull(userDao, "properties 'userDao' is require.");
		Assert.notNull(roleUrlDao, "properties 'roleUrlDao' is require.");
		Assert.notNull(imenuitemManager, "properties 'imenuitemManager' is require.");
		Assert.notNull(menuItemManager, "properties 'menuItemManager' is require.");
		Assert.notNull(menuHitsManager, "properties 'menuHitsManager' is require.");
	}

	/**
	 * The preferences are read before the map is built. reloadRoleUrlAuthorities relies on
	 * roleUrlDao and imenuitemManager, which afterPropertiesSet has already checked.
	 */
	public void postProcessAfterV3Initialization() throws Exception {
		allowUseGroup = SecurityPreferenceUtils.allowUseGroupAuth();
		logger.info("是否使用“用户组”授权方式：" + allowUseGroup);
		recordMenuHits = SecurityPreferenceUtils.isRecordMenuHits();

		Assert.notNull(securityCoreServiceSearcheBean, "properties 'securityCoreServiceSearcheBean' is require.");

		this.reloadRoleUrlAuthorities();
		Assert.notNull(this.urlAuthorities, "properties 'urlAuthorities' is require.");
	}

	public void postProcessBeforeV3Initialization() throws Exception {
	}

    /**
     * With group authorization on, searchAllUserRoles is queried; otherwise searchUserRoles is
     * queried. The array keeps the DAO collection's iteration order.
     */
    public String[] getRolesByUserId(Serializable userId) {
        Collection<String> userRoles = Collections.emptyList();
		if (allowUseGroup) {
			userRoles = userDao.searchAllUserRoles(userId);
        } else {
			userRoles = userDao.searchUserRoles(userId);
        }
        return userRoles.toArray(new String[userRoles.size()]);
	}

    /**
     * Returns the current map as it is, with no copy and no reload; it is null before
     * initialization.
     */
    public Map<String, ? extends Set<String>> fastloadUrlAuthorities() {
		return this.urlAuthorities;
	}

	/**
	 * Builds into a local map and assigns the field only once the map is complete. For example, a
	 * record (/a, ROLE_X) plus /a among the admin URLs gives /a -> {ROLE_X, ROLE_ADMIN}.
	 */
	protected void reloadRoleUrlAuthorities() {
		Collection<RoleUrl> tempResult = roleUrlDao.findAll();
		Map<String, Set<String>> result = new HashMap<String, Set<String>>();
		for (RoleUrl ru : tempResult) {
			addRoleToUrl(result, ru.getUrl(), ru.getRole());
		}
		for (String url : imenuitemManager.getAdminUrls()) {
			addRoleToUrl(result, url, "ROLE_ADMIN");
		}
		for (String url : imenuitemManager.getCommonUrls()) {
			addRoleToUrl(result, url, "ROLE_PUB");
		}
		urlAuthorities = Collections.unmodifiableMap(result);
	}
    /**
     * Other UserDetails types come back untouched. For V3UserDetails, roles are queried again by
     * operator id and set on the same instance, which is also returned.
     */
    public UserDetails refreshUserDetailsRoles(UserDetails userDetails) {
        Assert.notNull(userDetails, "argument 'userDetails' is null.");
        if (userDetails instanceof V3UserDetails) {
            V3UserDetails ud = (V3UserDetails) userDetails;
            String[] roles = getRolesByUserId(ud.getOperatorUser().getOperatorId());
            if (logger.isDebugEnabled()) {
                logger.debug("在线用户【" + userDetails.getUsername() + "】角色变更：之前角色：" + StringUtils.join(ud.getRoles(), ',') + " 改变为：" +StringUtils.join(roles, ',') );
            }
            ud.setRoles(roles);
        }
        return userDetails;
    }
	/**
	 * Creates a URL's set on its first role. The HashSet merges a role that is added twice to the
	 * same URL.
	 */
	private void addRoleToUrl(Map<String, Set<String>> urlAuthorities, String url, String role) {
		Set<String> roles = urlAuthorities.get(url);
		if (roles == null) {
			roles = new HashSet<String>();
			urlAuthorities.put(url, roles);
		}
		roles.add(role);
	}

    /**
     * Each event is handled only by the first branch it matches; an event of any other type is
     * ignored.
     */
    public void onV3Event(V3Event event) {
        /**
         * 关于更改用户操作权限的处理：
         * 当给用户新增或移除用户角色的时候，重新加载用户角色缓存。
         * 当角色移动用户角色，且用户在线的时候，更新在线用户的角色信息roles。
         */
        //用户角色更改事件
        if (event instanceof UserPrivilegesChangeEvent) {
            UserPrivilegesChangeEvent e = (UserPrivilegesChangeEvent) event;
            String[] usernames = e.getUsername();
            if (logger.isDebugEnabled()) {
                logger.debug("listen event UserPrivilegesChangeEvent change user Privileges : " + StringUtils.join(usernames));
            }
            /**处理在线用户角色变更**/
			V3SecurityCoreService securityCoreService =securityCoreServiceSearcheBean.getBean();
			logger.debug("listen event UserPrivilegesChangeEvent securityCoreService: "+ securityCoreService.getClass());
            // Besides returning online users keyed by username, this call also clears logged-out
            // users from the cache.
            Map<String, UserDetails> userDetails = securityCoreService.getOnlineUserDetailsAndCleanLogoutUserInCache();
            // Skipped when no usernames are given or nobody is online; users who are not online
            // are not touched here.
            if(usernames != null && !userDetails.isEmpty()){
                for(String username : usernames){
                    UserDetails ud = userDetails.get(username);
                    if(ud != null){
                        refreshUserDetailsRoles(ud);
                        if (logger.isDebugEnabled()) {
                            logger.debug("listen event UserPrivilegesChangeEvent change online user Privileges : " + username);
                        }
                    }
                }
            }
        } else if (event instanceof RolePrivilegesChangeEvent) {//角色授权发生更改
            RolePrivilegesChangeEvent e = (RolePrivilegesChangeEvent) event;
            String rolename = e.getRoleName();
            if (logger.isDebugEnabled()) {
                logger.debug("listen event RolePrivilegesChangeEvent cheage role Privileges : " + rolename);
            }
            if (logger.isInfoEnabled()) {
                logger.info("角色权限发生变化，重新加载角色URL映射关系。" + e.getMessage());
            }
            // The map is rebuilt first, then the menu-function caches of online users who hold the
            // changed role are cleared.
            reloadRoleUrlAuthorities();

            if (logger.isInfoEnabled()) {
                logger.info("角色权限发生变化，清除与角色有关在线用户缓存。" + e.getMessage());
            }
            for (UserDetails userDetails : securityCoreServiceSearcheBean.getBean().getOnlineUserDetailsAndCleanLogoutUserInCache().values()) {
                if (userDetails instanceof V3UserDetails) {
                    V3UserDetails details = (V3UserDetails) userDetails;
                    // Only users who hold the changed role lose their menu cache; the others keep
                    // theirs.
                    if (details.hasRole(rolename)) {
                        details.getUserAuthorizationMenuManagerial().clearMenuItemFunctionsCache();
                        logger.info("listen event RolePrivilegesChangeEvent cheage role Privileges : {} from user:{}", rolename, userDetails);
                    }
                }
            }
        } else if (event instanceof UserDetailsInvalidateEvent) {//当前用户被清除缓存
            UserDetailsInvalidateEvent e = (UserDetailsInvalidateEvent) event;
            String[] usernames = e.getUserName();
            logger.debug("Publishing event UserDetailsInvalidateEvent cheage user names: {}", Arrays.toString(usernames));
            for (UserDetails userDetails : securityCoreServiceSearcheBean.getBean().getOnlineUserDetailsAndCleanLogoutUserInCache().values()) {
                if (userDetails instanceof V3UserDetails) {
                    V3UserDetails details = (V3UserDetails) userDetails;
                    // Stops at the first matching name, because one details object has a single
                    // username.
                    for (String username : usernames) {
                        if (details.getUsername().equals(username)) {
                            details.invalidate();
                            logger.debug("Publishing event UserDetailsInvalidateEvent: {}", details);
                            break;
                        }
                    }
                }
            }
        } else if (event instanceof SystemMenuChangeEvent) {//系统功能菜单变更
            if (logger.isDebugEnabled()) {
                logger.debug("listen event SystemMenuChangeEvent.");
            }
            V3SecurityCoreService securityCoreService =securityCoreServiceSearcheBean.getBean();
            logger.debug("listen event SystemMenuChangeEvent securityCoreService: "+ securityCoreService.getClass());

            // Every online V3UserDetails has its menu cache cleared; details of any other type
            // cannot be changed and are only logged as a warning.
            for (UserDetails userDetails : securityCoreService.getOnlineUserDetails().values()) {
                if (userDetails instanceof V3UserDetails) {
                    V3UserDetails details = (V3UserDetails) userDetails;
                    if (logger.isDebugEnabled()) {
                        logger.debug("listen event SystemMenuChangeEvent, clean user[{}] menuitem cache.", details);
                    }
                    details.getUserAuthorizationMenuManagerial().clearMenuItemFunctionsCache();
                } else {
                    logger.warn("listen event SystemMenuChangeEvent, unkonw userDetails user[{}], cannot change.", userDetails);
                }
            }
        } else if (event instanceof UserInformationChangeEvent) {
			UserInformationChangeEvent e = (UserInformationChangeEvent) event;
			String username = e.getUserName();
			// Removes the user's cached details by username so they are loaded again on next use.
			securityCoreServiceSearcheBean.getBean().removeUserFromCache(username);
			if (logger.isDebugEnabled()) {
				logger.debug("用户信息变更事件 UserInformationChangeEvent change username Invalidate: " + username);
			}
		}else if (event instanceof MenuItemPrivilegesUpdateEvent){//菜单权限发生变化
			MenuItemPrivilegesUpdateEvent e = (MenuItemPrivilegesUpdateEvent) event;
			String menuitem = e.getMenuItem();
			if (logger.isInfoEnabled()) {
				logger.info("菜单权限发生变化，重新加载角色URL映射关系 (Publishing event MenuItemPrivilegesUpdateEvent update menuitem Privileges) : " + menuitem);
			}
			// Only the URL map is rebuilt here; the menu caches of online users are left as they
			// are.
			reloadRoleUrlAuthorities();
		}
	}

    /**
     * Null credentials return null without a DAO call; otherwise they are matched by their
     * toString value.
     */
    public Operator execGetOperatorByCredentials(Object credentials) {
        if(credentials ==null){
            return null;
        }
        return createOperatorByUserObject(this.userDao.getOperatorByCredentials(credentials.toString()));
    }

    public Operator execGetOperatorByCreditId(String creditId) {
        return this.createOperatorByUserObject(this.userDao.getOperatorByCreditId(creditId));
    }

    /**
     * Wraps a found user and maps a missing one to null, so every lookup returns null for an
     * unknown user.
     */
    protected Operator createOperatorByUserObject(User user){
          return user ==null? null : new OperatorImpl(user);
    }

    public void execBindOperatorCredentials(Long operatorId, Object credentials) {
          // Null credentials are passed on as null; otherwise their toString value is stored.
          this.userDao.execBindOperatorCredentials(operatorId, credentials == null ? null :credentials.toString());
    }

    public String execBindOperatorCredit(Long operatorId, Object credit) {
        // The credit object must be a Credit, or the cast throws ClassCastException.
        return this.userDao.execBindOperatorCreditId(operatorId, (Credit) credit);
    }

    /**
     * Role names come only from the map's values, so a role with no URL is not listed. For
     * example, {/a:{R1,R2}, /b:{R2}} gives R1 and R2, in no fixed order.
     */
    public String[] getRoleNames() {
		Set<String> roles = new HashSet<String>();
		for (Set<String> rs : urlAuthorities.values()) {
			roles.addAll(rs);
		}
		return roles.toArray(new String[0]);
	}

    /**
     * Creates a new manager for each call, tied to the given details.
     */
    public UserAuthorizationMenuManagerial createUserAuthorizationMenuManagerial(V3UserDetails userdetails) {
        return new UserAuthorizationMenuManagerialImpl(userdetails);
    }

    /**
     * A null operator is logged and returns before any hit counting.
     */
    public void execAddMenuVisitLog(Operator operator, IMenuItem menuItem) {
        String menuTitle = menuItem.getTitle() ;
        String menuId = menuItem.getId() ;
        if(operator ==null){//未知用户访问系统。
            this.v3Logger.info("未知用户打开菜单","未知用户请求打开菜单“"+menuTitle+"”，不应该出现该日志。"
                    );
            return;
        }
        this.v3Logger.info(operator,"用户打开菜单",menuItem.getTitle()
         );
        if (recordMenuHits) {
            // The constant is the receiver of equals, so a null alias counts as an ordinary menu.
            if(NO_HITS_MENU_ALIAS.equals(menuItem.getAlias())){
                logger.info("当前菜单【{}】,别名【{}】,url【{}】,不记录点击数", new Object[]{menuItem.getTitle(), menuItem.getAlias(), menuItem.getUrl()});
            }else{
                MenuHits  menuHits =new MenuHits();
                // The operator id is cast to Long, so a non-Long id throws ClassCastException.
                menuHits.setUserID((Long) operator.getOperatorId());
                menuHits.setMenuID(menuId);
                this.menuHitsManager.addMenuHits(menuHits);
            }
        }
    }
}
