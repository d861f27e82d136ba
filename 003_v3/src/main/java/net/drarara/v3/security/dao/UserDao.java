/*
 * Declares user data access beyond BaseDao. It finds a user by login account, by credentials or by
 * credit id, and binds credentials or a Credit to a user id. Several queries return a user's role
 * names, role ids or Role objects, either directly or through groups. Three checks test a given
 * user for administrator, system manager and manager status.
 */
package net.drarara.v3.security.dao;

import java.io.Serializable;
import java.util.Collection;

import net.drarara.v3.extend.orm.dao.BaseDao;
import net.drarara.v3.security.entity.Credit;
import net.drarara.v3.security.entity.Role;
import net.drarara.v3.security.entity.User;

public interface UserDao extends BaseDao<User>{
	
	public User searchByUserName(String loginAccount);
	
	public User getOperatorByCredentials(String credentials);
	
	
	public User getOperatorByCreditId(String creditId);
	
	
	public void execBindOperatorCredentials(Long userId,String credentials);
	
	
	public String execBindOperatorCreditId(Long userId,Credit usb);
	
	public Collection<String> searchAllUserRoles(Serializable userId);
	
	public Collection<String> searchUserRoles(Serializable userId);
	
	public Collection<String> searchUserRoleByGroups(Serializable userId);
	
	public Collection<Long> searchGrantUserRoleByGroups(Serializable userId);
	
	public Collection<Role> getGrantUserRoleByGroups(Serializable userId);
	
	public boolean isAdministrator(User user);
	
	public boolean isSystemManager(User user);
	
	
	public boolean isManager(User user);
	
}
