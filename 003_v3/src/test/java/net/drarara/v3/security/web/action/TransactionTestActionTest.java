/*
 * Opens the transaction self-check page, checks that it links to the transactionTest actions
 * including testRollback, then requires both testReadonly and testRollback to answer "success".
 */
package net.drarara.v3.security.web.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.drarara.v3.test.WebTestSupport;

import org.junit.Test;

/**
 * 事务自检：只读事务中写入失败，单独事务回滚
 */
public class TransactionTestActionTest extends WebTestSupport {

	@Test
	public void bothTransactionTestsPass() throws Exception {
		Browser b = newBrowser().login("admin", "admin");
		String html = b.get("/security/transactionTest_manager.action");
		assertTrue(html.contains("transactionTest_") && html.contains("testRollback"));
		assertEquals("success", b.post("/security/transactionTest_testReadonly.action"));
		assertEquals("success", b.post("/security/transactionTest_testRollback.action"));
	}
}
