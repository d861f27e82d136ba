/*
 * Static factory that turns property names and values into Condition objects. It covers
 * comparisons, like, in, null checks, OR-combinations and ascending or descending sort orders, all
 * backed by Hibernate Restrictions and Order.
 */
package net.drarara.v3.extend.orm.condition;

import java.util.Collection;

import net.drarara.v3.extend.orm.Condition;

import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * 查询条件工厂
 */
public final class Conditions {

	private Conditions() {
	}

	public static Condition eq(String property, Object value) {
		return new Condition(Restrictions.eq(property, value));
	}

	public static Condition ne(String property, Object value) {
		return new Condition(Restrictions.ne(property, value));
	}

	/** 包含匹配（like %value%），空值匹配全部 */
	public static Condition like(String property, String value) {
		// An empty or null value yields an empty conjunction, which adds no restriction, so a
		// blank search field matches every row. Otherwise a value of abc becomes like %abc%.
		if (StringUtils.isEmpty(value)) {
			return new Condition(Restrictions.conjunction());
		}
		return new Condition(Restrictions.like(property, value, MatchMode.ANYWHERE));
	}

	public static Condition ge(String property, Object value) {
		return new Condition(Restrictions.ge(property, value));
	}

	public static Condition le(String property, Object value) {
		return new Condition(Restrictions.le(property, value));
	}

	/**
	 * Collection overload; the varargs overload below takes arrays or listed values.
	 */
	public static Condition in(String property, Collection<?> values) {
		return new Condition(Restrictions.in(property, values));
	}

	public static Condition in(String property, Object... values) {
		return new Condition(Restrictions.in(property, values));
	}

	public static Condition isNull(String property) {
		return new Condition(Restrictions.isNull(property));
	}

	/**
	 * Each argument should be a filter condition; their criteria are joined with OR. For example,
	 * or(eq("a", 1), eq("b", 2)) matches rows where a = 1 or b = 2.
	 */
	public static Condition or(Condition... conditions) {
		Criterion[] criterions = new Criterion[conditions.length];
		for (int i = 0; i < conditions.length; i++) {
			criterions[i] = conditions[i].getCriterion();
		}
		return new Condition(Restrictions.or(criterions));
	}

	/**
	 * Sort conditions are applied only by queries that request ordering; the DAO's count and
	 * unique lookups drop them.
	 */
	public static Condition asc(String property) {
		return new Condition(Order.asc(property));
	}

	public static Condition desc(String property) {
		return new Condition(Order.desc(property));
	}
}
