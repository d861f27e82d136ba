/*
 * Implements group data access on the sequence-based Hibernate base DAO and adds a paged search of
 * the groups granted to a user. The search first loads the ids of those granted groups. It then
 * appends an id-in condition to the caller's conditions, counts the matches, and fetches the
 * requested page only when the count is positive.
 */
package net.drarara.v3.security.dao.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import net.drarara.v3.extend.orm.Condition;
import net.drarara.v3.extend.orm.Pagination;
import net.drarara.v3.extend.orm.SimplePagination;
import net.drarara.v3.extend.orm.condition.Conditions;
import net.drarara.v3.extend.orm.hibernate.HibernateSequenceBaseDaoImpl;
import net.drarara.v3.security.dao.GroupDao;
import net.drarara.v3.security.entity.Group;

public class GroupDaoImpl extends HibernateSequenceBaseDaoImpl<Group> implements GroupDao{

	@SuppressWarnings("unchecked")
	public Pagination<Group> searchGrantGroups(Serializable userId, int beginIndex, int count,Condition... conditions) {
		// Keeps only groups held in the user's grantGroups collection and selects just their ids.
		Collection<Long> groups = createQuery("select group.id from User user, Group group where user.id=:id and group in elements(user.grantGroups)").
		setParameter("id", userId).list();
		// No granted groups ends the search here, so an empty in-list never reaches the condition.
		if(groups.isEmpty()){
			return SimplePagination.emptySplitPageResult();
		}
		// The varargs are copied into a list so the id filter can be appended; a null array means
		// no extra conditions.
		ArrayList<Condition> condlist=new ArrayList<Condition>();
		if (conditions!=null){
			for (Condition c:conditions){
				condlist.add(c);
			}
		}
		Condition incond=Conditions.in("id", groups);
		condlist.add(incond);
		Condition[] conds=condlist.toArray(new Condition[condlist.size()]);
		int totalCount = countByCondition(conds);
		if (totalCount<1)
			return SimplePagination.emptySplitPageResult();
		return findAll(beginIndex,count, conds);
	}

}
