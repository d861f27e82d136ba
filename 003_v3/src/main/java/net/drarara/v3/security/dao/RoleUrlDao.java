package net.drarara.v3.security.dao;

import net.drarara.v3.extend.orm.dao.BaseDao;
import net.drarara.v3.security.entity.RoleUrl;

/**
 * DAO for RoleUrl entities; every operation comes from BaseDao.
 */
public interface RoleUrlDao extends BaseDao<RoleUrl>{
}
