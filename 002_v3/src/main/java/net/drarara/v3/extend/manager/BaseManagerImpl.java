/*
 * Default BaseManager that forwards each call to an injected BaseDao, adding its own logic only
 * for partial updates and new-instance creation. Spring calls afterPropertiesSet after injection,
 * which hands off to initManager so subclasses can check their dependencies. No transaction is
 * opened here; execTransactionProcessingHandler simply runs the handler inside whatever
 * transaction surrounds the call.
 */
package net.drarara.v3.extend.manager;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import net.drarara.v3.extend.jdbc.datasource.TransactionProcessingHandler;
import net.drarara.v3.extend.orm.Condition;
import net.drarara.v3.extend.orm.Pagination;
import net.drarara.v3.extend.orm.Updater;
import net.drarara.v3.extend.orm.dao.BaseDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.core.GenericTypeResolver;

/**
 * 业务管理通用实现，委托给注入的DAO
 */
public class BaseManagerImpl<T> implements BaseManager<T>, InitializingBean {

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Must be set before any data method is called, since every query and write goes through it.
	 */
	protected BaseDao<T> dao;

	public BaseDao<T> getDao() {
		return dao;
	}

	public void setDao(BaseDao<T> dao) {
		this.dao = dao;
	}

	public void afterPropertiesSet() throws Exception {
		initManager();
	}

	/** 注入完成后执行，子类在此校验依赖 */
	protected void initManager() {
	}

	public T get(Serializable id) {
		return dao.get(id);
	}

	public T load(Serializable id) {
		return dao.load(id);
	}

	/**
	 * Delegates to dao.get, not dao.load, so this behaves exactly like get(id).
	 */
	public T findById(Serializable id) {
		return dao.get(id);
	}

	public List<T> findById(Serializable... ids) {
		return dao.findById(ids);
	}

	public List<T> findAll() {
		return dao.findAll();
	}

	public Pagination<T> findAll(int beginIndex, int count, Condition... conditions) {
		return dao.findAll(beginIndex, count, conditions);
	}

	public List<T> findByCondition(Condition... conditions) {
		return dao.findByCondition(conditions);
	}

	public T findUniqueByCondition(Condition... conditions) {
		return dao.findUniqueByCondition(conditions);
	}

	public int countByCondition(Condition... conditions) {
		return dao.countByCondition(conditions);
	}

	public List<T> findByProperty(String property, Serializable... values) {
		return dao.findByProperty(property, values);
	}

	public T findUniqueByProperty(String property, Object value) {
		return dao.findUniqueByProperty(property, value);
	}

	public int countByProperty(String property, Object value) {
		return dao.countByProperty(property, value);
	}

	public Pagination<T> findByEntity(T example, boolean anyWhere, int beginIndex, int count) {
		return dao.findByEntity(example, anyWhere, beginIndex, count);
	}

	public T save(T entity) {
		return dao.save(entity);
	}

	public int saveAll(Collection<T> entities) {
		return dao.saveAll(entities);
	}

	public T update(T entity) {
		return dao.update(entity);
	}

	/** 取出同id的持久化实体，只复制Updater包含的属性后更新 */
	public T updateByUpdater(Updater<T> updater) {
		BeanWrapper source = PropertyAccessorFactory.forBeanPropertyAccess(updater.getBean());
		// The bean's id property selects the stored entity, so the Updater's bean must carry the
		// id of an existing row.
		T entity = dao.get((Serializable) source.getPropertyValue("id"));
		BeanWrapper target = PropertyAccessorFactory.forBeanPropertyAccess(entity);
		// Copies only the included properties. With include("name"), a bean holding name=A and
		// age=0 changes just name and leaves the stored age untouched.
		for (String property : updater.getIncludeProperties()) {
			target.setPropertyValue(property, source.getPropertyValue(property));
		}
		// The modified entity goes through dao.update, and its return value becomes the result.
		return dao.update(entity);
	}

	public void delete(T entity) {
		dao.delete(entity);
	}

	public int deleteByProperty(String property, Serializable... values) {
		return dao.deleteByProperty(property, values);
	}

	public int deleteEntryById(Serializable... ids) {
		return dao.deleteById(ids);
	}

	@SuppressWarnings("unchecked")
	public T createNewEntiey() {
		// Resolves T from the concrete subclass's declaration and instantiates it through its
		// no-arg constructor; for example, UserManager extends BaseManagerImpl<User> yields a new
		// User. A subclass that does not fix T resolves to null, and instantiateClass rejects it.
		return BeanUtils.instantiateClass((Class<T>) GenericTypeResolver.resolveTypeArgument(getClass(), BaseManagerImpl.class));
	}

	public <X> X execTransactionProcessingHandler(TransactionProcessingHandler<X> handler) {
		// Runs the handler directly, inside whatever transaction is active around this manager
		// call.
		return handler.executeHandler();
	}
}
