/*
 * Generic Hibernate DAO for one entity class, resolved from the subclass's type argument at
 * construction. Reads and writes go through HibernateTemplate, and createCriteria builds each
 * query from Condition filters and sort orders. Paged lookups run a count first and then fetch the
 * page. Lookups by property, id and example all end in findByCondition, findUniqueByCondition or
 * findAll, and deletes by id or property first load the matching entities.
 */
package net.drarara.v3.extend.orm.hibernate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.drarara.v3.extend.orm.Condition;
import net.drarara.v3.extend.orm.Pagination;
import net.drarara.v3.extend.orm.SimplePagination;
import net.drarara.v3.extend.orm.dao.BaseDao;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Example;
import org.hibernate.criterion.MatchMode;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.query.Query;
import org.hibernate.type.Type;
import org.springframework.core.GenericTypeResolver;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.hibernate5.HibernateCallback;
import org.springframework.orm.hibernate5.SessionFactoryUtils;
import org.springframework.orm.hibernate5.support.HibernateDaoSupport;

/**
 * 基于Hibernate的通用DAO实现。实体类型取自泛型参数，写操作都经由HibernateTemplate（只读事务中写入会失败）。
 */
@SuppressWarnings({ "unchecked", "deprecation" })
public class HibernateBaseDaoImpl<T> extends HibernateDaoSupport implements BaseDao<T> {

	protected final Class<T> entityClass;

	private JdbcTemplate jdbcTemplate;

	public HibernateBaseDaoImpl() {
		// Resolves T from a concrete subclass such as UserDao extends HibernateBaseDaoImpl<User>.
		// Instantiating the raw class directly leaves entityClass null.
		this.entityClass = (Class<T>) GenericTypeResolver.resolveTypeArgument(getClass(), HibernateBaseDaoImpl.class);
	}

	/** 在当前会话上创建HQL查询 */
	@SuppressWarnings("rawtypes")
	protected Query createQuery(String hql) {
		return currentSession().createQuery(hql);
	}

	/** 与Hibernate共用事务（同一连接）的JdbcTemplate */
	protected JdbcTemplate getJdbcTemplate() {
		if (jdbcTemplate == null) {
			// Built on first use from the DataSource behind the session factory, then cached in
			// the field.
			jdbcTemplate = new JdbcTemplate(SessionFactoryUtils.getDataSource(getSessionFactory()));
		}
		return jdbcTemplate;
	}

	protected String getIdName() {
		// Reads the identifier property name from Hibernate metadata, so id lookups work whatever
		// the entity calls its key.
		return getSessionFactory().getClassMetadata(entityClass).getIdentifierPropertyName();
	}

	public T get(Serializable id) {
		// HibernateTemplate.get returns null when no row has this id.
		return getHibernateTemplate().get(entityClass, id);
	}

	public T load(Serializable id) {
		// load may return an uninitialized proxy, so a missing row only surfaces when that proxy
		// is accessed.
		return getHibernateTemplate().load(entityClass, id);
	}

	public List<T> findById(Serializable... ids) {
		// Null or empty ids give an empty list without running a query.
		if (ids == null || ids.length == 0) {
			return new ArrayList<T>(0);
		}
		return findByProperty(getIdName(), ids);
	}

	public List<T> findAll() {
		// With no conditions, every row of the entity type is returned.
		return findByCondition();
	}

	public Pagination<T> findAll(final int beginIndex, final int count, final Condition... conditions) {
		// Counting first lets an empty result skip the page query. The count uses the same filters
		// but ignores sort orders.
		int totalCount = countByCondition(conditions);
		if (totalCount == 0) {
			return SimplePagination.emptySplitPageResult();
		}
		List<T> results = getHibernateTemplate().execute(new HibernateCallback<List<T>>() {
			public List<T> doInHibernate(Session session) {
				Criteria criteria = createCriteria(session, true, conditions);
				// beginIndex is a zero-based offset, so beginIndex 20 with count 10 fetches rows
				// 21 to 30.
				criteria.setFirstResult(beginIndex);
				// A count of zero or less leaves the page unbounded, returning every row from
				// beginIndex onward.
				if (count > 0) {
					criteria.setMaxResults(count);
				}
				return criteria.list();
			}
		});
		return new SimplePagination<T>(results, totalCount);
	}

	public List<T> findByCondition(final Condition... conditions) {
		return getHibernateTemplate().execute(new HibernateCallback<List<T>>() {
			public List<T> doInHibernate(Session session) {
				return createCriteria(session, true, conditions).list();
			}
		});
	}

	public T findUniqueByCondition(final Condition... conditions) {
		return getHibernateTemplate().execute(new HibernateCallback<T>() {
			public T doInHibernate(Session session) {
				// Skips sort orders. Hibernate's uniqueResult returns null when nothing matches
				// and throws when more than one row matches.
				return (T) createCriteria(session, false, conditions).uniqueResult();
			}
		});
	}

	public int countByCondition(final Condition... conditions) {
		return getHibernateTemplate().execute(new HibernateCallback<Integer>() {
			public Integer doInHibernate(Session session) {
				Criteria criteria = createCriteria(session, false, conditions);
				// The row-count projection replaces the entity selection, and the resulting Number
				// is narrowed to int.
				criteria.setProjection(Projections.rowCount());
				return ((Number) criteria.uniqueResult()).intValue();
			}
		});
	}

	public List<T> findByProperty(String property, Serializable... values) {
		if (values == null || values.length == 0) {
			return new ArrayList<T>(0);
		}
		// One value uses equality and several use in. For example, values 5 give property = 5,
		// while values 5 and 7 give property in (5, 7).
		Condition condition = values.length == 1 ? new Condition(Restrictions.eq(property, values[0]))
				: new Condition(Restrictions.in(property, (Object[]) values));
		return findByCondition(condition);
	}

	public T findUniqueByProperty(String property, Object value) {
		return findUniqueByCondition(new Condition(Restrictions.eq(property, value)));
	}

	public int countByProperty(String property, Object value) {
		return countByCondition(new Condition(Restrictions.eq(property, value)));
	}

	public Pagination<T> findByEntity(T example, boolean anyWhere, int beginIndex, int count) {
		// The selector keeps only properties that are non-null and not an empty string, so unset
		// fields of the example do not narrow the search; a primitive int holding 0 is still
		// included.
		Example ex = Example.create(example).setPropertySelector(new Example.PropertySelector() {
			private static final long serialVersionUID = 1L;

			public boolean include(Object value, String name, Type type) {
				return value != null && !"".equals(value);
			}
		});
		if (anyWhere) {
			// With anyWhere set, string properties match as like %value% instead of by equality.
			ex.enableLike(MatchMode.ANYWHERE);
		}
		// Example is a Criterion, so the example query reuses the paged findAll path, including
		// its count step.
		return findAll(beginIndex, count, new Condition(ex));
	}

	public T save(T entity) {
		getHibernateTemplate().save(entity);
		// Returns the same instance that was passed in, now saved in the session.
		return entity;
	}

	public int saveAll(Collection<T> entities) {
		for (T entity : entities) {
			save(entity);
		}
		// Returns entities.size(), one count per save call.
		return entities.size();
	}

	/** 更新实体（游离对象合并到当前会话），返回持久化的实体 */
	public T update(T entity) {
		// When merge copies the state onto another instance, the argument stays detached, so later
		// changes must be made to the returned object.
		return getHibernateTemplate().merge(entity);
	}

	/** 删除实体；游离对象先按id取出持久化实体再删除 */
	public void delete(T entity) {
		// PersistenceUnitUtil reads the entity's id. A null id, or an id with no stored row, makes
		// this method do nothing.
		Object id = getSessionFactory().getPersistenceUnitUtil().getIdentifier(entity);
		T persistent = id == null ? null : get((Serializable) id);
		if (persistent != null) {
			getHibernateTemplate().delete(persistent);
		}
	}

	// Counts every entity passed in, including any that delete skipped because it had no id or no
	// stored row.
	public int deleteAll(Collection<T> entities) {
		int count = 0;
		for (T entity : entities) {
			delete(entity);
			count++;
		}
		return count;
	}

	public int deleteById(Serializable... ids) {
		// Loads the matching entities first, then deletes each one; passing no ids gives 0.
		return deleteEntities(findById(ids));
	}

	public int deleteByProperty(String property, Serializable... values) {
		return deleteEntities(findByProperty(property, values));
	}

	private int deleteEntities(List<T> entities) {
		for (T entity : entities) {
			// These entities come from a query in the current session, so they are deleted
			// directly, without the id lookup that delete performs.
			getHibernateTemplate().delete(entity);
		}
		return entities.size();
	}

	/** 按条件创建Criteria，withOrder为false时忽略排序条件 */
	protected Criteria createCriteria(Session session, boolean withOrder, Condition... conditions) {
		Criteria criteria = session.createCriteria(entityClass);
		if (conditions != null) {
			for (Condition c : conditions) {
				// A Condition that has a criterion is always treated as a filter. Sort orders are
				// added only when withOrder is true, and null entries are skipped.
				if (c != null && c.getCriterion() != null) {
					criteria.add(c.getCriterion());
				} else if (c != null && withOrder && c.getOrder() != null) {
					criteria.addOrder(c.getOrder());
				}
			}
		}
		return criteria;
	}
}
