/*
 * Declares group data access, adding one paged search that returns the groups granted to a given
 * user, narrowed by optional extra conditions.
 */
package net.drarara.v3.security.dao;

import java.io.Serializable;

import net.drarara.v3.extend.orm.Condition;
import net.drarara.v3.extend.orm.Pagination;
import net.drarara.v3.extend.orm.dao.BaseDao;
import net.drarara.v3.security.entity.Group;

public interface GroupDao extends BaseDao<Group>{
	public Pagination<Group> searchGrantGroups(Serializable userId,int beginIndex,int count,Condition... conditions);
}
