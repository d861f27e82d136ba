/*
 * Generic business-service contract for one entity type. It covers lookups by id, condition,
 * property or example; paged queries returning Pagination; saves; updates, including partial
 * updates via Updater; deletes; new-instance creation; and running a handler in the manager's
 * transaction.
 */
package net.drarara.v3.extend.manager;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import net.drarara.v3.extend.jdbc.datasource.TransactionProcessingHandler;
import net.drarara.v3.extend.orm.Condition;
import net.drarara.v3.extend.orm.Pagination;
import net.drarara.v3.extend.orm.Updater;

/**
 * 业务管理通用接口（事务按方法名：find*、search*、get*、count*、load* 只读，其余读写）
 */
public interface BaseManager<T> {

	T get(Serializable id);

	T load(Serializable id);

	T findById(Serializable id);

	/**
	 * Varargs overload; a call with exactly one Serializable argument binds to the single-id
	 * findById instead.
	 */
	List<T> findById(Serializable... ids);

	List<T> findAll();

	/** 分页查询：beginIndex为从0开始的记录偏移，count为每页记录数 */
	Pagination<T> findAll(int beginIndex, int count, Condition... conditions);

	List<T> findByCondition(Condition... conditions);

	T findUniqueByCondition(Condition... conditions);

	int countByCondition(Condition... conditions);

	List<T> findByProperty(String property, Serializable... values);

	T findUniqueByProperty(String property, Object value);

	int countByProperty(String property, Object value);

	/** 按样例查询，anyWhere为true时字符串属性做包含匹配 */
	Pagination<T> findByEntity(T example, boolean anyWhere, int beginIndex, int count);

	T save(T entity);

	int saveAll(Collection<T> entities);

	T update(T entity);

	/**
	 * Changes only the properties the Updater lists on the stored entity with the bean's id.
	 */
	T updateByUpdater(Updater<T> updater);

	void delete(T entity);

	int deleteByProperty(String property, Serializable... values);

	int deleteEntryById(Serializable... ids);

	/** 创建新的实体对象（未保存） */
	T createNewEntiey();

	/** 在当前管理类的事务中执行处理 */
	<X> X execTransactionProcessingHandler(TransactionProcessingHandler<X> handler);
}
