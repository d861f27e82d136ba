/*
 * Typed DAO contract for IfaceDefine entities, adding nothing to BaseDao.
 */
package net.drarara.v3.iam.dao;

import net.drarara.v3.extend.orm.dao.BaseDao;
import net.drarara.v3.iam.entity.IfaceDefine;

public interface InterfaceDefineDao extends BaseDao<IfaceDefine> {
}
