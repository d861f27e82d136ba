/*
 * Checks transaction behaviour from the web layer: testReadonly expects a write inside a read-only
 * transaction to throw, and testRollback saves a group inside a handler that then throws and looks
 * for the saved row. Each reports "success" or an "ajax:"-prefixed failure text.
 */
package net.drarara.v3.security.web.action;

import net.drarara.v3.core.web.action.BaseAction;
import net.drarara.v3.extend.jdbc.datasource.TransactionProcessingHandler;
import net.drarara.v3.log.V3Logger;
import net.drarara.v3.log.V3LoggerFactory;
import net.drarara.v3.security.entity.Group;
import net.drarara.v3.security.manager.TransactionTestManager;

/**
 * 事务测试的action
 */
public class TransactionTestAction extends BaseAction {

	private static final long serialVersionUID = 1L;

	private TransactionTestManager transactionTestManager;

	protected V3Logger v3Logger = V3LoggerFactory.getV3Logger(this.getClass());

	public String manager() throws Exception {
		return "success";
	}

	/**
	 * 测试在只读事务中修改数据，不成功
	 * 
	 * @throws Exception
	 */
	public void testReadonly() throws Exception {
		try {
			// Any RuntimeException counts as a pass; returning normally means the write went
			// through.
			transactionTestManager.findTestReadonly();
			ajaxOutPutText("ajax:错误：在只读事务里对数据进行修改成功。");
		} catch (RuntimeException e) {
			log.debug("测试在只读事务里修改数据得到的异常:" + e.toString());
			ajaxOutPutText("success");
		}
	}

	/**
	 * 测试单独事务的回滚
	 * 
	 * @throws Exception
	 */
	public void testRollback() throws Exception {
		// Final so the handler can fill it and the catch block can read the id that save assigned.
		final Group group = new Group();
		final String exceptionId = "testRollback";

			try {
				transactionTestManager
						.execTransactionProcessingHandler(new TransactionProcessingHandler<Group>() {
							@Override
							public Group executeHandler() {
								group.setTitle("测试组名");
								group.setDescription("事务回滚测试组名");
								transactionTestManager.save(group);
								// The marker message separates this deliberate failure from any
								// other exception.
								throw new RuntimeException(exceptionId);
							}
						});
				ajaxOutPutText("ajax:未知错误！");
			} catch (RuntimeException e) {
				if (exceptionId.equals(e.getMessage())) {
					log.info("测试事务回滚抛出的异常:" + e.toString());
					Long insertId = group.getId();
					Group newgroup = transactionTestManager.get(insertId);
					// No row means the insert was rolled back; a surviving row is deleted so the
					// test leaves no data behind, and failure is reported.
					if (newgroup == null) {
						ajaxOutPutText("success");
					} else {
						transactionTestManager.delete(newgroup);
						ajaxOutPutText("ajax:事务未回滚!");
					}
				} else {
					log.warn(null, e);
					ajaxOutPutText("ajax:出现其它错误：" + e.toString());
				}
			}

	}

	public void setTransactionTestManager(TransactionTestManager transactionTestManager) {
		this.transactionTestManager = transactionTestManager;
	}

}
