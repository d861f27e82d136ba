/*
 * Hibernate DAO for UserProp entities, adding nothing to the inherited sequence-based base DAO.
 */
package net.drarara.v3.security.dao.impl;

import net.drarara.v3.extend.orm.hibernate.HibernateSequenceBaseDaoImpl;
import net.drarara.v3.security.dao.UserPropDao;
import net.drarara.v3.security.entity.UserProp;

public class UserPropDaoImpl extends HibernateSequenceBaseDaoImpl<UserProp> implements UserPropDao {
}
