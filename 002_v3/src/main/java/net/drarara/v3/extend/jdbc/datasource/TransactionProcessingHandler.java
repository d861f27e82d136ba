/*
 * Callback whose executeHandler result is handed back by
 * TransactionProcessingManager.executeTransaction.
 */
package net.drarara.v3.extend.jdbc.datasource;

/**
 * 在事务中执行的处理
 */
public interface TransactionProcessingHandler<T> {

	T executeHandler();
}
