/*
 * Declares the data-access contract for SysNotice entities, with nothing added to BaseDao.
 */
package net.drarara.v3.security.dao;

import net.drarara.v3.extend.orm.dao.BaseDao;
import net.drarara.v3.security.entity.SysNotice;

public interface NoticeDao extends BaseDao<SysNotice>{
}
