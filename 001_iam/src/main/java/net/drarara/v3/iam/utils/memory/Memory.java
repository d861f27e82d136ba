/*
 * Definition body for calling a method on a Java object. The object is found either by class name
 * or by a DynamicBean id, and the method is written as name(Type1,Type2).
 */
package net.drarara.v3.iam.utils.memory;

import net.drarara.v3.iam.utils.AbstractIfaceBodyDefine;

/**
 * JavaBean调用接口定义
 */
public class Memory extends AbstractIfaceBodyDefine {

	/** 类名（beanType为classname时使用） */
	private String className;

	/** 类型：classname 按类名创建对象，其他按DynamicBean的beanId查找 */
	private String beanType;

	/** DynamicBean的ID，格式为 moduleId.beanId 或 beanId */
	private String beanId;

	/** 方法，格式为 name(Type1,Type2) */
	private String methodName;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getBeanType() {
		// Only the value classname makes className the source of the object; any other value means
		// a lookup by beanId.
		return beanType;
	}

	public void setBeanType(String beanType) {
		this.beanType = beanType;
	}

	public String getBeanId() {
		// A value such as mod.bean carries a module prefix, while bean alone has none.
		return beanId;
	}

	public void setBeanId(String beanId) {
		this.beanId = beanId;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
}
