package net.drarara.v3.extend.jdbc.datasource;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.util.Assert;

/**
 * 通过事务管理器开启事务（PROPAGATION_REQUIRED）执行处理
 */
public class TransactionProcessingManagerImpl implements TransactionProcessingManager, InitializingBean {

	private PlatformTransactionManager transactionManager;

	public void setTransactionManager(PlatformTransactionManager transactionManager) {
		this.transactionManager = transactionManager;
	}

	public void afterPropertiesSet() {
		Assert.notNull(transactionManager, "properties 'transactionManager' is require.");
	}

	public <T> T executeTransaction(final TransactionProcessingHandler<T> handler) {
		return new TransactionTemplate(transactionManager).execute(new TransactionCallback<T>() {
			public T doInTransaction(TransactionStatus status) {
				return handler.executeHandler();
			}
		});
	}
}
