/*
 * Hibernate DAO for UserModelExtField entities, with all persistence behaviour inherited from the
 * sequence-based base DAO.
 */
package net.drarara.v3.security.dao.impl;

import net.drarara.v3.extend.orm.hibernate.HibernateSequenceBaseDaoImpl;
import net.drarara.v3.security.dao.UserModelExtFieldDao;
import net.drarara.v3.security.entity.UserModelExtField;

public class UserModelExtFieldDaoImpl extends HibernateSequenceBaseDaoImpl<UserModelExtField> implements
		UserModelExtFieldDao {

}
