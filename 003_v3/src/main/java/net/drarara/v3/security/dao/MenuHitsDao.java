/*
 * Declares menu hit data access, adding two ways to add hits: one record or a whole collection.
 */
package net.drarara.v3.security.dao;

import java.util.Collection;

import net.drarara.v3.extend.orm.dao.BaseDao;
import net.drarara.v3.security.entity.MenuHits;

public interface MenuHitsDao extends BaseDao<MenuHits>{
	public int addMenuHits(Collection<MenuHits> menuHitses);
	
	
	public int addMenuHits(MenuHits menuHits);
}
