/*
 * Two Group methods: one has an empty body, the other builds a Group with fixed title and
 * description and saves it through the inherited DAO.
 */
package net.drarara.v3.security.manager.impl;

import net.drarara.v3.extend.manager.BaseManagerImpl;
import net.drarara.v3.security.entity.Group;
import net.drarara.v3.security.manager.TransactionTestManager;

public class TransactionTestManagerImpl extends BaseManagerImpl<Group>
		implements TransactionTestManager {

	public void execTestRollback() {
	}

	public void findTestReadonly() {
		Group group = new Group();
		group.setTitle("测试组名");
		group.setDescription("事务回滚测试组名");
		getDao().save(group);
	}

}
