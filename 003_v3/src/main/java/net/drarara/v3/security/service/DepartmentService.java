package net.drarara.v3.security.service;

import java.util.Collection;

import net.drarara.v3.core.context.module.dependent.PublicBean;
import net.drarara.v3.security.entity.DepartmentObjectMapper;

/**
 * 描述: 部门服务接口<br>
 * 
 *
 * @param <T>
 */
public interface DepartmentService<T> extends PublicBean {
	/**
	 * 得到所有数据
	 * @return
	 */
	public Collection<T> getDepartments();
	/**
	 * 根据父编号得到父编号下所有的数据
	 * @param parentID
	 * @return
	 */
	public Collection<T> getDepartmentsByParentID(Long parentID);
	/**
	 * 根据自己的id得到自己的信息
	 * @param id
	 * @return
	 */
	public T getDepartmentByID(Long id);
	/**
	 * 根据code 查找部门
	 * @param code 部门编码
	 * @return 部门 T
	 */
	public T getDepartmentByCode(String code);
	/**
	 * 得到root节点
	 * @return
	 */
	public T getRootDepartment();
	
	/**
	 * Department对象映射的映射接口
	 * @return
	 */
	public DepartmentObjectMapper<? super T> getDepartmentObjectMapper();
}
