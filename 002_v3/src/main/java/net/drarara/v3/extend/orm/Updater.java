/*
 * Records a bean and an ordered set of property names for a partial update.
 * BaseManagerImpl.updateByUpdater copies just these properties onto the stored entity that has the
 * same id.
 */
package net.drarara.v3.extend.orm;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 按属性更新：把bean中指定的属性复制到已持久化的同id实体上再更新
 */
public class Updater<T> {

	/** 更新模式：MIN 只更新 include 的属性 */
	public enum UpdateMode {
		MIN
	}

	private final T bean;
	/**
	 * The LinkedHashSet keeps insertion order and ignores repeated include calls for the same
	 * name.
	 */
	private final Set<String> includeProperties = new LinkedHashSet<String>();

	protected Updater(T bean) {
		this.bean = bean;
	}

	public static <T> Updater<T> create(T bean) {
		return new Updater<T>(bean);
	}

	public Updater<T> include(String property) {
		includeProperties.add(property);
		return this;
	}

	/** 只有MIN一种模式 */
	public void setUpdateMode(UpdateMode updateMode) {
	}

	public T getBean() {
		return bean;
	}

	public Set<String> getIncludeProperties() {
		return includeProperties;
	}
}
