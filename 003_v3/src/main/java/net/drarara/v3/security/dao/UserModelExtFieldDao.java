/*
 * Declares the data-access contract for UserModelExtField entities, with nothing added to BaseDao.
 */
package net.drarara.v3.security.dao;

import net.drarara.v3.extend.orm.dao.BaseDao;
import net.drarara.v3.security.entity.UserModelExtField;

public interface UserModelExtFieldDao extends BaseDao<UserModelExtField>{
}
