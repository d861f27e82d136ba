/*
 * Records menu hits by first adding to an existing counter row through JDBC, then saving the
 * record through the ORM when no such row exists.
 */
package net.drarara.v3.security.dao.impl;

import java.util.ArrayList;
import java.util.Collection;

import net.drarara.v3.extend.orm.hibernate.HibernateSequenceBaseDaoImpl;
import net.drarara.v3.security.dao.MenuHitsDao;
import net.drarara.v3.security.entity.MenuHits;

public class MenuHitsDaoImpl extends HibernateSequenceBaseDaoImpl<MenuHits> implements MenuHitsDao{

	public int addMenuHits(Collection<MenuHits> menuHitses) {
		// Adds the given hits to HITS_ in place; the row is matched by user id and menu id.
		String updateSQL = "update SEC_MENU_HITS set HITS_ = HITS_ + ? where userid_ = ? and menuid_ = ?";
		for(MenuHits menuHits : menuHitses){
			int result = getJdbcTemplate().update(updateSQL, menuHits.getHits(), menuHits.getUserID(), menuHits.getMenuID());
			// Zero rows updated means no counter exists yet for this user and menu, so the record
			// is saved as a new row.
			if(result == 0){
				this.save(menuHits);
			}
		}
		// Returns the number of records given, not the number of rows changed.
		return menuHitses.size();
	}
	
	
	public int addMenuHits(MenuHits menuHits) {
		// A null record adds nothing and returns 0.
		if(menuHits==null){
			return 0;
		}
		ArrayList<MenuHits> list = new ArrayList<MenuHits>();
		list.add(menuHits);
		return this.addMenuHits(list);
	}

}
