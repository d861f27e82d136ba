/*
 * Immutable holder for one page of results plus the total number of matching rows across all
 * pages, as returned by paged DAO queries.
 */
package net.drarara.v3.extend.orm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * 分页查询结果的简单实现
 */
public class SimplePagination<T> implements Pagination<T>, Serializable {

	private static final long serialVersionUID = 1L;

	private final Collection<T> results;
	private final int totalCount;

	/**
	 * totalCount counts all matching rows, not results.size(). For example, page 3 of size 10 over
	 * 25 rows holds 5 results with totalCount 25.
	 */
	public SimplePagination(Collection<T> results, int totalCount) {
		this.results = results;
		this.totalCount = totalCount;
	}

	/** 空的分页结果 */
	public static <T> Pagination<T> emptySplitPageResult() {
		// Builds a fresh empty list on every call, so the results are never null.
		return new SimplePagination<T>(new ArrayList<T>(0), 0);
	}

	public Collection<T> getResults() {
		return results;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
