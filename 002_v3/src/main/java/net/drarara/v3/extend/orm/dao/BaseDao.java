/*
 * Generic data-access contract for one entity type T: lookups by id, condition, property or
 * example entity, paged queries that return a Pagination, and single or batch save, update and
 * delete. The single-result finders return null when nothing matches, and delete-by-id and
 * delete-by-property return the number of records removed.
 */
package net.drarara.v3.extend.orm.dao;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import net.drarara.v3.extend.orm.Condition;
import net.drarara.v3.extend.orm.Pagination;

/**
 * 实体的通用数据访问接口
 */
public interface BaseDao<T> {

	/** 按id取实体，不存在时返回null */
	T get(Serializable id);

	/** 按id取实体（代理） */
	T load(Serializable id);

	/** 按多个id取实体 */
	List<T> findById(Serializable... ids);

	/**
	 * Every entity, with no conditions and no paging.
	 */
	List<T> findAll();

	/** 分页查询：beginIndex为从0开始的记录偏移，count为每页记录数 */
	Pagination<T> findAll(int beginIndex, int count, Condition... conditions);

	List<T> findByCondition(Condition... conditions);

	/** 唯一结果，无结果时返回null */
	T findUniqueByCondition(Condition... conditions);

	/** 符合条件的记录数（忽略排序条件） */
	int countByCondition(Condition... conditions);

	/** 属性等于其中任一值的实体 */
	List<T> findByProperty(String property, Serializable... values);

	/** 属性等于值的唯一实体，无结果时返回null */
	T findUniqueByProperty(String property, Object value);

	int countByProperty(String property, Object value);

	/** 按样例查询（忽略null及空字符串属性），anyWhere为true时字符串属性做包含匹配 */
	Pagination<T> findByEntity(T example, boolean anyWhere, int beginIndex, int count);

	T save(T entity);

	int saveAll(Collection<T> entities);

	T update(T entity);

	void delete(T entity);

	int deleteAll(Collection<T> entities);

	/** 返回实际删除的记录数 */
	int deleteById(Serializable... ids);

	/** 删除属性等于其中任一值的实体，返回删除的记录数 */
	int deleteByProperty(String property, Serializable... values);
}
