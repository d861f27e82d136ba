/*
 * Implements menu item data access on the plain Hibernate base DAO. It adds a bulk delete that
 * keeps the ROOT item, and a lookup that merges the comma-separated function lists of several
 * roles for one menu.
 */
package net.drarara.v3.security.dao.impl;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

import net.drarara.v3.extend.orm.hibernate.HibernateBaseDaoImpl;
import net.drarara.v3.security.dao.MenuItemDao;
import net.drarara.v3.security.entity.MenuItem;

import org.apache.commons.lang.StringUtils;

public class MenuItemDaoImpl extends HibernateBaseDaoImpl<MenuItem> implements MenuItemDao{

	public int deleteAllMenuItems() {
		// Deletes every item except the one with id ROOT and returns the count of deleted rows.
		return createQuery("delete MenuItem where id != 'ROOT'").executeUpdate();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Collection<String> searchMenuFunctionsByRoles(String menuId,
			String... roles) {
		// No roles means no functions, and it also keeps an empty list out of the in clause.
		if(roles==null || roles.length==0){
			return Collections.emptyList();
		}
		final String queryString = "select t.functions from RoleMenuItem t where t.menuId=:menuId and t.role in (:roles)";
		Collection<String> tempResult = createQuery(queryString).setParameterList("roles", roles).setParameter("menuId", menuId).list();
		// The set drops duplicates: "add,edit" and "edit, del" give add, edit and del, since each
		// name is trimmed and blank names are skipped.
		Collection<String> result = new HashSet<String>();
		for(String funs : tempResult){
			String[] arrayFuns = StringUtils.split(funs, ',');
			// StringUtils.split returns null for a null functions value, and such rows are
			// skipped.
			if(arrayFuns!=null){
				for(String fun : arrayFuns){
					fun = fun.trim();
					if(StringUtils.isNotBlank(fun)){
						result.add(fun);
					}
				}
			}
		}
		return result;
	}
}
