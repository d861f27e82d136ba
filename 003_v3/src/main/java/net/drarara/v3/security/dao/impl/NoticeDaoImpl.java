package net.drarara.v3.security.dao.impl;

import net.drarara.v3.extend.orm.hibernate.HibernateSequenceBaseDaoImpl;
import net.drarara.v3.security.dao.NoticeDao;
import net.drarara.v3.security.entity.SysNotice;

/**
 * Hibernate DAO for SysNotice; the sequence base class supplies all behaviour.
 */
public class NoticeDaoImpl extends HibernateSequenceBaseDaoImpl<SysNotice> implements NoticeDao{
}
