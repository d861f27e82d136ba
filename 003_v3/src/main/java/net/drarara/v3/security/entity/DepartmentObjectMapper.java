package net.drarara.v3.security.entity;

/**
 * Reads tree-node fields from any type T, so tree-building code needs no knowledge of T's own
 * getters.
 */
public interface DepartmentObjectMapper<T> {

	/**
	 * 获取对象唯一标识
	 * @param o
	 * @return
	 */
	String getId(T o);
	
	/**
	 * 获取对象编码
	 * @param o
	 * @return
	 */
	String getCode(T o);
	
	/**
	 * 获取对象标题
	 * @param o
	 * @return
	 */
	String getTitle(T o);
	/**
	 * 获取对象的层级
	 * @param o
	 * @return
	 */
	Integer getLevel(T o);
	/**
	 * 获取父类的唯一标识
	 * @param o
	 * @return
	 */
	String getParentId(T o);
	
	/**
	 * 获取树节点的类型
	 * @param o
	 * @return
	 */
	String getType(T o);
	
	/**
	 * 是否为可选项
	 * @param o
	 * @return
	 */
	boolean isChoice(T o);
	
	/**
	 * 是否为叶子节点
	 * @param o
	 * @return
	 */
	boolean isLeafage(T o);
	
}
