/*
 * Declares the data-access contract for ByteData entities, with nothing added to BaseDao.
 */
package net.drarara.v3.security.dao;

import net.drarara.v3.extend.orm.dao.BaseDao;
import net.drarara.v3.security.entity.ByteData;

public interface ByteDataDao extends BaseDao<ByteData>{
}
