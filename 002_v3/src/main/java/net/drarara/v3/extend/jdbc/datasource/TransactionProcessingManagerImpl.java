/*
 * Runs a handler inside a transaction from the injected PlatformTransactionManager. It uses a
 * TransactionTemplate with default settings, so propagation is REQUIRED: the handler joins an
 * existing transaction or a new one is started.
 */
package net.drarara.v3.extend.jdbc.datasource;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * 通过事务管理器开启事务（PROPAGATION_REQUIRED）执行处理
 */
public class TransactionProcessingManagerImpl implements TransactionProcessingManager {

	private PlatformTransactionManager transactionManager;

	public void setTransactionManager(PlatformTransactionManager transactionManager) {
		this.transactionManager = transactionManager;
	}

	public <T> T executeTransaction(final TransactionProcessingHandler<T> handler) {
		// The handler's return value becomes the result. A runtime exception thrown by the handler
		// rolls the transaction back; otherwise the transaction commits.
		return new TransactionTemplate(transactionManager).execute(new TransactionCallback<T>() {
			public T doInTransaction(TransactionStatus status) {
				return handler.executeHandler();
			}
		});
	}
}
