/*
 * Persists IfaceDefine entities through the generic Hibernate base DAO and adds no methods of its
 * own.
 */
package net.drarara.v3.iam.dao.impl;

import net.drarara.v3.extend.orm.hibernate.HibernateSequenceBaseDaoImpl;
import net.drarara.v3.iam.dao.InterfaceDefineDao;
import net.drarara.v3.iam.entity.IfaceDefine;

public class InterfaceDefineDaoImpl extends HibernateSequenceBaseDaoImpl<IfaceDefine> implements InterfaceDefineDao {

}
