package net.drarara.v3.security.manager;

import net.drarara.v3.extend.manager.BaseManager;
import net.drarara.v3.security.entity.Group;

/**
 * 测试事务回滚的方法
 */
public interface TransactionTestManager extends BaseManager<Group> {

	/**
	 * 测试修改并抛出异常，观察事务回滚情况.
	 */
	void execTestRollback();
	
	/**
	 * 查询，不更新，检测Spring的事务优化.
	 */
	public void findTestReadonly();
}
