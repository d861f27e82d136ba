/*
 * Wraps exactly one of two things: a Hibernate Criterion for filtering or an Order for sorting.
 * The other field is null, and both are fixed at construction.
 */
package net.drarara.v3.extend.orm;

import java.io.Serializable;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;

/**
 * 查询条件：过滤条件（Criterion）或排序条件（Order），由 {@link net.drarara.v3.extend.orm.condition.Conditions} 创建
 */
public class Condition implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Criterion criterion;
	private final Order order;

	/**
	 * Passing a null criterion yields a Condition that holds neither, and the DAO's createCriteria
	 * skips it.
	 */
	public Condition(Criterion criterion) {
		this.criterion = criterion;
		this.order = null;
	}

	public Condition(Order order) {
		this.criterion = null;
		this.order = order;
	}

	/** 过滤条件，排序条件时为null */
	public Criterion getCriterion() {
		return criterion;
	}

	/** 排序条件，过滤条件时为null */
	public Order getOrder() {
		return order;
	}
}
