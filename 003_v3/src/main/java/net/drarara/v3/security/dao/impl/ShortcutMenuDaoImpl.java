/*
 * Implements ShortcutMenu data access by inheriting the sequence-based Hibernate base DAO, with no
 * methods of its own.
 */
package net.drarara.v3.security.dao.impl;

import net.drarara.v3.extend.orm.hibernate.HibernateSequenceBaseDaoImpl;
import net.drarara.v3.security.dao.ShortcutMenuDao;
import net.drarara.v3.security.entity.ShortcutMenu;

public class ShortcutMenuDaoImpl extends HibernateSequenceBaseDaoImpl<ShortcutMenu> implements ShortcutMenuDao{

}
