/*
 * Implements the user service by passing nearly every call straight to an injected UserManager,
 * which setUserManager must supply before any method runs. A few methods combine manager calls.
 * They create a user, then attach roles or groups using the id on the user the manager returned.
 * They flip the enable flag only when it differs. They copy chosen profile fields onto the stored
 * user before saving it and its role changes. They look a user up by username before checking a
 * password.
 */
package net.drarara.v3.security.service.impl;

import java.io.Serializable;
import java.util.Collection;

import net.drarara.v3.extend.orm.Condition;
import net.drarara.v3.extend.orm.Pagination;
import net.drarara.v3.security.entity.Role;
import net.drarara.v3.security.entity.User;
import net.drarara.v3.security.manager.UserManager;
import net.drarara.v3.security.service.UserService;

public class UserServiceImpl implements UserService {
    
    /**
     * Set only through setUserManager; every method dereferences it, so any call before injection
     * throws NullPointerException.
     */
    private UserManager userManager;
    
    @Override
    public User addUserContactRole(User user, String... roles) {
        // The argument is replaced by what addUser returns, so the id read on the next line comes
        // from the manager's result, not from the caller's object.
        user = userManager.addUser(user);
        // Roles are named here, whereas updateUserRole below takes role ids.
        userManager.updateUserRolesByName(user.getId(), roles);
        return user;
    }
    
    @Override
    public User addUserContactGroup(User user, Serializable... groupIds) {
        user = userManager.addUser(user);
        userManager.updateUserGroups(user.getId(), groupIds);
        return user;
    }

    @Override
    public boolean execDisabledUser(Serializable userId) {
        // Returns false only when no user exists for the id; a user who is already disabled still
        // yields true, with no update call.
        User user = userManager.get(userId);
        if (user == null) {
            return false;
        }
        if (user.getEnable()) {
            user.setEnable(false);
            userManager.updateUser(user);
        }
        return true;
    }

    @Override
    public boolean execEnabledUser(Serializable userId) {
        User user = userManager.get(userId);
        if (user == null) {
            return false;
        }
        // Mirrors execDisabledUser: false only for an unknown id, and an already enabled user is
        // left untouched but still reported as true.
        if (user.getEnable() == false) {
            user.setEnable(true);
            userManager.updateUser(user);
        }
        return true;
    }

    @Override
    public Collection<User> findUserByConditions(Condition... conds) {
        return userManager.findByCondition(conds);
    }

    @Override
    public User findUserById(Serializable userId) {
        return userManager.findById(userId);
    }

    @Override
    public User findUserByUsername(String username) {
        try {
            // Any exception from the lookup is rewrapped as an unchecked IllegalStateException
            // whose message carries the username, keeping the original as its cause.
            return userManager.findUserByUsername(username);
        } catch (Exception e) {
            throw new IllegalStateException("按登录名查询用户失败：" + username, e);
        }
    }

    @Override
    public int findUserCountByConditions(Condition... conds) {
        return userManager.countByCondition(conds);
    }

    public void setUserManager(UserManager userManager) {
        this.userManager = userManager;
    }

    @Override
    public void updateUserGroup(Serializable userId, Serializable[] addGroupIds, Serializable... delGroupIds) {
        // Ids to add travel as an array and ids to remove as varargs; both are handed to the
        // manager unchanged.
        userManager.updateUserGroups(userId, addGroupIds, delGroupIds);
    }

    @Override
    public void updateUserRole(Serializable userId, Serializable[] addRoleIds, Serializable... delRoleIds) {
        userManager.updateUserRoles(userId, addRoleIds, delRoleIds);
    }

    @Override
    public void updateGrantUserGroup(Serializable userId, Serializable[] addGroupIds, Serializable... delGroupIds) {
        userManager.updateGrantUserGroups(userId, addGroupIds, delGroupIds);
    }

    @Override
    public void updateGrantUserRole(Serializable userId, Serializable[] addRoleIds, Serializable... delRoleIds) {
        userManager.updateGrantUserRoles(userId, addRoleIds, delRoleIds);
    }
	
	/**
	 * @see net.drarara.v3.security.service.UserService#updateUser(net.drarara.v3.security.entity.User)
	 */
	@Override
	public void updateUser(User user) {
		userManager.updateUser(user);
	}
	
	@Override
	public boolean updateToDefaultPassword(Serializable userId) {
	    return userManager.updateToDefaultPassword(userId);
	}
	
	@Override
    public String getDefaultPassword() {
        return userManager.getDefaultPassword();
    }

    @Override
    public Pagination<User> findAll(int beginIndex, int pageSize, Condition... conditions) {
        return userManager.findAll(beginIndex, pageSize, conditions);
    }
    
    @Override
    public Collection<Role> searchAllGrantUserRoles(Serializable userId){

        return userManager.searchAllGrantUserRoles(userId);
    }
    
    @Override
    public void updateUserAndRoles(User user, Serializable[] addRoleIds, Serializable... delRoleIds){
        // Only mobile, username, name and sex are copied from the argument; every other field of
        // the stored user, such as the enable flag, keeps its saved value.
        User existUser = userManager.findById(user.getId());
        existUser.setMobile(user.getMobile());
        existUser.setUsername(user.getUsername());
        existUser.setName(user.getName());
        existUser.setSex(user.getSex());
        userManager.updateUser(existUser);
        // Role changes run after the profile save and use the id of the stored user.
        userManager.updateUserRoles(existUser.getId(), addRoleIds, delRoleIds);
    }

    @Override
    public boolean modifyPassword(Serializable userId, String oldPassword, String newPassword) {
        return userManager.updateUserPassword(userId, oldPassword, newPassword);
    }

    @Override
    public boolean verifyPassword(String username, String rawPassword) {
        // When the lookup gives null, the result is false without calling verifyPassword.
        User user = userManager.findUserByUsername(username);
        if (user != null) {
            return userManager.verifyPassword(user, rawPassword);
        }
        return false;
    }
    public Collection<User> searchUsersByRoleName(String roleName){
        return userManager.searchUsersByRoleName(roleName);
    }

}
