/*
 * Manages users: their group and role memberships, the separate "grant" sets of groups and roles,
 * passwords, extra properties, and deletion with related menu data. Membership changes load the
 * user, look up the groups or roles by id or name, change the user's collections and save with
 * update. Password changes go through encodePassword, which falls back to the default password
 * when none is given. After most changes a security event is published through the V3Context so
 * cached user details can be refreshed. The default password and default role names are loaded
 * once the context has loaded and are reloaded when the matching preference changes.
 */
package net.drarara.v3.security.manager.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import net.drarara.v3.core.context.V3Context;
import net.drarara.v3.core.context.V3ContextAware;
import net.drarara.v3.core.context.V3Event;
import net.drarara.v3.core.context.V3InitializingBean;
import net.drarara.v3.core.context.V3Listener;
import net.drarara.v3.extend.manager.BaseManagerImpl;
import net.drarara.v3.plugin.preference.PreferenceValueChangeEvent;
import net.drarara.v3.security.SecurityPreferenceUtils;
import net.drarara.v3.security.UserNotFoundException;
import net.drarara.v3.security.dao.GroupDao;
import net.drarara.v3.security.dao.RoleDao;
import net.drarara.v3.security.dao.UserDao;
import net.drarara.v3.security.dao.UserPropDao;
import net.drarara.v3.security.entity.Group;
import net.drarara.v3.security.entity.Role;
import net.drarara.v3.security.entity.User;
import net.drarara.v3.security.entity.UserProp;
import net.drarara.v3.security.manager.MenuHitsManager;
import net.drarara.v3.security.manager.ShortcutMenuManager;
import net.drarara.v3.security.manager.UserManager;
import net.drarara.v3.security.service.PasswordEncoderSearcheBean;
import net.drarara.v3.springsecurity.UserDetailsInvalidateEvent;
import net.drarara.v3.springsecurity.UserInformationChangeEvent;
import net.drarara.v3.springsecurity.UserPrivilegesChangeEvent;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.BeansException;
import org.springframework.util.Assert;

/**
 * 用户管理对象的实现类
 * 
 * 
 */
public class UserManagerImpl extends BaseManagerImpl<User> implements UserManager,
                                                             V3ContextAware, V3InitializingBean, V3Listener {
	
	private GroupDao groupDao = null;

    private RoleDao roleDao = null;
    
    private UserPropDao userPropDao = null;

    /**
     * Used only to publish the user-change events that keep security details in step with the
     * database.
     */
    private V3Context v3Context;

    /**
     * Wrapper whose getBean() supplies the encoder used both to encode new passwords and to match
     * raw passwords against stored ones.
     */
    private PasswordEncoderSearcheBean passwordEncoderSearcheBean;

    /** 默认密码 */
    private String defaultPassword = null;
    
    /**
     * Role names given to every user created through addUser; set from preferences at startup and
     * on preference change.
     */
    private Collection<String> defaultUserRoles;
    
    private MenuHitsManager menuHitsManager;
    
	private ShortcutMenuManager shortcutMenuManager;
    
    /**
     * The count is the number of groups actually found, so ids that match no group are not
     * counted. If nothing was found, the user is neither saved nor announced. Otherwise a
     * UserPrivilegesChangeEvent is published.
     */
    public int updateUserGroups(Serializable userId, Serializable[] addGroupIds,
                                            Serializable... delGroupIds) {
        User user = getUserDao().get(userId);
        int updateCount = 0;

        // 执行删除工作
        if (delGroupIds != null && delGroupIds.length > 0) {
            List<Group> delgroups = groupDao.findById(delGroupIds);
            user.getGroups().removeAll(delgroups);
            updateCount += delgroups.size();
        }

        // 执行添加工作
        if (addGroupIds != null && addGroupIds.length > 0) {
            List<Group> addgroups = groupDao.findById(addGroupIds);
            user.getGroups().addAll(addgroups);
            updateCount += addgroups.size();
        }

        if(updateCount == 0) {
        	return updateCount;
        }
        update(user);
        v3Context.publishEvent(new UserPrivilegesChangeEvent(user.getUsername()));
        return updateCount;
    }

    public int updateUserRoles(Serializable userId, Serializable[] addRoleIds,
                                         Serializable... delRoleIds) {
        User user = getUserDao().get(userId);
        
        int updateCount = 0;
        // 执行删除工作
        if (delRoleIds != null && delRoleIds.length > 0) {
            List<Role> delroles = roleDao.findById(delRoleIds);
            user.getRoles().removeAll(delroles);
            // Unlike the group variant, this adds the number of ids passed rather than roles
            // found; deleting ids {1,2} adds 2 even if only one role exists.
            updateCount += delRoleIds.length;
        }

        // 执行添加工作
        if (addRoleIds != null && addRoleIds.length > 0) {
            List<Role> addroles = roleDao.findById(addRoleIds);
            user.getRoles().addAll(addroles);
            updateCount += addRoleIds.length;
        }
        if(updateCount == 0) {
        	return updateCount;
        }

        update(user);
        v3Context.publishEvent(new UserPrivilegesChangeEvent(user.getUsername()));
        return updateCount;    
    }
    
    /**
     * Same flow as updateUserRoles, but roles are matched on their "name" property. The count is
     * the number of names passed.
     */
    public int updateUserRolesByName(Serializable userId, Serializable[] addRoles,
			Serializable... delRoles) {
    	User user = getUserDao().get(userId);
    	int updateCount = 0;
    	// 执行删除工作
    	if (delRoles != null && delRoles.length > 0) {
    		List<Role> delroles = roleDao.findByProperty("name", delRoles);
    		user.getRoles().removeAll(delroles);
    		updateCount += delRoles.length;
    	}
    	
    	// 执行添加工作
    	if (addRoles != null && addRoles.length > 0) {
    		List<Role> addroles = roleDao.findByProperty("name", addRoles);
    		user.getRoles().addAll(addroles);
    		updateCount += addRoles.length;
    	}
    	if(updateCount == 0) {
    		return updateCount;
    	}
    	
    	update(user);
    	v3Context.publishEvent(new UserPrivilegesChangeEvent(user.getUsername()));
    	return updateCount;    
	}

    /**
     * Edits the user's grant groups rather than their memberships. No privilege event is
     * published, so the change does not trigger a user-details refresh here.
     */
    public int updateGrantUserGroups(Serializable userId, Serializable[] addGroupIds,
                                            Serializable... delGroupIds) {
        User user = getUserDao().get(userId);
        int updateCount = 0;

        // 执行删除工作
        if (delGroupIds != null && delGroupIds.length > 0) {
            List<Group> delgroups = groupDao.findById(delGroupIds);
            user.getGrantGroups().removeAll(delgroups);
            updateCount += delgroups.size();
        }

        // 执行添加工作
        if (addGroupIds != null && addGroupIds.length > 0) {
            List<Group> addgroups = groupDao.findById(addGroupIds);
            user.getGrantGroups().addAll(addgroups);
            updateCount += addgroups.size();
        }

        if(updateCount != 0) {
        	update(user);
        }
        return updateCount;
    }

    /**
     * Grant-role counterpart of updateUserRoles: it counts ids passed, saves only when the count
     * is non-zero, and publishes no event.
     */
    public int updateGrantUserRoles(Serializable userId, Serializable[] addRoleIds,
                                         Serializable... delRoleIds) {
        User user = getUserDao().get(userId);

        int updateCount = 0;
        // 执行删除工作
        if (delRoleIds != null && delRoleIds.length > 0) {
            List<Role> delroles = roleDao.findById(delRoleIds);
            user.getGrantRoles().removeAll(delroles);
            updateCount += delRoleIds.length;
        }

        // 执行添加工作
        if (addRoleIds != null && addRoleIds.length > 0) {
            List<Role> addroles = roleDao.findById(addRoleIds);
            user.getGrantRoles().addAll(addroles);
            updateCount += addRoleIds.length;
        }
        if(updateCount != 0) {
        	update(user);
        }
        return updateCount;    
    }


    @Override
    public Collection<String> searchUserRoles(String userId) {
        return getUserDao().searchUserRoles(userId);
    }

    @Override
    public Collection<String> searchUserRoleByGroups(Serializable userId) {
        return getUserDao().searchUserRoleByGroups(userId);
    }
    
    public Collection<Long> searchGrantUserRoleByGroups(Serializable userId) {
		return getUserDao().searchGrantUserRoleByGroups(userId);
	}

    /**
     * getGrantUserRoles returns a fresh HashSet, so adding the roles granted through groups
     * neither changes the user entity nor keeps duplicates that compare equal.
     */
    public Collection<Role> searchAllGrantUserRoles(Serializable userId) {
        Collection<Role> roles = getGrantUserRoles(userId);
        roles.addAll(getUserDao().getGrantUserRoleByGroups(userId));
        return roles;
    }
    
    

    /**
     * Unlike the other update methods, a missing user raises UserNotFoundException here instead of
     * returning a result.
     */
    public void updateUserStyle(Serializable userId, String userStyle) {
        User user = get(userId);
        if(user == null) {
            throw new UserNotFoundException("用户iD‘"+userId+"’对于的用户不存在！");
        }
        user.setStyle(userStyle);
        update(user);
    }
    
    /**
     * Fails startup when any required collaborator was not injected. v3Context and the default
     * password are not checked here.
     */
    @Override
    protected void initManager() {
        Assert.notNull(groupDao, "properties 'groupDao' is require.");
        Assert.notNull(roleDao, "properties 'roleDao' is require.");
        Assert.notNull(userPropDao, "properties 'userPropDao' is require.");
        Assert.notNull(passwordEncoderSearcheBean, "properties 'passwordEncoder' is require.");
        Assert.notNull(menuHitsManager, "properties 'menuHitsManager' is require.");
        Assert.notNull(shortcutMenuManager, "properties 'shortcutMenuManager' is require.");
    }

    /**
     * The manager's DAO is expected to be a UserDao; a different DAO type would fail this cast.
     */
    protected UserDao getUserDao() {
        return (UserDao) getDao();
    }

    public void setGroupDao(GroupDao groupDao) {
        this.groupDao = groupDao;
    }

    public void setRoleDao(RoleDao roleDao) {
        this.roleDao = roleDao;
    }

    public void setV3Context(V3Context v3Context) throws BeansException {
        this.v3Context = v3Context;
    }

    /**
     * Returns a copy, so callers may change the list without altering the user's mapped
     * collection.
     */
    public Collection<Group> getUserGroups(Serializable userId) {
        User user = findById(userId);
        return new ArrayList<Group>(user.getGroups());
    }

    public Collection<Role> getUserRoles(Serializable userId) {
        User user = findById(userId);
        return new ArrayList<Role>(user.getRoles());
    }


    /**
     * A set copy of the grant groups; searchAllGrantUserRoles relies on this kind of copy being
     * safe to extend.
     */
    public Collection<Group> getGrantUserGroups(Serializable userId) {
        User user = findById(userId);
        return new HashSet<Group>(user.getGrantGroups());
    }

    public Collection<Role> getGrantUserRoles(Serializable userId) {
        User user = findById(userId);
        return new HashSet<Role>(user.getGrantRoles());
    }


    /**
     * A null user gives false, so callers can pass a lookup result directly. Otherwise the encoder
     * compares the raw password with the stored encoded one.
     */
    public boolean verifyPassword(User user, String rawPassword) {
        if(user == null) {
            return false;
        }
        return passwordEncoderSearcheBean.getBean().matches(rawPassword, user.getPassword());
    }
    
    /**
     * Compares a raw password with the current default value, not with any stored encoded
     * password.
     */
    public boolean isDefaultPassword(String password) {
    	return defaultPassword.equals(password);
    }

    public void setPasswordEncoderSearcheBean(PasswordEncoderSearcheBean passwordEncoderSearcheBean) {
        this.passwordEncoderSearcheBean = passwordEncoderSearcheBean;
    }
    
    public void setDefaultPassword(String defaultPassword) {
        this.defaultPassword = defaultPassword;
    }
    
    public String getDefaultPassword() {
        return defaultPassword;
    }

    /**
     * The old password must verify first. A blank new password is replaced by the default inside
     * encodePassword, so "" resets the user to the default, as the branch below logs.
     */
    public boolean updateUserPassword(Serializable userId, String oldPassword, String newPassword){
    	User user = findById(userId);
        if(user == null) {
        	logger.warn("系统错误，修改用户密码时，用户已经不存在，id={}",userId);
        	return false;
        }
        boolean isPass = verifyPassword(user, oldPassword);
        if(isPass) {
            user.setPassword(newPassword);
            encodePassword(user);
            update(user);
            // Published after the update, so listeners reading the user see the new encoded
            // password.
            v3Context.publishEvent(new UserInformationChangeEvent(user.getUsername()));
            if(StringUtils.isBlank(newPassword)) {
                logger.info("密码回复默认值成功，user={}", user.getUsername());
            }
            else {
                logger.info("密码修改成功，user={}", user.getUsername());
            }
            return true;
        }
        else {
        	logger.warn("密码修改失败，原始密码验证不正确，user={}",user.getUsername());
        	return false;
        }
    }
    
    /**
     * Expects the user to hold a raw password and replaces it with its encoded form. A null, empty
     * or whitespace-only value is first replaced with defaultPassword. Calling it twice would
     * encode an already encoded value.
     */
    private void encodePassword(User user) {
    	String pass = user.getPassword();
    	if(StringUtils.isBlank(pass)) {
    		pass = defaultPassword;
    	}
        user.setPassword(passwordEncoderSearcheBean.getBean().encode(pass));
    }

    /**
     * Setting the password to null makes encodePassword store the encoded default. Returns false
     * only when no user has that id.
     */
    public boolean updateToDefaultPassword(Serializable userId) {
        User user = findById(userId);
        if(user != null) {
            user.setPassword(null);
            encodePassword(user);
            update(user);
            if(user.getEnable()) {
                // 只有处于启用状态，修改密码才会通知 invalidate user detail。
                v3Context.publishEvent(new UserDetailsInvalidateEvent(new String[]{user.getUsername()}));
            }
            return true;
        }
        return false;
    }

	/**
	 * Sets the order number, encodes the raw password, attaches the default roles by name and then
	 * saves the user. A missing order number becomes the current time in milliseconds, so later
	 * users sort after earlier ones. Properties are saved after the user because each one needs
	 * the generated user id; null entries are skipped.
	 */
	public User addUser(User user, UserProp... userProps) {
		
		// 初始化排序
		Long ordernum = user.getOrdernum();
		if(ordernum == null) {
			user.setOrdernum(System.currentTimeMillis());
		}
		
		// 密码加密
		encodePassword(user);
		
		// 默认角色
		if(defaultUserRoles != null && !defaultUserRoles.isEmpty()) {
			Serializable[] rolenames = defaultUserRoles.toArray(new String[0]);
			// Names with no matching role are dropped silently; only the roles found are added.
			Collection<Role> roles = roleDao.findByProperty("name", rolenames);
			user.getRoles().addAll(roles);
			logger.info("为用户添加默认角色：" + StringUtils.join(rolenames));
		}
		
		// 保存到DB
		user = save(user);
		
		if(userProps != null) {
			for (UserProp userProp : userProps) {
				if(userProp != null) {
					userProp.setUserId(user.getId());
					userPropDao.save(userProp);
				}
			}
		}
		return user;
	}

	/**
	 * The password is not re-encoded here, so the user must already carry its encoded value. All
	 * existing properties of the user are deleted before the given ones are saved. Calling it with
	 * no properties therefore clears them.
	 */
	public void updateUser(User user, UserProp... userProps) {
		
		// 初始化排序
		Long ordernum = user.getOrdernum();
		if(ordernum == null) {
			user.setOrdernum(System.currentTimeMillis());
		}
		
		// 更新到DB
		update(user);
		
		// 删除原有属性
		userPropDao.deleteByProperty("userId", new Serializable[]{user.getId()});
		if(userProps != null) {
			for (UserProp userProp : userProps) {
				if(userProp != null) {
					userProp.setUserId(user.getId());
					userPropDao.save(userProp);
				}
			}
		}
		
		// Disabled users produce no invalidate event, matching updateToDefaultPassword.
		if (user.getEnable()) {
			v3Context.publishEvent(new UserDetailsInvalidateEvent(new String[] { user.getUsername() }));
		}
	}

	public void setUserPropDao(UserPropDao userPropDao) {
		this.userPropDao = userPropDao;
	}
	
	
	public void setMenuHitsManager(MenuHitsManager menuHitsManager) {
		this.menuHitsManager = menuHitsManager;
	}

	public void setShortcutMenuManager(ShortcutMenuManager shortcutMenuManager) {
		this.shortcutMenuManager = shortcutMenuManager;
	}

	@Override
	public Collection<UserProp> getUserPropByUser(User user) {
		return userPropDao.findByProperty("userId", new Serializable[] { user.getId() });
	}


	/**
	 * Properties are deleted for every id passed, even ids that match no user. Menu hits and
	 * shortcut menus are removed per found user before the users themselves, so nothing is left
	 * pointing at a deleted user.
	 */
	public int deleteUserByIds(Serializable... ids) {
		// 删除用户属性
		int propertyCount = userPropDao.deleteByProperty("userId", ids);
		logger.debug("删除用户[{}]前，删除用户属性数量[{}]。", Arrays.toString(ids), propertyCount);

		// 处理点击菜单及快捷菜单
		List<User> users = findById(ids);
		// Sized to the users found, not to the ids passed, so the event names only real users.
		String[] usernames = new String[users.size()];
		int i = 0;
		for (User user : users) {
			usernames[i++] = user.getUsername();
			
			int deleteHitsCount = menuHitsManager.removeMenuHitsByUserId(user.getId());
			int shortcutCount = shortcutMenuManager.removeUserShortcutMenuByUserId(user.getId());
			logger.debug("删除用户[id:{},username:{}, name:{}]前，删除用户菜单点击数[{}],快捷菜单数量[{}]。", user.getId(), user.getUsername(), user.getName(), deleteHitsCount, shortcutCount);
		}
		
		int result = getUserDao().deleteAll(users);
		
		// One event carries every deleted username, so listeners invalidate them in a single pass.
		v3Context.publishEvent(new UserDetailsInvalidateEvent(usernames));
		return result;
	}

	@Override
	public void onV3Event(V3Event event) {
		if(event instanceof PreferenceValueChangeEvent) {
			PreferenceValueChangeEvent preferenceValueChangeEvent = (PreferenceValueChangeEvent) event;
			String key = preferenceValueChangeEvent.getPreferenceKey();
			if(StringUtils.isNotEmpty(key) && 
					SecurityPreferenceUtils.DEFAULT_USER_PASSWORD.equals(key)) {
				defaultPassword = SecurityPreferenceUtils.getDefaultUserPassword();
				logger.warn("默认密码已变更");
			}
			else if(SecurityPreferenceUtils.DEFAULT_USER_ROLE.equals(key)) {
				defaultUserRoles = SecurityPreferenceUtils.getDefaultUserRoles();
			}
		}
	}

	/**
	 * Loads both defaults once the context is ready. Until then, defaultPassword keeps any
	 * injected value and defaultUserRoles stays null, so addUser adds no default roles.
	 */
	@Override
	public void afterLoaderV3Context() throws Exception {
		defaultPassword = SecurityPreferenceUtils.getDefaultUserPassword();
		defaultUserRoles = SecurityPreferenceUtils.getDefaultUserRoles();
	}

	@Override
	public Collection<String> searchAllUserRoles(Serializable userId) {
		return getUserDao().searchAllUserRoles(userId);
	}
	
	public User findUserByUsername(String username) {
		return this.findUniqueByProperty("username", username);
	}

	/**
	 * An unknown role name gives an immutable empty list. For a known role, the role's own user
	 * collection is returned rather than a copy.
	 */
	public Collection<User> searchUsersByRoleName(String roleName) {

		Role role = roleDao.getRolesByRoleName(roleName);
		if(role == null) {
			return Collections.emptyList();
		}
		
		return role.getUsers();
	}

}
