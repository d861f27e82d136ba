package net.drarara.v3.extend.orm;

import java.util.Collection;

/**
 * 分页查询结果
 */
public interface Pagination<T> {

	/** 当前页的记录 */
	Collection<T> getResults();

	/** 符合条件的记录总数（不分页） */
	int getTotalCount();
}
