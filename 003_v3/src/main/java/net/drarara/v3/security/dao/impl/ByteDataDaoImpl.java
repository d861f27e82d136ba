/*
 * Implements ByteData data access by inheriting the sequence-based Hibernate base DAO, with no
 * methods of its own.
 */
package net.drarara.v3.security.dao.impl;

import net.drarara.v3.extend.orm.hibernate.HibernateSequenceBaseDaoImpl;
import net.drarara.v3.security.dao.ByteDataDao;
import net.drarara.v3.security.entity.ByteData;

public class ByteDataDaoImpl extends HibernateSequenceBaseDaoImpl<ByteData> implements ByteDataDao{
}
