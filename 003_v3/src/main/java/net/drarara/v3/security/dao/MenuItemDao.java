/*
 * Declares menu item data access, adding a bulk delete and a lookup of the menu functions that
 * given roles allow.
 */
package net.drarara.v3.security.dao;

import java.util.Collection;

import net.drarara.v3.extend.orm.dao.BaseDao;
import net.drarara.v3.security.entity.MenuItem;

public interface MenuItemDao extends BaseDao<MenuItem>{
	public int deleteAllMenuItems();
	
	public Collection<String> searchMenuFunctionsByRoles(String menuId,String... roles);
}
