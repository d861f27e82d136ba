package net.drarara.v3.extend.jdbc.datasource;

/**
 * 在新开（或已有）的事务中执行处理，处理抛出RuntimeException时回滚
 */
public interface TransactionProcessingManager {

	<T> T executeTransaction(TransactionProcessingHandler<T> handler);
}
